/*
 * One recipient row of a task send, with the group member it came from, its send status, and the
 * member's contact fields.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 任务发送明细
 */
@Data
public class TaskDetailEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer taskId;
    private Integer groupId;
    private Integer groupIdDetailId;
    private Integer sendStatus;
    private String customerId;
    private String openId;
    private String mobile;
    private String email;
    private Date createTime;
    private Date createDate;
}
