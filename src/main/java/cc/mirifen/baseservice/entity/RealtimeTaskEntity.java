/*
 * One realtime task row tying an account and platform to a task, with execStatus recording
 * progress and a message field.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 实时任务：createTime 为到期时间
 */
@Data
public class RealtimeTaskEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer realtimeTaskId;
    private Integer taskId;
    private String account;
    private Integer platformId;
    /** RealTimeExecTaskStatusEnum */
    private Integer execStatus;
    private String message;
    private Date createTime;
}
