/*
 * Records the outcome of pushes to single mobiles and, when an AI-call callback updates a log row,
 * triggers follow-up work. savePushLogSelect(log, aiCall) reads the stored row both before and
 * after the selective update. The earlier copy supplies the mobile and task id for phone tagging
 * and for the add-phone list. The later copy supplies the task id for the group insert. Follow-up
 * failures are logged or swallowed and never change the returned result, which reflects only the
 * update; the other methods are thin mapper wrappers.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.constant.GroupDetailPushStatusEnum;
import cc.mirifen.baseservice.dao.GroupDetailMapper;
import cc.mirifen.baseservice.dao.TaskPushLogMapper;
import cc.mirifen.baseservice.entity.GroupDetailEntity;
import cc.mirifen.baseservice.entity.TaskEntity;
import cc.mirifen.baseservice.entity.TaskPushLogEntity;
import cc.mirifen.baseservice.service.TaskInterface;
import cc.mirifen.baseservice.service.TaskPushLogInterface;
import cc.mirifen.baseservice.service.apiinvoke.cms.CorpTagInvoke;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;

@Service
public class TaskPushLogService implements TaskPushLogInterface {

    private Logger logger = LoggerFactory.getLogger(this.getClass());

    @Autowired
    TaskPushLogMapper taskPushLogMapper;


    @Lazy
    @Autowired
    TaskInterface taskInterface;


    @Autowired
    CorpTagInvoke corpTagInvoke;

    @Autowired
    GroupDetailMapper groupDetailMapper;


    @Override
    public BaseJsonVo savePushLog(TaskPushLogEntity log) {
        // Succeeds only when exactly one row is inserted.
        return taskPushLogMapper.insert(log) == 1 ? BaseJsonVo.success(null) : BaseJsonVo.error("保存发送日志失败");
    }

    @Override
    public BaseJsonVo batchSaveTaskLog(List<TaskPushLogEntity> logList) {
        // Any positive count is treated as success, so a batch where only some rows were inserted
        // still reports success.
        return taskPushLogMapper.batchInsert(logList) > 0 ? BaseJsonVo.success(null):BaseJsonVo.error("批量保存发送日志失败");
    }

    @Override
    public BaseJsonVo savePushLogSelect(TaskPushLogEntity log) {
        // Only non-null fields of the entity are written, and success requires exactly one row to
        // match the id.
        return taskPushLogMapper.updateByPrimaryKeySelective(log) == 1 ? BaseJsonVo.success(null) : BaseJsonVo.error("保存发送日志失败");
    }

    @Override
    public BaseJsonVo savePushLogSelect(TaskPushLogEntity log,boolean aiCall) {

        logger.info("回调保存log开始：{}", JsonUtils.toJson(log, false));

        // Read before the update so that the mobile and task id used below come from the stored
        // row rather than from the callback entity.
        TaskPushLogEntity oldLog = taskPushLogMapper.selectByPrimaryKey(log.getId());

        // 2 在这里判断是否来自AI拨打电话
        if(aiCall && StringUtils.isNotEmpty(oldLog.getMobile()) && !oldLog.getMobile().contains("*")) {
            // Tagging runs only for AI calls whose stored mobile is non-empty and contains no
            // asterisk; any exception from the tag call is printed and ignored, so the log update
            // still runs.
            try {
                corpTagInvoke.markTagByPhone(oldLog.getMobile(),92);
            }catch (Exception e) {
                e.printStackTrace();
            }
        }

        logger.info("回调保存log：{}", JsonUtils.toJson(log, false));

        // Delegates to the single-argument overload; its reply is what this method returns,
        // whatever happens afterwards.
        BaseJsonVo baseJsonVo = this.savePushLogSelect(log);


        logger.info("回调保存log参数：{},结果：{}", JsonUtils.toJson(log, false),JsonUtils.toJson(baseJsonVo, false));

        // Re-read after the update so the task id check below sees the row as it is now stored.
        TaskPushLogEntity taskPushLogEntity = taskPushLogMapper.selectByPrimaryKey(log.getId());
        // For task 116 with isSuccess 1, the mobile is added as a new detail of group 137 with the
        // UNPUSH_REDIS push status; the insert count is only logged.
        if (taskPushLogEntity.getTaskId() == 116 && log.getIsSuccess() == 1) {
            logger.info("要保持AI成功了");
            GroupDetailEntity groupDetailEntity = new GroupDetailEntity();
            groupDetailEntity.setGroupId(137);
            groupDetailEntity.setMobile(taskPushLogEntity.getMobile());
            groupDetailEntity.setCreateTime(DateUtils.now());
            groupDetailEntity.setPushStatus(GroupDetailPushStatusEnum.UNPUSH_REDIS.getValue());
            int i = groupDetailMapper.insert(groupDetailEntity);
            logger.info("要保持AI成功了：{}",i);


        }

//      我们需要手机号码全的 并且手机号不带横杠的
        if (log.getIsSuccess() == 1 && oldLog.getMobile() != null && oldLog.getMobile().length() == 11 && !oldLog.getMobile().contains("-")) {
            // Reached only for successful calls whose stored mobile is exactly 11 characters with
            // no hyphen; the task name and the callback's fee duration, call duration and call
            // status go to addNeedAddPhone, and a failed reply is only logged.
            TaskEntity taskEntity = taskInterface.getTaskEntityById(oldLog.getTaskId());
            BaseJsonVo<String> stringBaseJsonVo = corpTagInvoke.addNeedAddPhone(oldLog.getMobile(), taskEntity.getTaskName(),
                    log.getAiCallFeeDuration(),log.getAiCallCallDuration(),log.getAiCallStatus()
                    );
            if (!stringBaseJsonVo.isSuccess()) {
                logger.error("打电话成功，放入待添加企业微信的名单失败：{}",stringBaseJsonVo.getMessage());
            }
        }

        return baseJsonVo;
    }

    /**
     * Whether the log with this id has this AI call status.
     */
    @Override
    public boolean checkExist(Integer id, Integer aiCallStatus) {
        // The probe carries both id and status, so the result is true only when getSingle finds a
        // row for that id-and-status pair.
        TaskPushLogEntity query = new TaskPushLogEntity();
        query.setId(id);
        query.setAiCallStatus(aiCallStatus);

        return taskPushLogMapper.getSingle(query) != null;
    }

    @Override
    public TaskPushLogEntity getLog(Integer id) {
        return taskPushLogMapper.selectByPrimaryKey(id);
    }


    @Override
    public void deleteByPrimaryKey(Integer taskPushLogId) {
        taskPushLogMapper.deleteByPrimaryKey(taskPushLogId);
    }

    @Override
    public void updateByPrimaryKey(TaskPushLogEntity log) {
        taskPushLogMapper.updateByPrimaryKeySelective(log);
    }

    @Override
    public List<TaskPushLogEntity> getAISucc(String mobile, String customerId) {
        // Mobile takes priority, so customerId is ignored when both are given; when both are empty
        // the method returns null rather than an empty list.
        if (StringUtils.isNotEmpty(mobile)) {
            return taskPushLogMapper.getAiSuccLogsByMobile(mobile);
        } else if (StringUtils.isNotEmpty(customerId)) {
            return taskPushLogMapper.getAiSuccLogsByCustomerId(customerId);
        }

        return null;
    }
}
