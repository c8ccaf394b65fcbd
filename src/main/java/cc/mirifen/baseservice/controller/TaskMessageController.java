/*
 * Exposes HTTP endpoints under /taskMessage for message-sending tasks, per-type message limits and
 * push logs. Most methods hand their request parameters to injected service beans and either wrap
 * the result in BaseJsonVo or return the service's own BaseJsonVo. Form parameters are bound into
 * DTOs and copied into entities, and for tasks the string timestamps are parsed into dates before
 * saving. Sending is split across separate calls: a task's users are pulled into Redis and then
 * pushed, and pushTask chains those two steps in that order. A callback endpoint writes a third
 * party's result for one push onto its log row.
 */
package cc.mirifen.baseservice.controller;

import cc.mirifen.baseservice.constant.MessageTypeEnum;
import cc.mirifen.baseservice.constant.PeriodTypeEnum;
import cc.mirifen.baseservice.constant.TaskPushTypeEnum;
import cc.mirifen.baseservice.entity.MessageLimitEntity;
import cc.mirifen.baseservice.entity.TaskDTO;
import cc.mirifen.baseservice.entity.TaskEntity;
import cc.mirifen.baseservice.entity.TaskPushLogEntity;
import cc.mirifen.baseservice.entity.TaskVo;
import cc.mirifen.baseservice.model.sms.MessageLimitDTO;
import cc.mirifen.baseservice.model.sms.TaskQueryVo;
import cc.mirifen.baseservice.model.sms.TemplateQueryDTO;
import cc.mirifen.baseservice.model.sms.UserGroupQueryVo;
import cc.mirifen.baseservice.service.ITemplateService;
import cc.mirifen.baseservice.service.MessageLimitInterface;
import cc.mirifen.baseservice.service.TaskInterface;
import cc.mirifen.baseservice.service.TaskPushLogInterface;
import cc.mirifen.baseservice.service.UserGroupInterface;
import cc.mirifen.baseservice.service.channel.MessageContext;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.ids.RandomUtils;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("/taskMessage")
public class TaskMessageController extends BaseController {


    /**
     * Task service behind most endpoints: saving, approval, cancelling, preview, Redis and MQ
     * staging, and direct pushes.
     */
    @Autowired
    private TaskInterface taskService;

    @Autowired
    private UserGroupInterface groupInterface;

    @Autowired
    private ITemplateService templateService;

    @Autowired
    private MessageLimitInterface messageLimitInterface;

    @Autowired
    private MessageContext messageContext;

    @Autowired
    private TaskPushLogInterface taskPushLogInterface;


    @RequestMapping("/deleteMessageLimit")
    public BaseJsonVo deleteMessageLimit(Integer limitId) {
        return BaseJsonVo.success(messageLimitInterface.deleteMessageLimit(limitId));
    }

    @RequestMapping("/getMessageLimitList")
    public BaseJsonVo<List<MessageLimitDTO>> getMessageLimitList() {
        return BaseJsonVo.success(messageLimitInterface.getMessageLimitDTOList());
    }

    @RequestMapping("/saveMessageLimit")
    public BaseJsonVo saveMessageLimit(MessageLimitDTO messageLimitDTO) {
        MessageLimitEntity messageLimitEntity = new MessageLimitEntity();
        // Spring's copyProperties copies only properties whose names match and whose types are
        // assignable; DTO fields with no such counterpart on the entity leave the entity's
        // defaults in place.
        BeanUtils.copyProperties(messageLimitDTO, messageLimitEntity);
        // The service's own BaseJsonVo is returned unchanged, so success or error is decided
        // there.
        return messageLimitInterface.saveMessageLimit(messageLimitEntity);
    }

    @RequestMapping("/removeCache")
    public BaseJsonVo removeCache() {
        taskService.removeCache();
        return BaseJsonVo.success("");
    }

    @RequestMapping("/deleteTask")
    public BaseJsonVo deleteTask(int taskId) {
        return taskService.deleteTask(taskId);
    }


