/*
 * A marketing task: its user group and template, message channel, push mode and repeat period,
 * active window, run times, and user-fetch schedule.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;
import java.util.Date;

import lombok.Data;

/**
 * 营销任务
 */
@Data
public class TaskEntity implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String taskName;
    private String taskDesc;
    /**
     * The user group whose members are held in GroupDetailEntity rows under the same groupId.
     */
    private Integer groupId;
    private Integer templateId;
    /** TaskStatusEnum */
    private Integer taskStatus;
    /** MessageTypeEnum */
    private Integer messageType;
    private Integer taskType;
    /** TaskPushTypeEnum */
    private String taskPushType;
    /** 周期天数（PeriodTypeEnum），0 或空为一次性任务 */
    private Integer periodType;
    private String activeNo;
    /** 商城动作 */
    private String actionId;
    /** 智齿AI外呼任务 */
    private String aicallTaskId;
    /** 一知AI外呼任务 */
    private Long yizhiAicallTaskId;
    private Date beginTime;
    private Date endTime;
    /**
     * execTime and nextTime are Dates here but strings in TaskDTO.
     */
    private Date execTime;
    private Date nextTime;
    /** 执行周期（秒） */
    private Integer execPeriod;
    private Date fetchTime;
    private Date nextFetchTime;
    /** 拉取用户周期（秒） */
    private Integer fetchPeriod;
    private Date createTime;
}
