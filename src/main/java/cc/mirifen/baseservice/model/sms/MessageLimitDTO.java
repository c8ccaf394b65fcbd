/*
 * Carries one SMS sending limit as a serializable bean: an id, a task type code with its display
 * name, a limit time, a limit count and a limit type code with its description. Every field is a
 * boxed Integer or String set through setters with no checks, so any field may be null and nothing
 * is validated or converted here.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

/**
 * 短信限制
 */
public class MessageLimitDTO implements Serializable {
    /**
     * 限制ID
     */
    private Integer limitId;
    
    /**
     * 任务类型
     */
    private Integer taskType;
    
    /**
     * 任务类型名称
     */
    private String taskTypeName;
    
    /**
     * 限制时间
     */
    private Integer limitTime;
    
    /**
     * 限制数量
     */
    private Integer limitNum;
    
    /**
     * 限制类型
     */
    private Integer limitType;
    
    /**
     * 限制类型描述
     */
    private String limitTypeName;

    /**
     * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1607024355L;

    /**
     * 变量功能：getter()获取变量limitId
     */
    public Integer getLimitId() {
        return limitId;
    }

    /**
     * 变量功能：setter()设置变量limitId
     */
    public void setLimitId(Integer limitId) {
        this.limitId = limitId;
    }

    /**
     * 变量功能：getter()获取变量taskType
     */
    public Integer getTaskType() {
        return taskType;
    }

    /**
     * 变量功能：setter()设置变量taskType
     */
    public void setTaskType(Integer taskType) {
        // The name fields are stored separately, so setting taskType does not update taskTypeName,
        // and nothing here keeps the code and its name in step.
        this.taskType = taskType;
    }

    /**
     * 变量功能：getter()获取变量limitTime
     */
    public Integer getLimitTime() {
        return limitTime;
    }

    /**
     * 变量功能：setter()设置变量limitTime
     */
    public void setLimitTime(Integer limitTime) {
        this.limitTime = limitTime;
    }

    /**
     * 变量功能：getter()获取变量limitNum
     */
    public Integer getLimitNum() {
        return limitNum;
    }

    /**
     * 变量功能：setter()设置变量limitNum
     */
    public void setLimitNum(Integer limitNum) {
        // Stored as given: null, zero or negative counts are accepted, and no relation to
        // limitTime is enforced.
        this.limitNum = limitNum;
    }

    /**
     * 变量功能：getter()获取变量limitType
     */
    public Integer getLimitType() {
        return limitType;
    }

    /**
     * 变量功能：setter()设置变量limitType
     */
    public void setLimitType(Integer limitType) {
        this.limitType = limitType;
    }
    
    /**
     * 变量功能：getter()获取变量taskTypeName
     */
    public String getTaskTypeName() {
        return taskTypeName;
    }

    /**
     * 变量功能：setter()设置变量taskTypeName
     */
    public void setTaskTypeName(String taskTypeName) {
        this.taskTypeName = taskTypeName;
    }
    
    /**
     * 变量功能：getter()获取变量limitTypeName
     */
    public String getLimitTypeName() {
        return limitTypeName;
    }

    /**
     * 变量功能：setter()设置变量limitTypeName
     */
    public void setLimitTypeName(String limitTypeName) {
        this.limitTypeName = limitTypeName;
    }

    @Override
    public String toString() {
        // Numbers are printed bare and the two name fields in single quotes; a null field prints
        // as null, for example taskTypeName='null'.
        return "MessageLimitDTO{" +
                "limitId=" + limitId +
                ", taskType=" + taskType +
                ", taskTypeName='" + taskTypeName + '\'' +
                ", limitTime=" + limitTime +
                ", limitNum=" + limitNum +
                ", limitType=" + limitType +
                ", limitTypeName='" + limitTypeName + '\'' +
                '}';
    }
}
