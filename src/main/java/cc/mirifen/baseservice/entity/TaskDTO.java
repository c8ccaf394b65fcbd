/*
 * Task save form that mirrors TaskEntity's editable fields, but carries times as strings and omits
 * taskStatus and the period and fetch fields.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 保存任务的表单：时间为字符串（yyyy-MM-dd HH:mm:ss），platformId 为微信任务用户组的平台
 */
@Data
public class TaskDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer id;
    private String taskName;
    private String taskDesc;
    private Integer groupId;
    private Integer templateId;
    private Integer messageType;
    private Integer taskType;
    /**
     * Holds a TaskPushTypeEnum value such as "MANUAL".
     */
    private String taskPushType;
    private Integer periodType;
    private String activeNo;
    private String actionId;
    private String aicallTaskId;
    /**
     * A Long, unlike the String aicallTaskId.
     */
    private Long yizhiAicallTaskId;
    private String beginTime;
    private String endTime;
    private String execTime;
    private String nextTime;
    private Integer platformId;
}
