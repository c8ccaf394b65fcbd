/*
 * A named record row for a task run; rows in TaskPushLogEntity point to it through taskRecordId.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 任务推送记录（每任务每天一条）
 */
@Data
public class TaskPushRecordEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer taskId;
    private String recordName;
    private Date createTime;
}