    /**
     * Gathers every option list a task form needs into one map: user groups, templates, and the
     * message, push and period types from their enums.
     */
    @RequestMapping("/getTaskParaList")
    public BaseJsonVo<Map<String, Object>> getTaskParaList() {
        Map<String, Object> map = new HashMap<String, Object>();
        UserGroupQueryVo groupQueryVo = new UserGroupQueryVo();
        // Page 0 with a page size of 99999 asks for all groups in a single page; the same paging
        // values are reused for templates below.
        groupQueryVo.setCurrentPage(0);
        groupQueryVo.setPageSize(99999);
        map.put("groupList", groupInterface.getUserGroupList(groupQueryVo).getList());
        map.put("messageTypeList", MessageTypeEnum.getList());
        map.put("pushTypeList", TaskPushTypeEnum.getList());
        map.put("periodTypeList", PeriodTypeEnum.getList());
        TemplateQueryDTO templateQueryDTO = new TemplateQueryDTO();
        // The template query copies the group query's paging, so both lists are fetched as one
        // large page each.
        templateQueryDTO.setCurrentPage(groupQueryVo.getCurrentPage());
        templateQueryDTO.setPageSize(groupQueryVo.getPageSize());
        map.put("templateList", templateService.getTemplateList(templateQueryDTO).getList());
        return BaseJsonVo.success(map);
    }

    @RequestMapping("/getTaskList")
    public BaseJsonVo<PageInfo<TaskVo>> getTaskList(TaskQueryVo taskQueryVo) {
        return BaseJsonVo.success(taskService.getTaskList(taskQueryVo));
    }


    @RequestMapping("/saveTask")
    public BaseJsonVo saveTask(TaskDTO task) {
        TaskEntity taskEntity = new TaskEntity();
        // The DTO holds the four times as strings, which cannot be assigned to the entity's
        // fields, so each one is set explicitly below.
        BeanUtils.copyProperties(task, taskEntity);
        // A null string stays null instead of being parsed; a non-null one is converted by
        // DateUtils.getDateFromString in whatever format that utility expects.
        taskEntity.setBeginTime(task.getBeginTime() != null ? DateUtils.getDateFromString(task.getBeginTime()) : null);
        taskEntity.setEndTime(task.getEndTime() != null ? DateUtils.getDateFromString(task.getEndTime()) : null);
        taskEntity.setExecTime(task.getExecTime() != null ? DateUtils.getDateFromString(task.getExecTime()) : null);
        taskEntity.setNextTime(task.getNextTime() != null ? DateUtils.getDateFromString(task.getNextTime()) : null);
        // The platform id goes to the service as its own argument, next to the entity.
        return taskService.saveTask(taskEntity, task.getPlatformId());
    }


    @RequestMapping("/saveWholeTask")
    public BaseJsonVo saveWholeTask(Integer taskId,
                                    String taskName,
                                    String taskDesc,
                                    String activeNo,
                                    String taskPushType,
                                    String taskType,
                                    String theSql,
                                    String channelTemplateNo,
                                    String shortLink,
                                    String smsContent,
                                    String wxAction,
                                    String chanId,
                                    String firstExecTime,
                                    Integer execPeriod,
                                    String firstFetchUserTime,
                                    Integer fetchUserPeriod) {

        // All sixteen request parameters are forwarded in declaration order with no parsing here,
        // so the time strings and period numbers reach the service exactly as sent.
        return taskService.saveWholeTask(taskId,
                taskName, taskDesc, activeNo, taskPushType, taskType, theSql,
                channelTemplateNo, shortLink, smsContent, wxAction, chanId,
                firstExecTime, execPeriod, firstFetchUserTime, fetchUserPeriod);

    }


    @RequestMapping("/auditTask")
    public BaseJsonVo auditTask(Integer taskId) {
        // The audit endpoint maps onto the service's approveTask.
        return taskService.approveTask(taskId);
    }

    @RequestMapping("/cancelTask")
    public BaseJsonVo cancelTask(Integer taskId) {
        return taskService.cancelTask(taskId);
    }

    @RequestMapping("/preview")
    public BaseJsonVo preview(Integer taskId, String account) {
        return taskService.preview(taskId, account);
    }


    @RequestMapping("/pullMessageToMq")
    public BaseJsonVo pullMessageToMq() {
        taskService.pullUserToMq();
        // The reply is a fixed text and does not reflect what pullUserToMq did.
        return BaseJsonVo.success("任务执行中");
    }

