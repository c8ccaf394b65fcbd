/*
 * Fetches the current push record for a task and stores new ones through the mapper.
 * getCurrentRecord passes the task id straight to the mapper query, and save replies with success
 * only when exactly one row is inserted.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.TaskPushRecordMapper;
import cc.mirifen.baseservice.entity.TaskPushRecordEntity;
import cc.mirifen.baseservice.service.TaskPushRecordInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class TaskPushRecordService implements TaskPushRecordInterface {

    @Autowired
    TaskPushRecordMapper taskPushRecordMapper;

    @Override
    public TaskPushRecordEntity getCurrentRecord(Integer taskId) {
        return taskPushRecordMapper.getCurrentRecord(taskId);
    }

    @Override
    public BaseJsonVo save(TaskPushRecordEntity currentPushRecord) {
        return taskPushRecordMapper.insert(currentPushRecord) == 1 ? BaseJsonVo.success(null) : BaseJsonVo.error("保存失败");
    }
}
