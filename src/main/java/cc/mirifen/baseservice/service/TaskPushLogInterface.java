/*
 * Contract for task push logs: save one or a batch, check existence, read, update and delete by
 * key, and look up AI results by mobile and customer.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.TaskPushLogEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

public interface TaskPushLogInterface {
    BaseJsonVo savePushLog(TaskPushLogEntity entity);

    BaseJsonVo batchSaveTaskLog(List<TaskPushLogEntity> entityList);

    BaseJsonVo savePushLogSelect(TaskPushLogEntity entity);

    /**
     * Overload of savePushLogSelect with an extra aiCall flag.
     */
    BaseJsonVo savePushLogSelect(TaskPushLogEntity entity, boolean aiCall);

    /**
     * Checks a log id together with an AI-call status.
     */
    boolean checkExist(Integer id, Integer aiCallStatus);

    TaskPushLogEntity getLog(Integer id);

    void deleteByPrimaryKey(Integer taskPushLogId);

    void updateByPrimaryKey(TaskPushLogEntity log);

    List<TaskPushLogEntity> getAISucc(String mobile,String customerId);
}
