/*
 * Contract for message-push tasks. It covers saving, listing, approval, cancellation, preview,
 * direct and immediate pushes, and staging task users into Redis and the message queue. Several
 * operations come in overloads keyed by no argument, a task id or a task entity.
 */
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

    /**
     * Takes the task id and one account.
     */
    BaseJsonVo preview(Integer taskId, String account);

    //PUSH NOW
    BaseJsonVo pushOneMessage(Integer taskId, String account);

    /**
     * Overload that also takes a platform id; the one below takes only the entity.
     */
    BaseJsonVo saveTask(TaskEntity taskEntity, Integer platformId);

    BaseJsonVo saveTask(TaskEntity entity);

    /**
     * Saves a task from loose values, including its query text, template, content, channel and the
     * start time and period for both execution and user fetching. Most values are passed as
     * strings.
     */
    BaseJsonVo saveWholeTask(Integer taskId, String taskName, String taskDesc,
                             String activeNo, String taskPushType, String taskType, String theSql, String channelTemplateNo,
                             String shortLink, String smsContent, String wxAction, String chanId, String firstExecTime, Integer execPeriod,
                             String firstFetchUserTime, Integer fetchUserPeriod

    );

    PageInfo getTaskList(TaskQueryVo taskQueryVo);

    //SET REDIS
    void pullUserToRedis();

    void setTaskSending();

    /**
     * Overload for a single task id; the no-argument version above and the entity version below
     * cover the other cases.
     */
    void pullUserToRedis(Integer taskEntityId);

    void pullUserToRedis(TaskEntity entity);

    //SET MQ
    void pullUserToMq();

    void pullUserToMq(Integer taskEntityId);

    /**
     * Takes the task entity and a per-batch size.
     */
    void pullUserToMq(TaskEntity taskItem, Integer perSize);

    TaskEntity getTaskEntityById(Integer id);

    BaseJsonVo approveTask(Integer taskId);

    BaseJsonVo cancelTask(Integer taskId);

    /**
     * Targets one recipient, named by customer id, open id and mobile, with a delay in seconds and
     * a platform id.
     */
    BaseJsonVo pushDirect(Integer taskId, String customerId, String openId, String mobile, Integer delaySecond, Integer platformId);

    BaseJsonVo pushTask(Integer taskId);

    BaseJsonVo prepare45push();

    /**
     * Returns the whole task as a map, keyed by task id.
     */
    Map<String,Object> getWholeTask(Integer taskId);

    BaseJsonVo trigger();

    BaseJsonVo jdSms();

    void delMultiGroupDetail();
}
