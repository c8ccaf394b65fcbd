package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.TaskEntity;
import cc.mirifen.baseservice.model.sms.TaskQueryVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.Map;

public interface TaskInterface {

    void removeCache();

    void stopTask();

    BaseJsonVo deleteTask(int taskId);

    BaseJsonVo preview(Integer taskId, String mobile);

    //PUSH NOW
    BaseJsonVo pushOneMessage(Integer taskId, String user);

    BaseJsonVo saveTask(TaskEntity entity, Integer userId);

    BaseJsonVo saveTask(TaskEntity entity);

    BaseJsonVo saveWholeTask(Integer userType, String taskName, String expression,
                             String remark, String channel, String userIds, String content, String imgPath,
                             String beginTime, String endTime, String expireTime, String other, String level, Integer level2,
                             String creatorName, Integer creator

    );

    PageInfo getTaskList(TaskQueryVo searchPream);

    //SET REDIS
    void pullUserToRedis();

    void setTaskSending();

    void pullUserToRedis(Integer taskEntityId);

    void pullUserToRedis(TaskEntity entity);

    //SET MQ
    void pullUserToMq();

    void pullUserToMq(Integer taskEntityId);

    void pullUserToMq(TaskEntity entity, Integer first);

    TaskEntity getTaskEntityById(Integer id);

    BaseJsonVo approveTask(Integer taskId);

    BaseJsonVo cancelTask(Integer taskId);

    BaseJsonVo pushDirect(Integer type, String channel, String sendLen, String batchsize, Integer titleId, Integer ccc);

    BaseJsonVo pushTask(Integer taskId);

    BaseJsonVo prepare45push();

    Map<String,Object> getWholeTask(Integer taskId);

    BaseJsonVo trigger();

    BaseJsonVo jdSms();

    void delMultiGroupDetail();
}
