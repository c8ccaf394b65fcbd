package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.TaskPushLogEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

public interface TaskPushLogInterface {
    BaseJsonVo savePushLog(TaskPushLogEntity entity);

    BaseJsonVo batchSaveTaskLog(List<TaskPushLogEntity> entityList);

    BaseJsonVo savePushLogSelect(TaskPushLogEntity entity);

    BaseJsonVo savePushLogSelect(TaskPushLogEntity entity, boolean addBatchMsgCount);

    boolean checkExist(Integer task, Integer user);

    TaskPushLogEntity getLog(Integer messageTaskId);

    void deleteByPrimaryKey(Integer messageTaskId);

    void updateByPrimaryKey(TaskPushLogEntity one);

    List<TaskPushLogEntity> getAISucc(String mobile,String AITaskId);
}
