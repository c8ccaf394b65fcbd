/*
 * Contract for getting a task's current push record by task id and saving a record.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.TaskPushRecordEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;

public interface TaskPushRecordInterface {
    TaskPushRecordEntity getCurrentRecord(Integer taskId);

    BaseJsonVo save(TaskPushRecordEntity record);
}
