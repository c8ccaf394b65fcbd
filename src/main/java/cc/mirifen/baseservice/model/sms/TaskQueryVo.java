/*
 * Adds begin and end creation dates and a task name to the inherited page number and size; the
 * dates stay strings, so their format is not checked here.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

/**
 * 任务分页查询：创建时间范围（yyyy-MM-dd）与名称
 */
public class TaskQueryVo extends QueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String beginTime;
    private String endTime;
    private String taskName;

    public String getBeginTime() { return beginTime; }
    public void setBeginTime(String beginTime) { this.beginTime = beginTime; }
    public String getEndTime() { return endTime; }
    public void setEndTime(String endTime) { this.endTime = endTime; }
    public String getTaskName() { return taskName; }
    public void setTaskName(String taskName) { this.taskName = taskName; }
}