    @RequestMapping("/pullUserToRedis")
    public BaseJsonVo pullUserToRedis() {
        // setTaskSending runs before the Redis pull here; testPullUserToRedis below performs the
        // same pull without it.
        taskService.setTaskSending();
        taskService.pullUserToRedis();
        return BaseJsonVo.success("");
    }

    @RequestMapping("/pullUserToRedisByTaskId")
    public BaseJsonVo pullUserToRedisByTaskId(Integer taskId) {
        taskService.pullUserToRedis(taskId);
        return BaseJsonVo.success("");
    }

    @RequestMapping("/pullUserToMqByTaskId")
    public BaseJsonVo pullUserToMq(Integer taskId) {

        taskService.pullUserToMq(taskId);
        return BaseJsonVo.success("推送中");
    }

    @RequestMapping("/testSendSms")
    public BaseJsonVo testSendSms(String mobile) {
        // Sends a fixed test text to the given mobile through MessageContext, with a new id from
        // RandomUtils on every call.
        return messageContext.pushMessage("短信测试", mobile, RandomUtils.generateId());
    }


    /**
     * GET-only copy of pullMessageToMq, with the same service call and the same fixed reply.
     */
    @GetMapping("/testPullMessageToMq")
    public BaseJsonVo testPullMessageToMq() {
        taskService.pullUserToMq();
        return BaseJsonVo.success("任务执行中");
    }

    @GetMapping("/testPullUserToRedis")
    public BaseJsonVo testPullUserToRedis() {
        // Unlike pullUserToRedis, no setTaskSending call comes before this pull.
        taskService.pullUserToRedis();
        return BaseJsonVo.success("");
    }

    @GetMapping("/stopTask")
    public BaseJsonVo stopTask() {
        taskService.stopTask();
        return BaseJsonVo.success("");
    }


    @RequestMapping("/pushDirect")
    public BaseJsonVo pushDirect(Integer taskId, String customerId, String openId, String mobile, Integer delaySecond, Integer platformId) {
        // The task id, recipient identifiers, delay in seconds and platform id go to the service
        // unchanged.
        return taskService.pushDirect(taskId, customerId, openId, mobile, delaySecond, platformId);
    }

    @RequestMapping("/prepare45push")
    public BaseJsonVo prepare45push() {
        // The task cache is cleared first, so prepare45push runs against an emptied cache.
        taskService.removeCache();
        return taskService.prepare45push();
    }

    @GetMapping("/pushTask")
    public BaseJsonVo pushTask(Integer taskId) {
        logger.info(">>>>>>>>>>>>>先清除重复:{}", taskId);
        logger.info(">>>>>>>>>>>>>要推送这个任务:{}", taskId);
        // Order matters: the task's users are staged in Redis first, and only then is pushTask
        // called for the same task id.
        taskService.pullUserToRedis(taskId);
        logger.info(">>>>>>>>>>>>>redis塞完了:{}", taskId);
        taskService.pushTask(taskId);
        logger.info(">>>>>>>>>>>>>push完了:{}", taskId);
        return BaseJsonVo.success("推送中");
    }

    /**
     * Callback for one push's outcome. Each parameter is logged on its own line, then a partial
     * log entity keyed by taskLogId is built and handed to savePushLogSelect.
     */
    @RequestMapping("/saveTaskPushLogResult")
    public BaseJsonVo saveTaskPushLogResult(Integer taskLogId, String pushText, Integer succ, String errCode, String errMsg) {
        logger.info("保存日志回调参数:taskLogId：{}", taskLogId);
        logger.info("保存日志回调参数:pushText：{}", pushText);
        logger.info("保存日志回调参数:succ：{}", succ);
        logger.info("保存日志回调参数:errCode：{}", errCode);
        logger.info("保存日志回调参数:errMsg：{}", errMsg);
        TaskPushLogEntity log = new TaskPushLogEntity();
        // Only the id and the result fields are set; every other property of the new entity keeps
        // its default.
        log.setId(taskLogId);
        log.setPushText(pushText);
        log.setIsSuccess(succ);
        log.setErrCode(errCode);
        log.setErrMsg(errMsg);
        // The push-result time is taken when the callback arrives, not supplied by the caller.
        log.setPushThirdTime(DateUtils.now());
        logger.info("保存日志回调:{}", JsonUtils.toJson(log, false));
        return taskPushLogInterface.savePushLogSelect(log);
    }

}
