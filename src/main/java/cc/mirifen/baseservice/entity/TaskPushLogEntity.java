/*
 * One push attempt of a task to one group member: contact, content type, text and outcome, plus
 * AI-call provider, duration and status fields.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 任务推送日志
 */
@Data
public class TaskPushLogEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private Integer taskId;
    /**
     * Refers to a TaskPushRecordEntity row, which groups a task's pushes per day.
     */
    private Integer taskRecordId;
    private Integer userGroupDetailId;
    private String customerId;
    private String openId;
    private String mobile;
    private String pushContentType;
    private String actionId;
    private String pushText;
    private Integer isSuccess;
    private Integer isCaixin;
    private String errCode;
    private String errMsg;
    private String aiServiceProvider;
    private Integer aiCallFeeDuration;
    private Integer aiCallCallDuration;
    private Integer aiCallStatus;
    private Date pushThirdTime;
    private Date createTime;
}
