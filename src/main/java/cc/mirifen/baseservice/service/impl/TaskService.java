/*
 * Manages outbound push tasks for SMS, WeChat messages, mall actions and AI phone calls, from
 * editing and approval through delivery. A task is saved as WAIT_DELIVERY, approved to APPROVE,
 * switched to SENDING while its time window is open, and then set to FINISH or WAIT_FETCH once its
 * queue drains. Delivery has two stages that share per-task Redis sets. First, pullUserToRedis
 * pages the task's group members into a dedupe set and an unsent set, applying blacklist and
 * frequency limits. Then pushTask or pullUserToMq pops the unsent set in batches, writes push logs
 * and hands users to SMS, the message queue or AI-call providers. trigger drives the schedule: it
 * re-arms tag rules that are due for a refetch and starts one thread per due task, which fills
 * Redis and then pushes.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.cache.RedisService;
import cc.mirifen.baseservice.constant.AICallProviderTypeEnum;
import cc.mirifen.baseservice.constant.ExecStatusEnum;
import cc.mirifen.baseservice.constant.GroupDetailPushStatusEnum;
import cc.mirifen.baseservice.constant.GroupTypeEnum;
import cc.mirifen.baseservice.constant.MessageTypeEnum;
import cc.mirifen.baseservice.constant.PeriodTypeEnum;
import cc.mirifen.baseservice.constant.TaskPushTypeEnum;
import cc.mirifen.baseservice.constant.TaskStatusEnum;
import cc.mirifen.baseservice.dao.GroupDetailMapper;
import cc.mirifen.baseservice.dao.TagRuleMapper;
import cc.mirifen.baseservice.dao.TaskContentMapper;
import cc.mirifen.baseservice.dao.TaskContentSMSMapper;
import cc.mirifen.baseservice.dao.TaskContentWxActionMapper;
import cc.mirifen.baseservice.dao.TaskMapper;
import cc.mirifen.baseservice.entity.GroupDetailEntity;
import cc.mirifen.baseservice.entity.GroupDetailQuery;
import cc.mirifen.baseservice.entity.MessageLimitEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.entity.TaskContentEntity;
import cc.mirifen.baseservice.entity.TaskContentSMSEntity;
import cc.mirifen.baseservice.entity.TaskContentWxActionEntity;
import cc.mirifen.baseservice.entity.TaskEntity;
import cc.mirifen.baseservice.entity.TaskPushLogEntity;
import cc.mirifen.baseservice.entity.TaskPushRecordEntity;
import cc.mirifen.baseservice.entity.TaskVo;
import cc.mirifen.baseservice.entity.TemplateEntity;
import cc.mirifen.baseservice.entity.UserGroupEntity;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.model.sms.TaskQueryVo;
import cc.mirifen.baseservice.service.IAiCallService;
import cc.mirifen.baseservice.service.ITemplateService;
import cc.mirifen.baseservice.service.MessageLimitInterface;
import cc.mirifen.baseservice.service.TaskInterface;
import cc.mirifen.baseservice.service.TaskPushLogInterface;
import cc.mirifen.baseservice.service.TaskPushRecordInterface;
import cc.mirifen.baseservice.service.UserGroupInterface;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.apiinvoke.active.ActiveInvoke;
import cc.mirifen.baseservice.service.apiinvoke.cms.CustomerInfoInvoke;
import cc.mirifen.baseservice.service.apiinvoke.mall.MallCashInvoke;
import cc.mirifen.baseservice.service.apiinvoke.mall.QyCustomerInvoke;
import cc.mirifen.baseservice.service.apiinvoke.wechat.KeywordInvoke;
import cc.mirifen.baseservice.service.channel.MessageContext;
import cc.mirifen.baseservice.service.channel.SmsMessage;
import cc.mirifen.cms.dto.ActiveDTO;
import cc.mirifen.cms.dto.CustomerDetailDTO;
import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.enums.platform.PlatFormEnum;
import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.ids.IDGenerate;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.object.ObjectConvert;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.common.vo.jms.MessageParam;
import cc.mirifen.framework.common.vo.jms.MessageResult;
import cc.mirifen.framework.core.baseclass.BaseService;
import cc.mirifen.framework.core.jms.MessageQueueService;
import cc.mirifen.sms.aicall.commons.in.TaskContact;
import cc.mirifen.sms.aicall.commons.in.YiZhiPhoneUser;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.jdcloud.sdk.auth.CredentialsProvider;
import com.jdcloud.sdk.auth.StaticCredentialsProvider;
import com.jdcloud.sdk.http.HttpRequestConfig;
import com.jdcloud.sdk.http.Protocol;
import com.jdcloud.sdk.service.ydsms.client.YdsmsClient;
import com.jdcloud.sdk.service.ydsms.model.SendMessagesByOrderIdUsingPOSTRequest;
import com.jdcloud.sdk.service.ydsms.model.SendMessagesByOrderIdUsingPOSTResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Lazy;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.springframework.transaction.interceptor.TransactionAspectSupport;

@Service
public class TaskService extends BaseService implements TaskInterface {

    @Autowired
    private RedisService redisService;

    @Autowired
    private TaskMapper taskMapper;

    @Autowired
    private UserInterface userService;

    @Autowired
    private UserGroupInterface userGroupInterface;

    @Autowired
    private MessageQueueService messageQueueService;

    /**
     * Injected as a lazy proxy, so the template service bean is resolved on first use rather than
     * when this service is constructed.
     */
    @Lazy
    @Autowired
    private ITemplateService templateService;

    @Autowired
    private MessageContext messageContext;

    @Autowired
    private ActiveInvoke activeInvoke;

    @Autowired
    private KeywordInvoke keywordInvoke;

    /**
     * Read from the mirifen.environment property and only written to the log in pullUserToRedis.
     */
    @Value("${mirifen.environment}")
    private String environment;

    @Autowired
    private RedisCacheUtil redisCacheUtil;

    @Autowired
    private MessageLimitInterface messageLimitInterface;

    @Autowired
    private CustomerInfoInvoke customerInfoInvoke;

    @Autowired
    private TaskPushRecordInterface taskPushRecordInterface;

    @Autowired
    private TaskPushLogInterface taskPushLogInterface;

    @Autowired
    SmsMessage smsMessage;

    @Autowired
    MallCashInvoke mallCashInvoke;

    @Autowired
    private TagRuleMapper tagRuleMapper;

    @Autowired
    private TaskContentMapper taskContentMapper;

    @Autowired
    private TaskContentSMSMapper taskContentSMSMapper;

    @Autowired
    private TaskContentWxActionMapper taskContentWxActionMapper;

    @Autowired
    private IAiCallService iAiCallService;

    @Autowired
    private GroupDetailMapper groupDetailMapper;

    @Autowired
    private QyCustomerInvoke qyCustomerInvoke;

    /**
     * Prefix of the per-task Redis set MESSAGE_REDIS_KEY:taskId, which holds every group member
     * ever queued for that task. Adding to it is the duplicate check in pullUserToRedis, and
     * nothing in this class pops it.
     */
    private final String MESSAGE_REDIS_KEY = "MESSAGE_REDIS_KEY";

    /**
     * Prefix of the per-task Redis set UNSEND_MESSAGE_REDIS_KEY:taskId, which holds members still
     * waiting to be sent. pullUserToRedis adds to it, and pushTask and pullUserToMq drain it with
     * spop, so each queued member is handed out at most once.
     */
    private final String UNSEND_MESSAGE_REDIS_KEY = "UNSEND_MESSAGE_REDIS_KEY";

    /**
     * Collects the keys matched by both prefixes and reads each one as a set of member keys. The
     * whole set key is deleted as soon as one of its non-null members no longer resolves to a
     * value through get. A set whose members all still resolve is kept.
     */
    @Override
    public void removeCache() {
        Set<String> sets = redisCacheUtil.getKeysPattern(MESSAGE_REDIS_KEY);
        // addAll mutates the set returned for the first prefix, so keys for both prefixes are
        // scanned in a single pass.
        sets.addAll(redisCacheUtil.getKeysPattern(UNSEND_MESSAGE_REDIS_KEY));
        if (sets != null & sets.size() > 0) {
            for (String s : sets) {
                Set<String> keys = redisCacheUtil.getCacheSet(s);
                if (keys != null & keys.size() > 0) {
                    for (String key : keys) {
                        if (key != null) {
                            Object o = redisCacheUtil.get(key);
                            if (o == null) {
                                redisCacheUtil.remove(s);
                            }
                        }
                    }
                }
            }
        }
        logger.info("释放redis cache完毕 {}", "完成");
    }

    /**
     * Forces every SENDING task through setTaskFinish, whatever is still left in its unsent Redis
     * set. Regular-push tasks without a period type become WAIT_FETCH and all others become
     * FINISH, as setTaskFinish decides.
     */
    @Override
    public void stopTask() {
        TaskEntity taskEntity = new TaskEntity();
        taskEntity.setTaskStatus(TaskStatusEnum.SENDING.getValue());
        List<TaskEntity> list = taskMapper.getList(taskEntity);
        if (list.size() > 0) {
            list.forEach(o -> {
                setTaskFinish(o);
            });
        }
    }

    /**
     * An unknown id still answers success, so repeated deletes are accepted. Only APPROVE and
     * SENDING tasks are refused, and every other status is deleted outright.
     */
    @Override
    public BaseJsonVo deleteTask(int taskId) {
        TaskEntity task = taskMapper.selectByPrimaryKey(taskId);
        if (task == null) {
            return BaseJsonVo.success("删除成功");
        }
        if (task.getTaskStatus() == TaskStatusEnum.APPROVE.getValue() || task.getTaskStatus() == TaskStatusEnum.SENDING.getValue()) {
            return BaseJsonVo.error("任务:" + TaskStatusEnum.getName(task.getTaskStatus()) + "不允许删除");
        }
        taskMapper.deleteByPrimaryKey(taskId);
        return BaseJsonVo.success("删除成功");
    }


    /**
     * Sends the task's message to one account immediately through messageContext, bypassing
     * groups, Redis queues and frequency limits. The shape of the account string decides the
     * channel and the identity fields placed on the message. The activity checks mirror
     * approveTask, so a preview fails for the same activity problems.
     */
    @Override
    public BaseJsonVo preview(Integer taskId, String account) {
        TaskEntity task = taskMapper.selectByPrimaryKey(taskId);
        if (task != null) {
            UserMessageVo userMessageVo = new UserMessageVo();
            BeanUtils.copyProperties(task, userMessageVo);

            //userId如果是openId的话,需要获取customerId
            userMessageVo.setCustomerId(account);
            // The account first fills both customerId and mobile. The branches below may replace
            // customerId and openId once the channel is known.
            userMessageVo.setMobile(account);
            userMessageVo.setTaskId(task.getId());
            // Clears the id that copyProperties brought over from the task, so the message does
            // not carry the task's primary key as its own id.
            userMessageVo.setId(null);
            userMessageVo.setTemplateId(String.valueOf(task.getTemplateId()));

            // The channel is chosen by shape, checked in this order: exactly 11 characters means
            // SMS, then any @ means email, then 24 or more characters is treated as an openId and
            // looked up; anything else uses the task's own message type. For example, a
            // 16-character account containing @ goes to email, but an 11-character one containing
            // @ still goes to SMS.
            if (account.length() == 11) {
                userMessageVo.setType(MessageTypeEnum.SMS.getValue());
            } else if (account.contains("@")) {
                userMessageVo.setType(MessageTypeEnum.EMAIL.getValue());
            } else if (account.length() >= 24) {
                // When the openId lookup fails, customerId stays the raw account and no message
                // type is set on the message.
                BaseJsonVo<CustomerDetailDTO> result = customerInfoInvoke.getCustomerByOpenId(account);
                if (result.isSuccess()) {
                    userMessageVo.setCustomerId(result.getValue().getCustomerId());
                    userMessageVo.setType(task.getMessageType());
                    userMessageVo.setOpenId(result.getValue().getOpenId());
                }
            } else {
                userMessageVo.setType(task.getMessageType());
            }
            //判断发送的是活动卡券，需要根据活动编号判断活动是否关闭、是否生效等等
            if (StringUtils.isNotEmpty(task.getActiveNo())) {
                // The activity must exist, carry the same number, be enabled (status other than 0)
                // and have now inside its begin and end times. The first check that fails returns
                // its own error.
                BaseJsonVo<ActiveDTO> result = activeInvoke.getActiveByActiveNo(task.getActiveNo());
                if (!result.isSuccess()) {
                    return BaseJsonVo.error("任务关联的活动不存在，预览失败");
                }

                ActiveDTO activeDTO = result.getValue();
                if (!task.getActiveNo().equals(activeDTO.getActiveNo())) {
                    return BaseJsonVo.error("任务关联的活动不存在，预览失败");
                }

                if (activeDTO.getStatus() == 0) {
                    return BaseJsonVo.error("任务关联的活动未启用，预览失败");
                }

                if (activeDTO.getBeginTime().after(DateUtils.now())) {
                    return BaseJsonVo.error("任务关联的活动未开始，预览失败");
                }

                if (activeDTO.getEndTime().before(DateUtils.now())) {
                    return BaseJsonVo.error("任务关联的活动已结束，预览失败");
                }
            }
            // Reached only when the task has no activity or every activity check has passed.
            return messageContext.pushMessage(userMessageVo, 1);
        }
        logger.error("无效的任务:{}", taskId);
        return BaseJsonVo.error("无效的任务");
    }

    /**
     * Behaves exactly like preview: it delegates with the same arguments and returns preview's
     * result.
     */
    @Override
    public BaseJsonVo pushOneMessage(Integer taskId, String account) {
        return preview(taskId, account);
    }

    /**
     * Creates or updates a task from an edit form. An id of null or 0 means create; any other id
     * means update. Both paths reject a name or activity number already used by another task. Both
     * reset the status to WAIT_DELIVERY, so the task needs approval again, derive scheduling times
     * from execTime, and stamp the group's platform through saveUserGroup.
     */
    @Override
    public BaseJsonVo saveTask(TaskEntity taskEntity, Integer platformId) {
        if (taskEntity.getId() != null && taskEntity.getId() != 0) {
            TaskEntity query = new TaskEntity();
            // On update, an empty name skips the uniqueness check. A match carrying the same id is
            // the task itself and is allowed.
            if (StringUtils.isNotEmpty(taskEntity.getTaskName())) {
                query.setTaskName(taskEntity.getTaskName());
                TaskEntity temp = taskMapper.getSingle(query);
                if (temp != null && temp.getId().intValue() != taskEntity.getId().intValue()) {
                    return BaseJsonVo.error("名称重复,保存失败");
                }
            }

            if (StringUtils.isNotEmpty(taskEntity.getActiveNo())) {
                query = new TaskEntity();
                query.setActiveNo(taskEntity.getActiveNo());
                TaskEntity temp = taskMapper.getSingle(query);
                if (temp != null && temp.getId().intValue() != taskEntity.getId().intValue()) {
                    return BaseJsonVo.error("活动已绑定其他任务,请换一个活动再试,保存失败");
                }
            }

            // The id must exist, because its stored status is read directly. Only SENDING blocks
            // an update; an APPROVE task can be edited and falls back to WAIT_DELIVERY below.
            TaskEntity taskItem = taskMapper.selectByPrimaryKey(taskEntity.getId());
            if (taskItem.getTaskStatus() == TaskStatusEnum.SENDING.getValue()) {
                return BaseJsonVo.error("任务" + TaskStatusEnum.getName(taskItem.getTaskStatus()) + "不允许修改");
            }
            // A positive periodType is a day count: nextTime = execTime + periodType days, so
            // 09:00 with periodType 7 gives 09:00 seven days later. Otherwise the task is one-off
            // and gets a window of 600 seconds on each side, so an execTime of 10:00 yields
            // beginTime 09:50 and endTime 10:10.
            if (taskEntity.getPeriodType() != null && taskEntity.getPeriodType() > 0) {
                taskEntity.setNextTime(DateUtils.getAddDateByDay(taskEntity.getExecTime(), taskEntity.getPeriodType()));
            } else {
                taskEntity.setBeginTime(DateUtils.getAddDateBySecond(taskEntity.getExecTime(), -600));
                taskEntity.setEndTime(DateUtils.getAddDateBySecond(taskEntity.getExecTime(), 600));
            }
            taskEntity.setTaskStatus(TaskStatusEnum.WAIT_DELIVERY.getValue());
            if (taskEntity.getPeriodType() != null && taskEntity.getPeriodType() > 0) {
                taskEntity.setNextTime(DateUtils.getAddDateByDay(taskEntity.getExecTime(), taskEntity.getPeriodType()));
            }
            // Runs before the task row is written. For the two WeChat message types it stamps
            // platformId onto the task's group.
            saveUserGroup(taskEntity, platformId);
            taskMapper.updateByPrimaryKeySelective(taskEntity);
            return BaseJsonVo.success("保存成功!");
        } else {
            // On create, the name check runs even when the name is empty, and any existing task
            // with that name blocks the save.
            TaskEntity query = new TaskEntity();
            query.setTaskName(taskEntity.getTaskName());
            TaskEntity temp = taskMapper.getSingle(query);
            if (temp != null) {
                return BaseJsonVo.error("名称重复,保存失败");
            }

            if (StringUtils.isNotEmpty(taskEntity.getActiveNo())) {
                query = new TaskEntity();
                query.setActiveNo(taskEntity.getActiveNo());
                temp = taskMapper.getSingle(query);
                if (temp != null) {
                    return BaseJsonVo.error("活动已绑定其他任务,请换一个活动再试,保存失败");
                }
            }

            taskEntity.setCreateTime(DateUtils.now());
            taskEntity.setTaskStatus(TaskStatusEnum.WAIT_DELIVERY.getValue());
            if (taskEntity.getPeriodType() != null && taskEntity.getPeriodType() > 0) {
                taskEntity.setNextTime(DateUtils.getAddDateByDay(taskEntity.getExecTime(), taskEntity.getPeriodType()));
            } else {
                taskEntity.setBeginTime(DateUtils.getAddDateBySecond(taskEntity.getExecTime(), -600));
                taskEntity.setEndTime(DateUtils.getAddDateBySecond(taskEntity.getExecTime(), 600));
            }
            saveUserGroup(taskEntity, platformId);
            // The affected-row count from insert decides the result. On success the message is
            // empty, unlike the update path.
            return taskMapper.insert(taskEntity) > 0 ? BaseJsonVo.success("") : BaseJsonVo.error("保存失败");
        }
    }

    /**
     * Writes only the non-null fields of the given entity, with no validation or status check.
     * Callers must set the id.
     */
    @Override
    public BaseJsonVo saveTask(TaskEntity taskEntity) {
        taskMapper.updateByPrimaryKeySelective(taskEntity);
        return BaseJsonVo.success("保存成功!");
    }

    /**
     * Builds or rebuilds a complete task in one transaction: its user group and SQL tag rule, an
     * SMS template or mall action, the task row, and a fresh set of content rows. A taskId with no
     * matching row creates a new task. Content rows are replaced rather than edited. getWholeTask
     * reads the same structure back.
     */
    @Override
    @Transactional
    public BaseJsonVo saveWholeTask(Integer taskId, String taskName, String taskDesc, String activeNo, String taskPushType, String taskType, String theSql, String channelTemplateNo, String shortLink, String smsContent, String wxAction, String chanId, String firstExecTime, Integer execPeriod, String firstFetchUserTime, Integer fetchUserPeriod) {
        TaskEntity taskEntity = taskMapper.selectByPrimaryKey(taskId);
        if (taskEntity == null) {
            taskEntity = new TaskEntity();
        }
        UserGroupEntity userGroupEntity;
        TagRuleEntity tagRuleEntity;
        // An existing task reuses its group. Its tag rule is reused only when the group has
        // exactly one; otherwise a new rule object is prepared. So both zero rules and several
        // rules lead to an insert below when SQL is given.
        if (taskEntity.getGroupId() != null) {
            userGroupEntity = userGroupInterface.getGroup(taskEntity.getGroupId());
            TagRuleEntity tagRuleParam = new TagRuleEntity();
            tagRuleParam.setGroupId(taskEntity.getGroupId());
            List<TagRuleEntity> list = tagRuleMapper.getList(tagRuleParam);
            if (list.size() == 1) {
                tagRuleEntity = list.get(0);
            } else {
                tagRuleEntity = new TagRuleEntity();
            }
        } else {
            userGroupEntity = new UserGroupEntity();
            tagRuleEntity = new TagRuleEntity();
        }

        // Only REGULAR and MANUAL tasks get their group saved here. Other push types keep whatever
        // group the task already had, or none for a new task.
        if (TaskPushTypeEnum.REGULAR.getValue().equals(taskPushType) || TaskPushTypeEnum.MANUAL.getValue().equals(taskPushType)) {
            userGroupEntity.setUserGroupName(taskName);
            userGroupEntity.setGroupDesc(taskDesc);
            userGroupEntity.setStatus(0);
            userGroupEntity.setGroupType(GroupTypeEnum.TEMPLATE.getValue());
            userGroupEntity.setCreateTime(DateUtils.now());
            userGroupEntity.setPlatformId(PlatFormEnum.MIRIFEN_MINI.getValue());

            // A failed group save returns its result at once, before any tag rule, template or
            // task write.
            BaseJsonVo userGroupRst = userGroupInterface.saveGroup(userGroupEntity);
            if (!userGroupRst.isSuccess()) {
                return userGroupRst;
            }

            // The rule's group id is read from the group entity after saveGroup, so for a new
            // group it depends on saveGroup leaving the generated id on that entity. Exec status
            // UNDO marks the SQL as not yet run.
            if (StringUtils.isNotEmpty(theSql)) {
                tagRuleEntity.setTagId(0);
                tagRuleEntity.setTagName(taskName);
                tagRuleEntity.setStatus(1);
                tagRuleEntity.setCreateTime(DateUtils.now());
                tagRuleEntity.setGroupId(userGroupEntity.getId());
                tagRuleEntity.setResultSql(theSql);
                tagRuleEntity.setExecStatus(ExecStatusEnum.UNDO.getValue());
                if (tagRuleEntity.getId() == null) {
                    tagRuleMapper.insert(tagRuleEntity);
                } else {
                    tagRuleMapper.updateByPrimaryKeySelective(tagRuleEntity);
                }
            }
        }
        // A non-empty wxAction takes precedence: the action id is stored and smsContent is not
        // turned into a template. However, its SMS content row is still written further down.
        if (StringUtils.isNotEmpty(wxAction)) {
            taskEntity.setActionId(wxAction);
        } else if (StringUtils.isNotEmpty(smsContent)) {
            // The task's existing template is edited in place when it has one. saveTemplate must
            // leave an id on the entity, because that id is read right after. channelTemplateNo
            // overwrites the stored value only when it is given.
            TemplateEntity templateEntity;
            if (taskEntity.getTemplateId() != null) {
                templateEntity = templateService.getTemplateEntity(taskEntity.getTemplateId());
            } else {
                templateEntity = new TemplateEntity();
            }
            if (StringUtils.isNotEmpty(channelTemplateNo)) {
                templateEntity.setChannelTemplateNo(channelTemplateNo);
            }
            templateEntity.setName(taskName);
            templateEntity.setType(1);
            templateEntity.setTemplate(smsContent);
            templateEntity.setChanId(chanId);
            templateEntity.setAppId(1);
            templateEntity.setCreateDate(DateUtils.currentDate());
            templateService.saveTemplate(templateEntity);
            taskEntity.setTemplateId(templateEntity.getId().intValue());
        }
        taskEntity.setTaskName(taskName);
        taskEntity.setTaskDesc(taskDesc);
        taskEntity.setTaskPushType(taskPushType);
        // Scheduling fields are rewritten on every save. The begin time is now, the end time is a
        // fixed far-future time, nextTime starts at the first exec time and nextFetchTime starts
        // at the first fetch time.
        taskEntity.setBeginTime(DateUtils.now());
        taskEntity.setEndTime(DateUtils.getDateFromString("2099-01-01 00:00:00"));
        taskEntity.setCreateTime(DateUtils.now());
        taskEntity.setActiveNo(activeNo);
        // Saving always returns the task to WAIT_DELIVERY, so an edited task must be approved
        // again before it can send.
        taskEntity.setTaskStatus(TaskStatusEnum.WAIT_DELIVERY.getValue());
        taskEntity.setGroupId(userGroupEntity.getId());
        taskEntity.setExecTime(DateUtils.getDateFromString(firstExecTime));
        taskEntity.setNextTime(taskEntity.getExecTime());
        taskEntity.setExecPeriod(execPeriod);
        // Follows the same precedence as above: MALL_ACTION when wxAction is given, else SMS when
        // smsContent is given, else 0.
        taskEntity.setMessageType(StringUtils.isNotEmpty(wxAction) ? MessageTypeEnum.MALL_ACTION.getValue() : StringUtils.isNotEmpty(smsContent) ? MessageTypeEnum.SMS.getValue() : 0);
        // taskType must be a numeric string. A null or non-numeric value makes Integer.valueOf
        // throw, and because that is an unchecked exception the transaction rolls back.
        taskEntity.setTaskType(Integer.valueOf(taskType));
        taskEntity.setFetchTime(DateUtils.getDateFromString(firstFetchUserTime));
        taskEntity.setNextFetchTime(taskEntity.getFetchTime());
        taskEntity.setFetchPeriod(fetchUserPeriod);
        if (taskEntity.getId() == null) {
            taskMapper.insert(taskEntity);
        } else {
            taskMapper.updateByPrimaryKeySelective(taskEntity);
        }

        // Old content rows are found by the caller's taskId, so they are only cleared when an
        // existing id was passed in.
        if (taskId != null) {
            TaskContentEntity taskContentParam = new TaskContentEntity();
            taskContentParam.setTaskId(taskId);
            List<TaskContentEntity> taskContentList = taskContentMapper.getList(taskContentParam);
            taskContentList.forEach(l -> {
                taskContentMapper.deleteByPrimaryKey(l.getId());
            });
            TaskContentSMSEntity taskContentSMSParam = new TaskContentSMSEntity();
            taskContentSMSParam.setTaskId(taskId);
            List<TaskContentSMSEntity> taskContentSMSList = taskContentSMSMapper.getList(taskContentSMSParam);
            taskContentSMSList.forEach(l -> {
                taskContentSMSMapper.deleteByPrimaryKey(l.getId());
            });
            TaskContentWxActionEntity taskContentWxActionParam = new TaskContentWxActionEntity();
            taskContentWxActionParam.setTaskId(taskId);
            List<TaskContentWxActionEntity> taskContentWxActionList = taskContentWxActionMapper.getList(taskContentWxActionParam);
            taskContentWxActionList.forEach(l -> {
                taskContentWxActionMapper.deleteByPrimaryKey(l.getId());
            });
        }

        // One content row is written per save, with type 1, status 1 and no delay. The id it
        // receives on insert links the SMS and action detail rows written below.
        TaskContentEntity taskContentEntity = new TaskContentEntity();
        taskContentEntity.setTaskId(taskEntity.getId());
        taskContentEntity.setContentType(1);
        taskContentEntity.setContentStatus(1);
        taskContentEntity.setDelaySecond(0);
        taskContentEntity.setCreateTime(DateUtils.now());
        taskContentMapper.insert(taskContentEntity);

        // Both detail rows can exist for the same content row when both inputs are given, even
        // though only one of them became the task's message type.
        if (StringUtils.isNotEmpty(smsContent)) {
            TaskContentSMSEntity taskContentSMSEntity = new TaskContentSMSEntity();
            taskContentSMSEntity.setContentId(taskContentEntity.getId());
            taskContentSMSEntity.setTaskId(taskEntity.getId());
            taskContentSMSEntity.setMessageType("SMS");
            taskContentSMSEntity.setContent(smsContent);
            taskContentSMSEntity.setChanId(chanId);
            taskContentSMSEntity.setContentDetailStatus(1);
            taskContentSMSEntity.setCreateTime(DateUtils.now());
            taskContentSMSMapper.insert(taskContentSMSEntity);
        }
        if (StringUtils.isNotEmpty(wxAction)) {
            TaskContentWxActionEntity taskContentWxActionEntity = new TaskContentWxActionEntity();
            taskContentWxActionEntity.setContentId(taskContentEntity.getId());
            taskContentWxActionEntity.setTaskId(taskEntity.getId());
            taskContentWxActionEntity.setMessageType("MALL_ACTION");
            taskContentWxActionEntity.setContent(wxAction);
            taskContentWxActionEntity.setContentDetailStatus(1);
            taskContentWxActionEntity.setCreateTime(DateUtils.now());
            taskContentWxActionMapper.insert(taskContentWxActionEntity);
        }

        return BaseJsonVo.success(null);
    }

    /**
     * Applies only to the WeChat customer-message and template-message types. It saves a group
     * object carrying just the task's group id and the given platformId. Other message types
     * ignore platformId.
     */
    private void saveUserGroup(TaskEntity taskEntity, Integer platformId) {
        if (taskEntity.getMessageType() == MessageTypeEnum.WECHAT_CUSTOMER_MESSAGE.getValue() || taskEntity.getMessageType() == MessageTypeEnum.WECHAT_TEMPLATES_MESSAGE.getValue()) {
            UserGroupEntity userGroupEntity = new UserGroupEntity();
            userGroupEntity.setId(taskEntity.getGroupId());
            userGroupEntity.setPlatformId(platformId);
            userGroupInterface.saveGroup(userGroupEntity);
        }
    }


    /**
     * PageHelper.startPage applies paging and the ID-descending order to the next query on this
     * thread, which is taskMapper.getTaskList; the per-task lookups that follow are not paged.
     * Each row becomes a TaskVo with display names and content looked up by message type. The
     * returned PageInfo keeps the page's totals but swaps in the VO list.
     */
    @Override
    public PageInfo<TaskVo> getTaskList(TaskQueryVo taskQueryVo) {
        Page<TaskEntity> page = PageHelper.startPage(taskQueryVo.getCurrentPage(), taskQueryVo.getPageSize());
        page.setOrderBy("ID desc");

        TaskEntity query = new TaskEntity();
        query.setBeginTime(DateUtils.getDateFromString(taskQueryVo.getBeginTime(), "yyyy-MM-dd"));
        query.setEndTime(DateUtils.getDateFromString(taskQueryVo.getEndTime(), "yyyy-MM-dd"));
        query.setTaskName(taskQueryVo.getTaskName());
        List<TaskEntity> list = taskMapper.getTaskList(query);
        List<TaskVo> taskVos = new ArrayList<>();
        for (TaskEntity task : list) {
            TaskVo taskVo = new TaskVo();
            BeanUtils.copyProperties(task, taskVo);
            // activeName starts empty, so a failed or thrown activity lookup below leaves an empty
            // string rather than null.
            taskVo.setActiveName("");
            // Content depends on message type. SMS shows the template text, WeChat customer
            // messages show the keyword content fetched remotely, and template messages show a
            // fixed hint. Other types get no content set here.
            if (task.getMessageType() == MessageTypeEnum.SMS.getValue()) {
                TemplateEntity templateEntity = templateService.getTemplateEntity(task.getTemplateId());
                taskVo.setContent(templateEntity == null ? "" : templateEntity.getTemplate());
            } else if (task.getMessageType() == MessageTypeEnum.WECHAT_CUSTOMER_MESSAGE.getValue()) {
                if (task.getTemplateId() != null) {
                    try {
                        // Lookup errors are printed and swallowed, so one bad task does not break
                        // the whole listing.
                        BaseJsonVo tempResult = keywordInvoke.getKeyworldContent(task.getTemplateId());
                        taskVo.setContent(tempResult.isSuccess() ? tempResult.getValue().toString() : "");
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else if (task.getMessageType() == MessageTypeEnum.WECHAT_TEMPLATES_MESSAGE.getValue()) {
                taskVo.setContent("模板消息内容请去模板中查看");
            }

            // Group name and platform are filled only when the group exists. A group with no
            // platform is shown as platform 1.
            UserGroupEntity groupEntity = userGroupInterface.getGroup(task.getGroupId());
            if (groupEntity != null) {
                taskVo.setGroupName(groupEntity == null ? "" : groupEntity.getUserGroupName());
                taskVo.setPlatformId(groupEntity.getPlatformId() == null ? 1 : groupEntity.getPlatformId());
            }

            taskVo.setMessageTypeName(MessageTypeEnum.getName(task.getMessageType()));
            // A null period type is displayed with the every-day period name.
            taskVo.setPeriodTypeName(task.getPeriodType() == null ? PeriodTypeEnum.EVERY_DAY.getName() : PeriodTypeEnum.getName(task.getPeriodType()));
            taskVo.setTaskStatusName(TaskStatusEnum.getName(task.getTaskStatus()));

            if (StringUtils.isNotEmpty(taskVo.getActiveNo())) {
                try {
                    BaseJsonVo<ActiveDTO> baseJsonVo = activeInvoke.getActiveByActiveNo(taskVo.getActiveNo());
                    taskVo.setActiveName(baseJsonVo.isSuccess() ? baseJsonVo.getValue().getActiveName() : "");
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            taskVos.add(taskVo);
        }
        // toPageInfo carries the total and page numbers from the paged query, and setList replaces
        // its entity list with the VOs.
        PageInfo pg = page.toPageInfo();
        pg.setList(taskVos);
        return pg;
    }

    /**
     * 将发送中任务的用户拉到redis中
     */
    @Override
    public void pullUserToRedis() {
        // Scheduled fill of the Redis queues for tasks already in SENDING. Both window fields are
        // passed as now, the moment getEnableTaskList is asked about. For each task it first
        // updates the activity's coupon send count from the group, then copies unsent group
        // members into Redis.
        TaskEntity task = new TaskEntity();
        task.setTaskStatus(TaskStatusEnum.SENDING.getValue());
        task.setBeginTime(DateUtils.now());
        task.setEndTime(DateUtils.now());
        List<TaskEntity> list = taskMapper.getEnableTaskList(task);
        if (list != null && list.size() > 0) {
            list.forEach(taskItem -> {
                logger.info("已审核的任务记录:{}", taskItem.toString());
                UserGroupEntity groupEntity = userGroupInterface.getGroup(taskItem.getGroupId());
                //周期执行任务,设置优惠券次数增加
                logger.info("周期执行任务设置优惠券次数增加开始:{}", taskItem.toString());
                // Runs before the Redis fill for each task. It returns early for tasks without an
                // activity and swallows its own errors, so it never stops the fill.
                setSendCashNum(taskItem, groupEntity);
                logger.info("开始用户写入redis:{}", taskItem.toString());
                pullUserToRedis(taskItem);
            });
        }
    }

    /**
     * Moves every APPROVE task returned for the current moment to SENDING, with one update per
     * task. It loads no users; pullUserToRedis does that on its next run.
     */
    @Override
    public void setTaskSending() {
        TaskEntity task = new TaskEntity();
        task.setTaskStatus(TaskStatusEnum.APPROVE.getValue());
        task.setBeginTime(DateUtils.now());
        task.setEndTime(DateUtils.now());
        List<TaskEntity> list = taskMapper.getEnableTaskList(task);
        if (list != null && list.size() > 0) {
            list.forEach(taskItem -> {
                logger.info("开始设置任务发送中:{}", taskItem.toString());
                setTaskSending(taskItem.getId());
                logger.info("设置任务{}发送中完成", taskItem.toString());
            });
        }
    }

    /**
     * Only a task with an activity number and a TEMPLATE group with a positive sendNum calls
     * setCashSendNum, passing that count, and the result is only logged. A missing group logs an
     * error. Any exception is printed and swallowed.
     */
    private void setSendCashNum(TaskEntity task, UserGroupEntity groupEntity) {
        try {
            if (!StringUtils.isNotEmpty(task.getActiveNo())) {
                return;
            }
            if (groupEntity != null) {
                if (groupEntity.getGroupType() == GroupTypeEnum.TEMPLATE.getValue() && groupEntity.getSendNum() != null && groupEntity.getSendNum() > 0) {
                    BaseJsonVo baseJsonVo = activeInvoke.setCashSendNum(task.getActiveNo(), groupEntity.getSendNum());
                    logger.info("设置优惠券推送次数:{}", baseJsonVo.isSuccess());
                }
                return;
            }
            logger.error("无效的用户{}", task.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * A selective update that changes only the status column to SENDING and leaves every other
     * field of the task as stored.
     */
    private void setTaskSending(Integer taskId) {
        TaskEntity update = new TaskEntity();
        update.setId(taskId);
        update.setTaskStatus(TaskStatusEnum.SENDING.getValue());
        taskMapper.updateByPrimaryKeySelective(update);
        logger.info("已设置任务{}发送中", taskId);
    }

    /**
     * Starts one task by id. An APPROVE or WAIT_FETCH task is switched to SENDING when now lies
     * strictly between beginTime and endTime, and Redis is then filled; any other task is only
     * logged. The numbered log lines record each part of that condition separately.
     */
    @Override
    public void pullUserToRedis(Integer taskId) {
        TaskEntity task = taskMapper.selectByPrimaryKey(taskId);
        if (task != null) {
            logger.info("1:{}", task.getBeginTime().before(DateUtils.now()));
            logger.info("2:{}", task.getEndTime().after(DateUtils.now()));
            logger.info("3:{}", task.getTaskStatus() == TaskStatusEnum.APPROVE.getValue() || task.getTaskStatus() == TaskStatusEnum.WAIT_FETCH.getValue());
            logger.info("4:{}", (task.getBeginTime().before(DateUtils.now()) && task.getEndTime().after(DateUtils.now()) && (task.getTaskStatus() == TaskStatusEnum.APPROVE.getValue() || task.getTaskStatus() == TaskStatusEnum.WAIT_FETCH.getValue())));
            // Both bounds are strict, so a task whose beginTime equals now is not started in this
            // run.
            if (task.getBeginTime().before(DateUtils.now()) && task.getEndTime().after(DateUtils.now()) && (task.getTaskStatus() == TaskStatusEnum.APPROVE.getValue() || task.getTaskStatus() == TaskStatusEnum.WAIT_FETCH.getValue())) {
                setTaskSending(task.getId());
                // The in-memory status must be updated too, because pullUserToRedis(TaskEntity)
                // re-checks for SENDING and would otherwise skip the task it was just given.
                task.setTaskStatus(TaskStatusEnum.SENDING.getValue());
                pullUserToRedis(task);
            } else {
                logger.info("不符合推送条件:{}", task.toString());
            }
        } else {
            logger.error("无效的任务:{}", taskId);
        }
    }

    /**
     * Copies a SENDING task's group members that are still marked UNPUSH_REDIS into the task's
     * Redis sets. Each member is marked as pushed first, then skipped if it has no account for the
     * channel, is rejected by the blacklist filter or is over its frequency limit. Members that
     * pass go to the unsent set that pushTask drains. Any exception stops the fill and is printed,
     * leaving earlier members queued.
     */
    @Override
    public void pullUserToRedis(TaskEntity task) {
        logger.info("将任务关联用户推送到redis中....{}", task.toString());
        if (task.getBeginTime().before(DateUtils.now()) && task.getEndTime().after(DateUtils.now())
                && task.getTaskStatus() == TaskStatusEnum.SENDING.getValue()) {
            try {
                List<MessageLimitEntity> list = messageLimitInterface.getMessageLimitList();
                // The limit rule is the first one whose limitType equals the task's message type
                // and whose taskType equals the task's type. When no rule matches, limits are off
                // for this run.
                Optional<MessageLimitEntity> messageLimit = list.stream().filter(messageLimitEntity -> messageLimitEntity.getLimitType().intValue() == task.getMessageType().intValue() && task.getTaskType().intValue() == messageLimitEntity.getTaskType().intValue()).findFirst();
                logger.info("环境:{}", environment);
                // Reads up to 25 pages of 2000 members, so one call queues at most 50,000. Page 1
                // is requested every time because each member read is re-marked at once and drops
                // out of the UNPUSH_REDIS filter, so the next request returns the following batch.
                int pageSize = 2000;
                for (int i = 0; i < 25; i++) {
                    GroupDetailQuery groupDetailQuery = new GroupDetailQuery();
                    groupDetailQuery.setCurrentPage(1);
                    groupDetailQuery.setPageSize(pageSize);
                    groupDetailQuery.setGroupId(task.getGroupId());
                    groupDetailQuery.setPushStatus(GroupDetailPushStatusEnum.UNPUSH_REDIS.getValue());
                    List<GroupDetailEntity> userList = null;
                    // Tasks with an AI-call task id read members through the AI-call query and
                    // mark them SMS_AI_CALL_PUSHED_REDIS instead of PUSHED_REDIS.
                    if (StringUtils.isNotEmpty(task.getAicallTaskId())){
                        userList = userService.getUserByGroupIdForAICall(groupDetailQuery).getList();
                    } else {
                        userList = userService.getUserByGroupId(groupDetailQuery).getList();
                    }
                    userList.forEach(userItem -> {
                        // The status change happens before any of the skips below. Members dropped
                        // for an empty account, the blacklist or the frequency limit are therefore
                        // not read again by later pages or runs.
                        if (StringUtils.isNotEmpty(task.getAicallTaskId())){
                            userService.savePushStatus(userItem.getId(), GroupDetailPushStatusEnum.SMS_AI_CALL_PUSHED_REDIS.getValue());
                        } else {
                            userService.savePushStatus(userItem.getId(), GroupDetailPushStatusEnum.PUSHED_REDIS.getValue());
                        }
                        String account = "";
                        //短信和AI电话用手机号,微信消息和商城动作用customer_id
                        if (task.getMessageType() == MessageTypeEnum.SMS.getValue() || task.getMessageType() == MessageTypeEnum.AI_CALL.getValue()) {
                            account = userItem.getMobile();
                        } else if (task.getMessageType() == MessageTypeEnum.WECHAT_TEMPLATES_MESSAGE.getValue()
                                || task.getMessageType() == MessageTypeEnum.WECHAT_CUSTOMER_MESSAGE.getValue()
                                || task.getMessageType() == MessageTypeEnum.MALL_ACTION.getValue()) {
                            account = userItem.getCustomerId();
                        }

                        // A member with no account for its channel, or any message type outside
                        // the five listed, is skipped. The return only leaves this lambda, so the
                        // loop continues with the next member.
                        if (StringUtils.isEmpty(account)) {
                            logger.info("记录{}帐号为空不推送", userItem.toString());
                            return;
                        }
                        boolean messageLimitEnable = true;
                        if (!messageLimit.isPresent()) {
                            messageLimitEnable = false;
                        }
                        logger.info("任务是否推送限制[{}]:{}", messageLimitEnable, JsonUtils.toJson(messageLimit, false));
                        //根据任务对象判断用户黑名单
                        if (userItem != null && StringUtils.isNotEmpty(userItem.getMobile())) {
                            // The blacklist check runs only for members with a mobile. A
                            // non-success result drops the member; members without a mobile are
                            // not checked at all.
                            BaseJsonVo<String> filter = mallCashInvoke.filter(
                                    1,
                                    userItem.getMobile(),
                                    userItem.getCustomerId(),
                                    null,
                                    null
                            );
                            logger.info("判断黑名单[{}][{}]", userItem.getMobile(), JsonUtils.toJson(filter, false));
                            if (!filter.isSuccess()) return;
                        }
                        logger.info("不是黑名单");

                        //准备待发送的数量
                        if (redisService.sadd(MESSAGE_REDIS_KEY + ":" + task.getId().toString(), userItem)) {
                            //准备放到待发送的，需要从流控里判断下是否到了推送上限了，如果到了推送上限
                            //就过滤掉它了
                            if (messageLimitEnable) {
                                // The counter key is account:NUM:taskType:messageType, so limits
                                // count across all tasks of the same type and channel. Expiry is
                                // set only on the first increment, giving a fixed window of
                                // limitTime minutes. Example: with limitNum 2 and limitTime 60,
                                // the third queueing of the same mobile within that window gets
                                // num 3, which is above 2, so it is skipped. The counter is
                                // incremented even for skipped attempts.
                                String key = account + ":NUM" + ":" + task.getTaskType() + ":" + task.getMessageType();
                                logger.info("消息限制key:{}", key);
                                long num = redisService.increment(key, 1L);
                                if (num == 1) {
                                    redisService.setExpire(key,
                                            messageLimit.get().getLimitTime(), TimeUnit.MINUTES);
                                    logger.info("设置过期缓存{}过期时间:{}", account + ":NUM", messageLimit.get().getLimitTime());
                                }

                                logger.info("帐号{}已推送次数:{}", account, num);
                                //超过限制数量的，就不放到待发送队列了
                                if (num > messageLimit.get().getLimitNum()) {
                                    logger.info("帐号已推送:{}次，限制次数:{}", num, messageLimit.get().getLimitNum());
                                    return;
                                }
                            }

                            // Reached only when the member was new to this task's dedupe set and
                            // within its limit. A member skipped for the limit stays in the dedupe
                            // set, so later runs of the same task do not queue it again.
                            redisService.sadd(UNSEND_MESSAGE_REDIS_KEY + ":" + task.getId().toString(), userItem);
                            logger.info("任务:{}用户帐号:{},已被添加", task.getId(), userItem);
                        } else {
                            logger.info("任务:{}用户帐号:{},已被添加,不重复添加", task.getId(), userItem.toString());
                        }
                    });
                    // A short or empty page means the group has no more unpushed members, which
                    // ends the loop early.
                    if (userList == null || userList.size() < pageSize) {
                        break;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Closes a task whose unsent set is empty or that is being stopped. Regular-push tasks without
     * a period type go to WAIT_FETCH, one of the two statuses pullUserToRedis(Integer) accepts, so
     * they can be started again; every other task becomes FINISH.
     */
    private void setTaskFinish(TaskEntity task) {
        TaskEntity update = new TaskEntity();
        logger.info("setTaskFinish.task:{}", JsonUtils.toJson(task, false));
        if (TaskPushTypeEnum.REGULAR.getValue().equals(task.getTaskPushType()) && task.getPeriodType() == null) {//定时循环
            update.setTaskStatus(TaskStatusEnum.WAIT_FETCH.getValue());
        } else {
            update.setTaskStatus(TaskStatusEnum.FINISH.getValue());
        }

        update.setId(task.getId());
        if (task.getPeriodType() == null) {//一次任务
            TagRuleEntity param = new TagRuleEntity();
            param.setGroupId(task.getGroupId());
            // For tasks without a period type, each tag rule of the group is written back, even
            // when unchanged. Exec status 3 is applied only for the four task ids listed; rules
            // for other tasks keep their status.
            List<TagRuleEntity> list = tagRuleMapper.getList(param);
            list.forEach(tagRuleEntity -> {
                //每次执行完成之后，将生效的规则标记为已执行
                if (task.getId() == 112 || task.getId() == 111 || task.getId() == 113 || task.getId() == 114) { //只有这几个任务是这样的
                    tagRuleEntity.setExecStatus(3);
                }
                tagRuleMapper.updateByPrimaryKeySelective(tagRuleEntity);
            });
        }
        // The selective update touches only the id and status, and the completion line is logged
        // only when a row actually changed.
        if (taskMapper.updateByPrimaryKeySelective(update) > 0) {
            logger.info("任务:{},{},消息推送完成...", task.getTaskName(), task.getId());
        }
    }

    /**
     * Called after a task's queue empties. It passes status 0 and a null third argument to
     * updateStatus for the task's group.
     */
    private void setUserGroupStatus(TaskEntity task) {
        logger.info("任务{}发送完成设置用户组未更新", task);
        userGroupInterface.updateStatus(task.getGroupId(), 0, null);
    }


    /**
     * 把用户放到mq里
     */
    @Override
    public void pullUserToMq() {
        // Handles only the first SENDING task the mapper returns, with 100 members per batch.
        // Other sending tasks are left for later calls.
        Integer perSize = 100;
        TaskEntity task = new TaskEntity();
        task.setTaskStatus(TaskStatusEnum.SENDING.getValue());
        List<TaskEntity> list = taskMapper.getEnableTaskList(task);
        if (list != null && list.size() > 0) {
            TaskEntity taskItem = list.get(0);
            pullUserToMq(taskItem, perSize);
        }
    }

    /**
     * 把用户放到mq里
     */
    @Override
    public void pullUserToMq(Integer taskId) {
        //一次从redis中获取的用户量
        Integer perSize = 100;
        // The id must name an existing task, because the overload below reads its status directly.
        TaskEntity taskItem = taskMapper.selectByPrimaryKey(taskId);
        pullUserToMq(taskItem, perSize);
    }

    /**
     * Drains a SENDING task's unsent set into the message queue in up to 250 batches of perSize
     * members (25,000 at 100), without writing push logs. Each popped member becomes a
     * UserMessageVo that carries the task's message type, activity and template, plus the group's
     * type and platform.
     */
    @Override
    public void pullUserToMq(TaskEntity taskItem, Integer perSize) {
        if (taskItem.getTaskStatus() == TaskStatusEnum.SENDING.getValue()) {
            Integer popNumPage = 250;
            for (int i = 0; i < popNumPage; i++) {
                List<UserMessageVo> messageList = new ArrayList<>();
                for (int j = 0; j < perSize; j++) {
                    GroupDetailEntity user = (GroupDetailEntity) redisService.spop(UNSEND_MESSAGE_REDIS_KEY + ":" + taskItem.getId().toString());
                    // An empty pop ends the drain. The task is closed, its group status is reset,
                    // and i is set to the limit, so the outer loop stops after the current partial
                    // batch is sent.
                    if (user == null) {
                        i = popNumPage;
                        setTaskFinish(taskItem);
                        setUserGroupStatus(taskItem);
                        break;
                    }
                    UserMessageVo messageVo = new UserMessageVo();
                    BeanUtils.copyProperties(user, messageVo);
                    messageVo.setTaskId(taskItem.getId());
                    messageVo.setType(taskItem.getMessageType());
                    messageVo.setActiveNo(taskItem.getActiveNo());
                    messageVo.setTemplateId(taskItem.getTemplateId() == null ? null : taskItem.getTemplateId().toString());

                    // The group is looked up per member. A missing group gives group type 0 and no
                    // platform.
                    UserGroupEntity userGroupEntity = userGroupInterface.getGroup(user.getGroupId());
                    messageVo.setGroupType(userGroupEntity != null ? userGroupEntity.getGroupType() : 0);
                    messageVo.setPlatformId(userGroupEntity != null ? userGroupEntity.getPlatformId() : null);

                    messageList.add(messageVo);
                }

                logger.info("要推送消息了[" + i + "]：" + JsonUtils.toJson(messageList, false));
                if (messageList.size() > 0) {
                    // spop has already removed these members from Redis. A failed queue send is
                    // only logged, and the members are not queued again.
                    pushNoticeMQ("AllSubscribes", "all", messageList, i, 1);
                }
            }
        }
    }

    /**
     * Wraps the batch with its action and platformId and sends it as a base message tagged
     * templeteMessageSend, keyed by a fresh unique id. The send result is only logged, never
     * returned.
     */
    private void pushNoticeMQ(String customerType, String action, List<UserMessageVo> messageList, int pageNum, Integer platformId) {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", action);
        messageMap.put("list", messageList);
        messageMap.put("platformId", platformId);

        logger.info("消息队列推送消息：" + JsonUtils.toJson(messageMap, true));

        MessageResult mr = messageQueueService.sendBaseMessage(MessageQueueTagEnum.templeteMessageSend, new MessageParam(String.valueOf(IDGenerate.getUniqueIdStr()), messageMap));
        logger.info("推送消息队列结果：" + mr.isStatus() + "  " + mr.getMsg().toString());
    }

    /**
     * Sends users to the pushTaskAction tag after delaySecond, flattening each UserMessageVo into
     * a map of strings. Returns success carrying the queue's message id, or an error when the send
     * status is false.
     */
    private BaseJsonVo pushToDelayedMQ(String actionId, List<UserMessageVo> messageList, Integer delaySecond, Integer platformId) {
        Map<String, Object> messageMap = new HashMap<>();
        messageMap.put("action", actionId);
        List<Map<String, String>> users = new ArrayList<>();
        messageList.forEach(user -> {
            Map<String, Object> stringObjectMap = ObjectConvert.beanToMap(user);
            Map<String, String> stringMap = new HashMap<>();
            stringObjectMap.keySet().forEach(key -> {
                // Converting every value to a string keeps the message body uniform: an Integer
                // taskId of 7 becomes "7", and a null openId becomes an empty string.
                stringMap.put(key, stringObjectMap.get(key) == null ? "" : stringObjectMap.get(key).toString());
            });
            users.add(stringMap);
        });

        messageMap.put("list", users);
        messageMap.put("platformId", platformId);
        logger.info("消息队列推送消息，对象为：{}", JsonUtils.toJson(messageMap, true));
        MessageResult mr = messageQueueService.sendTaskMessage(MessageQueueTagEnum.pushTaskAction, new MessageParam(null, messageMap), delaySecond);
        logger.info("推送消息队列结果[{}]：{}", mr.isStatus(), JsonUtils.toJson(mr, false));
        return mr.isStatus() ? BaseJsonVo.success(mr.getSendResult().getMessageId()) : BaseJsonVo.error("推送消息队列异常");
    }


    /**
     * Returns an empty TaskEntity instead of null for an unknown id, so callers must inspect its
     * fields rather than test for null.
     */
    @Override
    public TaskEntity getTaskEntityById(Integer taskId) {
        TaskEntity task = taskMapper.selectByPrimaryKey(taskId);
        if (task == null) {
            return new TaskEntity();
        }
        return task;
    }

    /**
     * 审核任务
     *
     * @param taskId 任务id
     * @return BaseJsonVo
     */
    @Override
    public BaseJsonVo approveTask(Integer taskId) {
        // Approval requires the group to exist with a non-zero id and, for activity tasks, the
        // same activity checks as preview. Only a WAIT_DELIVERY task moves to APPROVE; any other
        // status answers that the task was already approved.
        TaskEntity task = taskMapper.selectByPrimaryKey(taskId);
        if (task != null) {
            UserGroupEntity userGroupEntity = userGroupInterface.getGroup(task.getGroupId());
            if (userGroupEntity == null || userGroupEntity.getId() == 0) {
                return BaseJsonVo.error("任务关联的用户组不存在，审核失败");
            }

            //判断发送的是活动卡券，需要根据活动编号判断活动是否关闭、是否生效等等
            if (StringUtils.isNotEmpty(task.getActiveNo())) {
                BaseJsonVo<ActiveDTO> result = activeInvoke.getActiveByActiveNo(task.getActiveNo());
                if (!result.isSuccess()) {
                    return BaseJsonVo.error("任务关联的活动不存在，审核失败");
                }

                ActiveDTO activeDTO = result.getValue();
                if (!task.getActiveNo().equals(activeDTO.getActiveNo())) {
                    return BaseJsonVo.error("任务关联的活动不存在，审核失败");
                }
                if (activeDTO.getStatus() == 0) {
                    return BaseJsonVo.error("任务关联的活动未启用，审核失败");
                }
                if (activeDTO.getBeginTime().after(DateUtils.now())) {
                    return BaseJsonVo.error("任务关联的活动未开始，审核失败");
                }
                if (activeDTO.getEndTime().before(DateUtils.now())) {
                    return BaseJsonVo.error("任务关联的活动已结束，审核失败");
                }
            }

            // The status is checked after the group and activity checks, so a bad group or
            // activity is reported even for a task that was already approved.
            if (task.getTaskStatus() == TaskStatusEnum.WAIT_DELIVERY.getValue()) {
                TaskEntity update = new TaskEntity();
                update.setId(taskId);
                update.setTaskStatus(TaskStatusEnum.APPROVE.getValue());
                taskMapper.updateByPrimaryKeySelective(update);
                return BaseJsonVo.success("审核成功");
            }
            return BaseJsonVo.error("任务已审核过");
        }
        return BaseJsonVo.error("无效的任务");
    }

    /**
     * 撤销已审核或发送中的任务
     *
     * @param taskId 任务ID
     * @return BaseJsonVo
     */
    @Override
    public BaseJsonVo cancelTask(Integer taskId) {
        // Only the status column returns to WAIT_DELIVERY. Members already in the task's Redis
        // sets stay there and are popped again if the task returns to SENDING.
        TaskEntity task = taskMapper.selectByPrimaryKey(taskId);
        if (task != null) {
            if (task.getTaskStatus() == TaskStatusEnum.SENDING.getValue() || task.getTaskStatus() == TaskStatusEnum.APPROVE.getValue()) {
                TaskEntity update = new TaskEntity();
                update.setId(taskId);
                update.setTaskStatus(TaskStatusEnum.WAIT_DELIVERY.getValue());
                taskMapper.updateByPrimaryKeySelective(update);
                return BaseJsonVo.success("撤销成功");
            } else {
                return BaseJsonVo.error("任务" + TaskStatusEnum.getName(task.getTaskStatus()) + ",无法撤销");
            }
        }
        return BaseJsonVo.error("无效的任务");
    }


    /**
     * 插入推送记录,发MQ消息
     *
     * @param taskId      任务主键
     * @param customerId  客户帐号
     * @param openId      客户openId
     * @param mobile      客户手机号
     * @param delaySecond 延迟
     * @return BaseJsonVo
     */
    @Override
    @Transactional
    public BaseJsonVo pushDirect(Integer taskId, String customerId, String openId, String mobile, Integer delaySecond,Integer platformId) {
        // Only MALL_TRIGGER tasks may be fired directly. The id must exist, because its push type
        // is read straight away.
        TaskEntity taskEntity = taskMapper.selectByPrimaryKey(taskId);
        if (!TaskPushTypeEnum.MALL_TRIGGER.getValue().equals(taskEntity.getTaskPushType())) {
            return BaseJsonVo.error("该任务不是动作类，不能直接触发");
        }

        UserMessageVo messageVo = new UserMessageVo();
        messageVo.setTaskId(taskId);
        messageVo.setCustomerId(customerId);
        messageVo.setOpenId(openId);
        messageVo.setMobile(mobile);
        messageVo.setType(taskEntity.getMessageType());

        // Reuses the push record that getCurrentRecord returns. If there is none, a record named
        // after today's date is created, and the log below points to it.
        TaskPushRecordEntity currentPushRecord = taskPushRecordInterface.getCurrentRecord(taskId);
        if (currentPushRecord == null) {
            currentPushRecord = new TaskPushRecordEntity();
            currentPushRecord.setTaskId(taskId);
            currentPushRecord.setRecordName(DateUtils.formatDate(DateUtils.now(), "yyyy-MM-dd"));
            currentPushRecord.setCreateTime(DateUtils.now());
            taskPushRecordInterface.save(currentPushRecord);
        }

        TaskPushLogEntity log = new TaskPushLogEntity();
        log.setCustomerId(customerId);
        log.setOpenId(openId);
        log.setMobile(mobile);
        log.setTaskId(taskId);
        log.setTaskRecordId(currentPushRecord.getId());
        log.setPushContentType(String.valueOf(taskEntity.getMessageType()));
        log.setActionId(taskEntity.getActionId());
        log.setCreateTime(DateUtils.now());
        // The log is saved before queueing so that its id can travel in the message as
        // taskPushLogId.
        taskPushLogInterface.savePushLog(log);
        logger.info("返回主键:{}", log.getId());
        messageVo.setTaskPushLogId(log.getId());

        // The one-element list is built as an anonymous ArrayList subclass. The user is sent with
        // the task's action id after delaySecond.
        BaseJsonVo pushMQRst = pushToDelayedMQ(taskEntity.getActionId(), new ArrayList<UserMessageVo>() {
            {
                add(messageVo);
            }
        }, delaySecond, platformId);
        // On a failed send, the transaction is marked rollback-only instead of throwing. The
        // caller gets an error result, and the writes made in this transaction are undone when it
        // completes.
        if (!pushMQRst.isSuccess()) {
            TransactionAspectSupport.currentTransactionStatus().setRollbackOnly();
            return BaseJsonVo.error("推送到消息队列失败");
        }

        return BaseJsonVo.success(null);
    }

    /**
     * 将redis中正要推送的用户放到发送队列中
     *
     * @param taskId 任务Id
     */
    @Override
    public BaseJsonVo pushTask(Integer taskId) {
        // Main dispatch. Pops up to 250 batches of 100 members (25,000) from a SENDING task's
        // unsent set, saves one push log per member under the current push record, then hands each
        // batch to the channel for the task's message type. An empty set closes the task and
        // resets its group status. Unlike pullUserToMq, this path logs every member and repeats
        // the blacklist and AI-call checks just before sending.
        TaskEntity taskEntity = taskMapper.selectByPrimaryKey(taskId);
        TaskPushRecordEntity currentPushRecord = taskPushRecordInterface.getCurrentRecord(taskId);
        logger.info("111111111:{}",JsonUtils.toJson(taskEntity,false));
        // The push record is created even when the task is not SENDING and nothing is sent.
        if (currentPushRecord == null) {
            currentPushRecord = new TaskPushRecordEntity();
            currentPushRecord.setTaskId(taskId);
            currentPushRecord.setRecordName(DateUtils.formatDate(DateUtils.now(), "yyyy-MM-dd"));
            currentPushRecord.setCreateTime(DateUtils.now());
            taskPushRecordInterface.save(currentPushRecord);
        }
        logger.info("22222222:{}",JsonUtils.toJson(currentPushRecord,false));
        if (taskEntity.getTaskStatus() == TaskStatusEnum.SENDING.getValue()) {
            Integer popNumPage = 250;
            Integer perSize = 100;
            Boolean noMore = false;
            // noMore and i = popNumPage both end the outer loop once the set is empty. The partial
            // batch built so far is still dispatched first.
            for (int i = 0; i < popNumPage && !noMore; i++) {
                List<UserMessageVo> messageList = new ArrayList<>();
                List<TaskPushLogEntity> logList = new ArrayList<>();
                for (int j = 0; j < perSize; j++) {
                    // spop removes the member at once, so a member that fails later in this
                    // iteration is not retried.
                    GroupDetailEntity user = (GroupDetailEntity) redisService.spop(UNSEND_MESSAGE_REDIS_KEY + ":" + taskEntity.getId().toString());
                    logger.info("第[{}]页第[{}]行获取的user:{}",i,j,JsonUtils.toJson(user,false));
                    if (user == null) {
                        i = popNumPage;
                        setTaskFinish(taskEntity);
                        setUserGroupStatus(taskEntity);
                        noMore = true;
                        break;
                    }
                    try{
                        UserMessageVo messageVo = new UserMessageVo();
                        BeanUtils.copyProperties(user, messageVo);
                        messageVo.setTmallOaid(user.getTmallOrderOaid());
                        messageVo.setTmallOrderNo(user.getTmallOrderNo());
                        messageVo.setTaskId(taskEntity.getId());
                        messageVo.setType(taskEntity.getMessageType());
                        messageVo.setActiveNo(taskEntity.getActiveNo());
                        messageVo.setTemplateId(taskEntity.getTemplateId() == null ? null : taskEntity.getTemplateId().toString());

                        UserGroupEntity userGroupEntity = userGroupInterface.getGroup(user.getGroupId());
                        messageVo.setGroupType(userGroupEntity != null ? userGroupEntity.getGroupType() : 0);
                        messageVo.setPlatformId(userGroupEntity != null ? userGroupEntity.getPlatformId() : null);

                        TaskPushLogEntity log = new TaskPushLogEntity();
                        log.setCustomerId(messageVo.getCustomerId());
                        log.setOpenId(messageVo.getOpenId());
                        log.setMobile(messageVo.getMobile());
                        log.setUserGroupDetailId(user.getId());
                        log.setTaskId(taskId);

                        // For AI calls, the provider name recorded on the log depends on whether
                        // the mobile contains a dash.
                        if (taskEntity.getMessageType() != null && MessageTypeEnum.AI_CALL.getValue() == taskEntity.getMessageType()) {
                            log.setAiServiceProvider(messageVo.getMobile().contains("-") ? AICallProviderTypeEnum.Yi_Zhi.getName() : AICallProviderTypeEnum.Zhi_Chi.getName());
                        }

                        log.setTaskRecordId(currentPushRecord.getId());
                        log.setPushContentType(String.valueOf(taskEntity.getMessageType()));
                        log.setActionId(taskEntity.getActionId());
                        log.setCreateTime(DateUtils.now());
                        logList.add(log);

                        // Each log is saved one at a time so its id is known before sending.
                        // Blacklist removals and failed AI-call updates later find the log by that
                        // id.
                        taskPushLogInterface.savePushLog(log);

                        logger.info("返回主键:{}", log.getId());
                        messageVo.setTaskPushLogId(log.getId());

                        messageList.add(messageVo);
                    }catch (Exception e){
                        logger.error("发送消息时报错",e);
                        throw e;
                    }
                }
                logger.info("推送任务[{}][第{}页]：{}", taskEntity.getTaskName(), i, JsonUtils.toJson(messageList, false));
                if (messageList.size() > 0) {
                    // Only MALL_ACTION, SMS and AI_CALL are dispatched here. Logs for other
                    // message types are written, but nothing is sent.
                    if (MessageTypeEnum.MALL_ACTION.getValue() == taskEntity.getMessageType()) {
                        // Mall actions go out as one delayed message per batch, with no delay and
                        // platform 1. The result is not checked.
                        pushToDelayedMQ(taskEntity.getActionId(), messageList, 0, 1);
                    }
                    if (MessageTypeEnum.SMS.getValue() == taskEntity.getMessageType()) {
                        // SMS members are checked against the blacklist again just before sending.
                        // Rejected members keep the push log written above.
                        messageList.forEach(userMessageVo -> {
                            //根据任务对象判断用户黑名单
                            if (userMessageVo != null && StringUtils.isNotEmpty(userMessageVo.getMobile())) {
                                BaseJsonVo<String> filter = mallCashInvoke.filter(
                                        1,
                                        userMessageVo.getMobile(),
                                        userMessageVo.getCustomerId(),
                                        null,
                                        null
                                );
                                logger.info("发送前判断黑名单[{}][{}]", userMessageVo.getMobile(), JsonUtils.toJson(filter, false));
                                if (!filter.isSuccess()) return;
                            }
                            logger.info("发送前判断不是黑名单{}", userMessageVo.getMobile());
                            try {
                                // Only the two listed task ids apply the ifSendAI checks to SMS;
                                // every other task sends without them.
                                boolean needSend = taskEntity.getId() == 111 || taskEntity.getId() == 113 ? ifSendAI(userMessageVo) : true;
                                if (!needSend) return;

                                // A send failure is logged per member and does not stop the rest
                                // of the batch.
                                smsMessage.pushMessage(userMessageVo);
                            } catch (Exception e) {
                                logger.error("推送短信失败[taskId={}][mobile={}]", taskId, userMessageVo.getMobile());
                            }
                        });
                    }
                    if (MessageTypeEnum.AI_CALL.getValue() == taskEntity.getMessageType()) {
                        // AI-call members are split into two lists, and each list is sent as one
                        // bulk call to its own task id.
                        List<TaskContact> contacts = new ArrayList<>();
                        List<YiZhiPhoneUser> yiZhiPhoneUserList = new ArrayList<>();
                        messageList.forEach(userMessageVo -> {
                            // ifSendAI runs first and may already have deleted the member's log.
                            // Blacklist rejections below delete it too, so dropped members leave
                            // no log behind.
                            boolean needSend = ifSendAI(userMessageVo);
                            if (!needSend) return;
                            logger.info(" userMessageVo:{}", userMessageVo.toString());
                            //根据任务对象判断用户黑名单
                            if (userMessageVo != null && StringUtils.isNotEmpty(userMessageVo.getMobile())) {
                                BaseJsonVo<String> filter = mallCashInvoke.filter(
                                        1,
                                        userMessageVo.getMobile(),
                                        userMessageVo.getCustomerId(),
                                        null,
                                        null
                                );
                                logger.info("打电话前前判断黑名单[{}][{}]", userMessageVo.getMobile(), JsonUtils.toJson(filter, false));
                                if (!filter.isSuccess()) {
                                    if (userMessageVo != null && userMessageVo.getTaskPushLogId() != null) {
                                        taskPushLogInterface.deleteByPrimaryKey(userMessageVo.getTaskPushLogId());
                                    }
                                    return;
                                }
                            }
                            logger.info("打电话前判断不是黑名单{}", userMessageVo.getMobile());

                            //6小时内只能打一次电话
                            if (redisService.get("JUST_PUSHED_AICALL_" + userMessageVo.getMobile()) != null){

                                // On a recent-call hit, the member's group detail is set back to
                                // PUSHED_REDIS and its push log is deleted.
                                GroupDetailEntity param = new GroupDetailEntity();
                                param.setId(userMessageVo.getId());
                                param.setPushStatus(GroupDetailPushStatusEnum.PUSHED_REDIS.getValue());
                                groupDetailMapper.updateByPrimaryKeySelective(param);
                                if (userMessageVo != null && userMessageVo.getTaskPushLogId() != null) {
                                    taskPushLogInterface.deleteByPrimaryKey(userMessageVo.getTaskPushLogId());
                                }
                                return;
                            } else {
                                // The guard key is written with 6*60*60 = 21600 before the call is
                                // placed. A call that later fails therefore still blocks the same
                                // mobile until the key expires.
                                redisService.save("JUST_PUSHED_AICALL_" + userMessageVo.getMobile(), "1", 6*60*60L);
                            }

                            //分流
                            if (userMessageVo.getMobile().indexOf("-") > 0){
                                // Mobiles with a dash after the first character go to
                                // yiZhiPhoneUserList, with the push log id as customerGroupId. All
                                // others become a TaskContact with the log id as outId. Either id
                                // lets a failed batch be traced back to its logs below.
                                YiZhiPhoneUser yiZhiPhoneUser = new YiZhiPhoneUser();
                                if (userMessageVo.getTaskPushLogId() != null) {
                                    yiZhiPhoneUser.setCustomerGroupId(userMessageVo.getTaskPushLogId().longValue());
                                }
                                Map<String, String> properties = new HashMap<>();
                                if (StringUtils.isNotEmpty(userMessageVo.getShopCode())) {
                                    // The shop code picks a platform label: code 25 maps to one
                                    // label, 22 or 23 to another, and anything else to the unknown
                                    // label. Members without a shop code get no properties.
                                    String name = Objects.equals(userMessageVo.getShopCode(), "25") ? "天猫" : (Objects.equals(userMessageVo.getShopCode(), "23") || Objects.equals(userMessageVo.getShopCode(), "22")) ? "京东" : "未知";
                                    properties.put("店铺平台", name);
                                    yiZhiPhoneUser.setProperties(properties);
                                }
                                yiZhiPhoneUser.setPhoneNumber(userMessageVo.getMobile());
                                yiZhiPhoneUserList.add(yiZhiPhoneUser);
                            } else {
                                TaskContact contact = new TaskContact();
                                contact.setOutId(String.valueOf(userMessageVo.getTaskPushLogId()));
                                contact.setTelephone(userMessageVo.getMobile());
                                contact.setVariable(null);
                                contacts.add(contact);
                            }
                        });
                        // A failed bulk call marks every contact's log with isSuccess 0 and the
                        // provider's message. A successful call leaves the logs unchanged.
                        if (contacts.size() > 0) {
                            logger.info("发送AI电话：{}", JsonUtils.toJson(contacts, false));
                            BaseJsonVo baseJsonVo = iAiCallService.addMobileToTask(taskEntity.getAicallTaskId(), contacts);
                            if (!baseJsonVo.isSuccess()) {
                                contacts.forEach(contact -> {
                                    if (StringUtils.isNotEmpty(contact.getOutId())) {
                                        TaskPushLogEntity log = new TaskPushLogEntity();
                                        log.setId(Integer.valueOf(contact.getOutId()));
                                        log.setIsSuccess(0);
                                        log.setErrMsg(baseJsonVo.getMessage());
                                        taskPushLogInterface.updateByPrimaryKey(log);
                                    }
                                });
                            }

                        }
                        //一知
                        if (yiZhiPhoneUserList.size() > 0) {
                            // Same failure handling for the second list, which is sent to the
                            // task's yizhiAicallTaskId with the log id carried in customerGroupId.
                            logger.info("一知发送AI电话：{}", JsonUtils.toJson(yiZhiPhoneUserList, false));
                            BaseJsonVo baseJsonVo = iAiCallService.addMobileToTask(taskEntity.getYizhiAicallTaskId(), yiZhiPhoneUserList);
                            if (!baseJsonVo.isSuccess()) {
                                yiZhiPhoneUserList.forEach(user -> {
                                    if (user.getCustomerGroupId() != null) {
                                        TaskPushLogEntity log = new TaskPushLogEntity();
                                        log.setId(user.getCustomerGroupId().intValue());
                                        log.setIsSuccess(0);
                                        log.setErrMsg(baseJsonVo.getMessage());
                                        taskPushLogInterface.updateByPrimaryKey(log);
                                    }
                                });
                            }

                        }
                    }
                }
            }
        }
        return BaseJsonVo.success(null);
    }

    /**
     * Decides whether a member may be contacted. It returns false when qyCustomerInvoke reports
     * the mobile as a qy customer, or when any successful AI-call log exists for the mobile and
     * customerId. In both cases it sets the group detail's pushStatus to -1 and deletes the
     * member's push log before returning, so callers only need to skip the member. A failed qy
     * lookup does not block.
     */
    Boolean ifSendAI(UserMessageVo userMessageVo){
        BaseJsonVo<Boolean> isQyCustomer = qyCustomerInvoke.isQyCustomer(userMessageVo.getMobile(), null);
        if (isQyCustomer.isSuccess() && isQyCustomer.getValue()){
            GroupDetailEntity param = new GroupDetailEntity();
            param.setId(userMessageVo.getId());
            param.setPushStatus(-1);
            groupDetailMapper.updateByPrimaryKeySelective(param);
            taskPushLogInterface.deleteByPrimaryKey(userMessageVo.getTaskPushLogId());
            return false;
        }
        //如果已经打电话成功过，就不打电话了
        List<TaskPushLogEntity> aiSuccLogs = taskPushLogInterface.getAISucc(userMessageVo.getMobile(), userMessageVo.getCustomerId());
        if (aiSuccLogs != null && aiSuccLogs.size() > 0) {
            GroupDetailEntity param = new GroupDetailEntity();
            param.setId(userMessageVo.getId());
            param.setPushStatus(-1);
            groupDetailMapper.updateByPrimaryKeySelective(param);
            taskPushLogInterface.deleteByPrimaryKey(userMessageVo.getTaskPushLogId());
            return false;
        }
        return true;
    }

    @Override
    public BaseJsonVo prepare45push() {
        // Delegates entirely to the mapper statement of the same name and always reports success.
        taskMapper.prepare45push();
        return BaseJsonVo.success(null);
    }

    /**
     * 获取一个任务的整个定义
     */
    @Override
    public Map<String, Object> getWholeTask(Integer taskId) {
        // Returns the task keyed by saveWholeTask's parameter names; activeNo, channelTemplateNo
        // and shortLink are not included. The id must exist. Returns null when the group has more
        // than one tag rule or the task has no content row.
        Map<String, Object> rtnMap = new HashMap<>();
        TaskEntity taskEntity = taskMapper.selectByPrimaryKey(taskId);
        rtnMap.put("taskName", taskEntity.getTaskName());
        rtnMap.put("taskDesc", taskEntity.getTaskDesc());
        rtnMap.put("taskPushType", taskEntity.getTaskPushType());
        rtnMap.put("taskType", taskEntity.getTaskType());

        TagRuleEntity param = new TagRuleEntity();
        param.setGroupId(taskEntity.getGroupId());
        List<TagRuleEntity> tagRuleList = tagRuleMapper.getList(param);
        if (tagRuleList.size() > 1) {
            return null;
        } else if (tagRuleList.size() == 1) {
            rtnMap.put("theSql", tagRuleList.get(0).getResultSql());
        } else {
            rtnMap.put("theSql", null);
        }

        TaskContentEntity taskContentParam = new TaskContentEntity();
        taskContentParam.setTaskId(taskId);
        List<TaskContentEntity> taskContentEntityList = taskContentMapper.getList(taskContentParam);
        if (taskContentEntityList == null || taskContentEntityList.size() == 0) {
            return null;
        }

        TaskContentSMSEntity taskContentSMSParam = new TaskContentSMSEntity();
        // Only the first content row is read. Its SMS and action detail rows fill smsContent,
        // chanId and wxAction, and a missing row leaves those keys null.
        taskContentSMSParam.setContentId(taskContentEntityList.get(0).getId());
        List<TaskContentSMSEntity> taskContentSMSList = taskContentSMSMapper.getList(taskContentSMSParam);

        if (taskContentSMSList != null && taskContentSMSList.size() > 0) {
            rtnMap.put("smsContent", taskContentSMSList.get(0).getContent());
            rtnMap.put("chanId", taskContentSMSList.get(0).getChanId());
        } else {
            rtnMap.put("smsContent", null);
            rtnMap.put("chanId", null);
        }

        TaskContentWxActionEntity taskContentWxActionParam = new TaskContentWxActionEntity();
        taskContentWxActionParam.setContentId(taskContentEntityList.get(0).getId());
        List<TaskContentWxActionEntity> taskContentWxActionList = taskContentWxActionMapper.getList(taskContentWxActionParam);
        if (taskContentWxActionList != null && taskContentWxActionList.size() > 0) {
            rtnMap.put("wxAction", taskContentWxActionList.get(0).getContent());
        } else {
            rtnMap.put("wxAction", null);
        }

        rtnMap.put("firstExecTime", DateUtils.formatDate(taskEntity.getExecTime(), ""));
        rtnMap.put("execPeriod", taskEntity.getExecPeriod());
        rtnMap.put("firstFetchUserTime", DateUtils.formatDate(taskEntity.getFetchTime(), ""));
        rtnMap.put("fetchUserPeriod", taskEntity.getFetchPeriod());

        return rtnMap;
    }

    @Override
    public BaseJsonVo trigger() {
        // Runs in two passes. First, tasks due for a user refetch get fetchTime set to now,
        // nextFetchTime advanced by fetchPeriod seconds, and their group's tag rule reset to UNDO
        // so its SQL runs again. Second, each unpushed task whose nextTime has arrived gets its
        // own new thread. The method returns without waiting for those threads.
        logger.info("trigger被调用");
        List<TaskEntity> taskEntities = taskMapper.getUnFetchedTasks();
        logger.info("trigger被调用：待更新用户列表：{}", JsonUtils.toJson(taskEntities, false));
        taskEntities.forEach(task -> {
            if (DateUtils.now().compareTo(task.getNextFetchTime()) >= 0) {
                task.setFetchTime(DateUtils.now());
                // The next fetch time is counted from the previous scheduled time, not from now,
                // so a late run keeps the schedule. Example: with nextFetchTime 08:00 and
                // fetchPeriod 86400, a run at 08:03 sets nextFetchTime to 08:00 the next day.
                task.setNextFetchTime(DateUtils.getAddDateBySecond(task.getNextFetchTime(), task.getFetchPeriod()));
                taskMapper.updateByPrimaryKeySelective(task);

                TagRuleEntity param = new TagRuleEntity();
                param.setGroupId(task.getGroupId());
                // getSingle must find a rule for the group, because the status reset below
                // dereferences the result.
                TagRuleEntity single = tagRuleMapper.getSingle(param);
                //单个用户组只有1个规则
                single.setExecStatus(ExecStatusEnum.UNDO.getValue());
                tagRuleMapper.updateByPrimaryKeySelective(single);
            }
        });
        logger.info("trigger被调用：2");
        List<TaskEntity> taskUnPushedTasks = taskMapper.getUnPushedTasks();
        logger.info("trigger被调用：待推送列表：{}", JsonUtils.toJson(taskUnPushedTasks, false));
        taskUnPushedTasks.forEach(task -> {
            if (DateUtils.now().compareTo(task.getNextTime()) >= 0) {
                // Order matters inside the thread. pullUserToRedis(Integer) first switches an
                // APPROVE or WAIT_FETCH task to SENDING and queues its members; only then does
                // pushTask, which acts on SENDING tasks, pop them. nextTime is not changed in this
                // method.
                new Thread(() -> {
                    logger.info("trigger被调用：要推送这个任务:{}", JsonUtils.toJson(task, false));
                    pullUserToRedis(task.getId());
                    logger.info("trigger被调用：塞完了:{}", JsonUtils.toJson(task, false));
                    pushTask(task.getId());
                    logger.info("trigger被调用：push完了:{}", JsonUtils.toJson(task, false));
                }).start();
            }
        });
        return BaseJsonVo.success(null);
    }

    @Override
    public BaseJsonVo jdSms() {
        // Sends one send-by-order SMS request through the jdcloud ydsms client over HTTPS. The
        // client uses static credentials, and the request uses fixed app, sign, template, vendor
        // and order values with no parameters. The raw response is returned as the success value,
        // and any SDK exception propagates to the caller.
        String accessKeyId =  "YOUR_ACCESS_KEY_ID";
        String secretAccessKey = "YOUR_SECRET_ACCESS_KEY";


        CredentialsProvider credentialsProvider = new StaticCredentialsProvider(accessKeyId, secretAccessKey);

        YdsmsClient ydsmsClient = YdsmsClient.builder()
                .credentialsProvider(credentialsProvider)
                .httpRequestConfig(new HttpRequestConfig.Builder()
                        .protocol(Protocol.HTTPS)
                        .build())
                .build();

        SendMessagesByOrderIdUsingPOSTRequest request = new SendMessagesByOrderIdUsingPOSTRequest();
        request.setAppId("YOUR_APP_ID");
        request.setParams(null);
        request.setSignId("YOUR_SIGN_ID");
        request.setTemplateId("YOUR_TEMPLATE_ID");
        request.setVenderId(10028198L);
        request.setOrderId(250627189257L);

        SendMessagesByOrderIdUsingPOSTResponse sendMessagesByOrderIdUsingPOSTResponse = ydsmsClient.sendMessagesByOrderIdUsingPOST(request);
        logger.info(JsonUtils.toJson(sendMessagesByOrderIdUsingPOSTResponse,false));

        return BaseJsonVo.success(sendMessagesByOrderIdUsingPOSTResponse);
    }

    @Override
    public void delMultiGroupDetail() {
        // Deletes each group detail row whose id getMultiGroupDetail returns under the DEL_ID
        // column, one delete per row. The cast requires that column to arrive as an Integer.
        List<Map<String, Object>> multiGroupDetail = groupDetailMapper.getMultiGroupDetail();
        multiGroupDetail.forEach(map->{
            groupDetailMapper.deleteByPrimaryKey((Integer) map.get("DEL_ID"));
        });

    }
}
