/*
 * Pulls orders that need automated phone follow-up from a BI source into an order table, fills in
 * their decoded contact data and pickup times, and on each scheduled run decides per order which
 * template and attempt number applies before sending an SMS and queuing an AI call.
 * syncOrderEveryFiveMinute inserts the rows, syncOrderDataEveryFiveMinute enriches them, and
 * makeTheCallEveryFiveMinute reads them back; orders whose mobile is still masked with '*' are
 * skipped until the enrichment has written the real number. Every SMS or call first inserts a log
 * row, updates that same row with the send outcome, and copies time and result into the order's
 * per-attempt columns through recordPushResult. aiCallBack later updates the log row by id and
 * writes the final result into those columns. Redis holds the run lock, a short per-mobile
 * duplicate guard and the cached call-service token.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.cache.RedisService;
import cc.mirifen.baseservice.constant.AiTemplateEnum;
import cc.mirifen.baseservice.constant.BaseResultEnum;
import cc.mirifen.baseservice.dao.AiCallOrderLogMapper;
import cc.mirifen.baseservice.dao.AiCallOrderMapper;
import cc.mirifen.baseservice.entity.AiCallOrderEntity;
import cc.mirifen.baseservice.entity.AiCallOrderLogEntity;
import cc.mirifen.baseservice.entity.TaskPushLogEntity;
import cc.mirifen.baseservice.entity.TemplateEntity;
import cc.mirifen.baseservice.exception.BaseException;
import cc.mirifen.baseservice.model.sms.MessageContentDTO;
import cc.mirifen.baseservice.service.IAiCallService;
import cc.mirifen.baseservice.service.ITemplateService;
import cc.mirifen.baseservice.service.TaskPushLogInterface;
import cc.mirifen.baseservice.service.apiinvoke.active.ActiveInvoke;
import cc.mirifen.baseservice.service.apiinvoke.bi.BiInvoke;
import cc.mirifen.baseservice.service.apiinvoke.cms.CorpTagInvoke;
import cc.mirifen.baseservice.service.apiinvoke.mall.MallCashInvoke;
import cc.mirifen.baseservice.service.apiinvoke.mall.QyCustomerInvoke;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.ids.RandomUtils;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.utils.thread.ThreadPool;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.aicall.AiCallConstant;
import cc.mirifen.sms.aicall.YiZhiAiCallConstant;
import cc.mirifen.sms.aicall.commons.in.TaskContact;
import cc.mirifen.sms.aicall.commons.in.YiZhiPhoneUser;
import cc.mirifen.sms.aicall.commons.out.TokenInfo;
import cc.mirifen.sms.service.IMessageService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * Spring bean for IAiCallService that also receives itself through the iAiCallService field;
 * aiCall reaches addMobileToTask through that field, not through this.
 */
@Service
public class AiCallService implements IAiCallService {

    protected final Logger logger = LoggerFactory.getLogger(getClass());

    @Autowired
    RedisService redisService;
    @Autowired
    AiCallOrderMapper aiCallOrderMapper;
    @Autowired
    MallCashInvoke mallCashInvoke;
    @Autowired
    private QyCustomerInvoke qyCustomerInvoke;
    /**
     * Reference to this service's own interface bean, used by aiCall for the Long overload of
     * addMobileToTask.
     */
    @Autowired
    private IAiCallService iAiCallService;
    @Autowired
    private TaskPushLogInterface taskPushLogInterface;
    @Autowired
    private AiCallOrderLogMapper aiCallOrderLogMapper;
    @Autowired
    private ITemplateService templateService;
    @Autowired
    ActiveInvoke activeInvoke;
    @Autowired
    private IMessageService messageService;
    @Autowired
    CorpTagInvoke corpTagInvoke;
    @Autowired
    BiInvoke biInvoke;

    /**
     * Highest logistics attempt number the branch chain can choose; the branch for attempt n also
     * requires this value to be at least n, so with 2 only attempts 1 and 2 are ever picked.
     */
    private static final Integer WULIU_CALL_TIMES = 2;
    /**
     * Same limit for the confirm-time branches; at 2, the branches for attempts 3 and 4 never
     * match.
     */
    private static final Integer HUISHOU_CALL_TIMES = 2;
    /**
     * Minimum gap in seconds between one attempt's recorded call time and choosing the next
     * attempt; the check is strictly greater, so a first call at 09:00:00 allows the second from
     * 09:10:01.
     */
    private static final Long Call_DELAY_SECOND = 600L;//10分钟

    //todo 定时1:同步订单
    @Override
    public BaseJsonVo syncOrderEveryFiveMinute() {
        // The work runs on the shared pool, so the caller gets the "started" response at once and
        // learns nothing of the outcome; results appear only in the log.
        ThreadPool.services.execute(new Runnable() {
            @Override
            public void run() {
                BaseJsonVo<List<Map<String, Object>>> aiCallOrders = null;
                final long startTime = System.currentTimeMillis();
                try {
                    logger.info("[同步AI电话订单]开始");
                    // Each map is one order row as returned by BI, passed unchanged to the bulk
                    // insert, so its keys must match what insertSyncOrders expects.
                    aiCallOrders = biInvoke.getAiCallSyncOrders();
                    if (aiCallOrders.isSuccess()) {
                        logger.info("[同步AI电话订单]从BI获取需要同步的AI订单成功，耗时：{}ms。本次同步了[{}]条", System.currentTimeMillis() - startTime,
                                aiCallOrders.getValue() == null ? 0 : aiCallOrders.getValue().size());
                        // A successful but null or empty result inserts nothing and is logged as
                        // an error rather than treated as a normal idle run.
                        if (aiCallOrders.getValue() != null && !aiCallOrders.getValue().isEmpty()) {
                            // Returns the number of rows the mapper reports as inserted, which is
                            // only logged.
                            int i = aiCallOrderMapper.insertSyncOrders(aiCallOrders.getValue());
                            logger.info("[同步AI电话订单]插入成功条数：{}", i);
                        } else {
                            logger.error("[同步AI电话订单]从BI获取需要同步的AI订单成功，但是订单为空");
                        }
                    } else {
                        logger.error("[同步AI电话订单]从BI获取需要同步的AI订单失败:{}", JsonUtils.toJson(aiCallOrders, false));
                    }
                } catch (Exception e) {
                    // Any exception from BI or the insert ends here, so a failed run leaves the
                    // pool thread usable and just logs the elapsed time.
                    logger.error("[同步AI电话订单]同步AI电话的订单异常，耗时：{}ms。", System.currentTimeMillis() - startTime, e);
                }
            }
        });
        return BaseJsonVo.success("开始同步", null);
    }

    //todo 定时2：同步真实信息和同步提货时间
    @Override
    public BaseJsonVo syncOrderDataEveryFiveMinute() {
        // Runs synchronously on the caller's thread, unlike the order sync above.
        logger.info("同步数据属性");
        // Rows carry ORDER_NO, PHONE and PERSON; each one overwrites the masked consignee data of
        // the matching order.
        BaseJsonVo<List<Map<String, Object>>> mobileForAiCallRst = biInvoke.getMobileForAiCall();
        if (mobileForAiCallRst.isSuccess()) {
            List<Map<String, Object>> mobiles = mobileForAiCallRst.getValue();
            mobiles.forEach(mobile -> {
                // A fresh entity holding only the key and the changed fields, so the selective
                // update leaves every other column of the order as it was.
                AiCallOrderEntity param = new AiCallOrderEntity();
                param.setOrderNo((String) mobile.get("ORDER_NO"));
                param.setConsigneeMobile((String) mobile.get("PHONE"));
                param.setConsigneeName((String) mobile.get("PERSON"));
                // Stamps when the real mobile arrived; the same run does not depend on this value.
                param.setDecodeMobileTime(DateUtils.now());
                aiCallOrderMapper.updateByPrimaryKeySelective(param);
            });
        }
        // Pickup-time sync is independent of the mobile sync, so a failed mobile fetch still lets
        // pickup times be written.
        BaseJsonVo<List<Map<String, Object>>> pickupTimesForAiCallRst = biInvoke.getPickupTimeForAiCall();
        if (pickupTimesForAiCallRst.isSuccess()) {
            List<Map<String, Object>> pickupTimes = pickupTimesForAiCallRst.getValue();
            pickupTimes.forEach(pickupTime -> {
                AiCallOrderEntity param = new AiCallOrderEntity();
                param.setOrderNo((String) pickupTime.get("ORDER_NO"));
                // The PICKUP_TIME string is parsed by DateUtils.getDateFromString; its accepted
                // format is whatever that helper supports.
                param.setRealPickupTime(DateUtils.getDateFromString((String) pickupTime.get("PICKUP_TIME")));
                aiCallOrderMapper.updateByPrimaryKeySelective(param);
            });
        }
        return BaseJsonVo.success(null);
    }


    @Override
    public BaseJsonVo makeTheCallEveryFiveMinute() {
        logger.info("执行AI电CALL");
        // Any value under the lock key means an earlier run still has tasks in flight, so this run
        // does nothing and reports success.
        if (redisService.get("NEW_AI_CALL_IS_CALLING") != null) {
            logger.info("正在执行，上次没有执行完:{}", redisService.get("NEW_AI_CALL_IS_CALLING"));
            return BaseJsonVo.success("正在执行，上次没有执行完", null);
        }
        // The 30-minute TTL releases the lock even if this run dies before its last order removes it.
        redisService.save("NEW_AI_CALL_IS_CALLING", DateUtils.now(null), 30 * 60L);//30分钟过期
        logger.info("执行AI电CALL-1");
        // Loads the candidate orders once; each is then handled in its own pool task, and the
        // method returns before they finish.
        List<AiCallOrderEntity> toCallOrders = aiCallOrderMapper.getToCallOrders();
        logger.info("检索到总量：{}", toCallOrders.size());
        // Starts at the number of tasks; every task decrements it in its finally block, so
        // whichever finishes last sees zero.
        AtomicInteger unfinished = new AtomicInteger(toCallOrders.size());
        toCallOrders.forEach(order -> {
            ThreadPool.services.execute(() -> {
                try {
                    logger.info("检索到-0：orderNo={},moobile={}", order.getOrderNo(), order.getConsigneeMobile());
                    //todo 0-手机号未解密的，不打电话
                    if (order.getConsigneeMobile().contains("*")) {
                        logger.info("手机未解密，订单不打电话[orderNo={}][mobile={}]", order.getOrderNo(), order.getConsigneeMobile());
                        return;
                    }
                    //todo 0-1 是否加企微了
                    BaseJsonVo<Boolean> isQyCustomer = qyCustomerInvoke.isQyCustomer(order.getConsigneeMobile(), order.getBuyerId());
                    // A failed lookup is handled like a positive one: either way the order is
                    // cancelled with the added-to-WeCom reason and never called.
                    if (!isQyCustomer.isSuccess() || isQyCustomer.getValue()) {
                        logger.info("判断为已加企微，订单不打电话[orderNo={}][mobile={}][buyerid={}]", order.getOrderNo(), order.getConsigneeMobile(), order.getBuyerId());
                        this.cancelOrder(order.getOrderNo(), "已加企微");
                        return;
                    }

                    //todo 1-获取需要拨打的电话属性
                    AiTemplateEnum aiTemplateEnum = null;
                    // Attempt number 1 to 4 for the chosen template; recordPushResult uses it to
                    // pick which time and result columns to fill.
                    Integer index = null;
                    logger.info("检索到-1：orderNo={},mobile={}", order.getOrderNo(), order.getConsigneeMobile());
                    // Only orders without a pickup time are rechecked against the source order
                    // status.
                    if (order.getRealPickupTime() == null) {
                        //1.1 检测一下订单状态是否到了提货，若到了就记录提货时间
                        Integer orderStatus = aiCallOrderMapper.getOriginOrderStatus(order.getOrderNo());
                        // A status above 10 counts as picked up: now becomes the pickup time,
                        // which also takes the order out of every repurchase and logistics branch
                        // below.
                        if (orderStatus > 10) {
                            order.setRealPickupTime(DateUtils.now());
                            if (orderStatus == 45) {
                                //状态为45的订单直接删除
                                aiCallOrderMapper.deleteByPrimaryKey(order.getOrderNo());
                                return;
                            }
                            // Persists the new pickup time before branch selection so it is saved
                            // even if no template matches.
                            aiCallOrderMapper.updateByPrimaryKeySelective(order);
                        }
                    }
                    // The branches are tried in order and the first match wins; for example
                    // IsRepurchase 1, OrderIsCw 1, no pickup time and no first cold call time
                    // selects the cold template with attempt 1.
                    if (order.getRealPickupTime() == null
                            && order.getIsRepurchase() != null && order.getIsRepurchase() == 1
                            && order.getOrderIsCw() == 1 && order.getMultiBuyColdCallTime1() == null) {
                        // Only first attempts set a should-call time; it is held on the order in
                        // memory and saved by the final update after the call.
                        aiTemplateEnum = AiTemplateEnum.MILK_COLD_TEMPLATE;
                        index = 1;
                        order.setMultiColdShouldCallTime(DateUtils.now());
                    } else if (order.getRealPickupTime() == null && order.getIsRepurchase() != null && order.getIsRepurchase() == 1
                            && order.getOrderIsCw() == 1 && order.getMultiBuyColdCallTime1() != null
                            && order.getMultiBuyColdCallTime2() == null
                            && DateUtils.getDateDiffSecond(order.getMultiBuyColdCallTime1(), DateUtils.now()) > Call_DELAY_SECOND) {
                        // Second cold attempt: needs the first call time recorded and more than
                        // 600 seconds old, e.g. first call 09:00:00 and now 09:10:01 gives 601 >
                        // 600.
                        aiTemplateEnum = AiTemplateEnum.MILK_COLD_TEMPLATE;
                        index = 2;
                    } else if (order.getRealPickupTime() == null && order.getIsRepurchase() != null && order.getIsRepurchase() == 1
                            && order.getOrderIsCw() == 2 && order.getMultiBuyNormalCallTime1() == null) {
                        // Same as the cold first attempt but for OrderIsCw 2, recording the
                        // normal-template should-call time.
                        aiTemplateEnum = AiTemplateEnum.MILK_NORMAL_TEMPLATE;
                        index = 1;
                        order.setMultiNomalShouldCallTime(DateUtils.now());
                    } else if (order.getRealPickupTime() == null && order.getIsRepurchase() != null && order.getIsRepurchase() == 1
                            && order.getOrderIsCw() == 2 && order.getMultiBuyNormalCallTime1() != null
                            && order.getMultiBuyNormalCallTime2() == null
                            && DateUtils.getDateDiffSecond(order.getMultiBuyNormalCallTime1(), DateUtils.now()) > Call_DELAY_SECOND) {
                        // Second normal attempt, with the same 600-second wait after the first
                        // normal call.
                        aiTemplateEnum = AiTemplateEnum.MILK_NORMAL_TEMPLATE;
                        index = 2;
                    } else if (order.getCreateTime() != null && order.getIsRepurchase() != null && order.getIsRepurchase() == 0
                            && order.getRealPickupTime() == null && order.getCreateCallTime1() == null) {
                        // Non-repurchase orders (IsRepurchase 0) with a create time and no pickup
                        // yet get the logistics template, starting at attempt 1.
                        aiTemplateEnum = AiTemplateEnum.WULIU_TEMPLATE;
                        index = 1;
                        order.setPickupShouldCallTime(DateUtils.now());
                    } else if (order.getCreateTime() != null && order.getIsRepurchase() != null && order.getIsRepurchase() == 0
                            && order.getRealPickupTime() == null && order.getCreateCallTime1() != null
                            && order.getCreateCallTime2() == null
                            && DateUtils.getDateDiffSecond(order.getCreateCallTime1(), DateUtils.now()) > Call_DELAY_SECOND && WULIU_CALL_TIMES >= 2) {
                        // Second logistics attempt, allowed because WULIU_CALL_TIMES is 2 and the
                        // first call is more than 600 seconds old.
                        aiTemplateEnum = AiTemplateEnum.WULIU_TEMPLATE;
                        index = 2;
                    } else if (order.getCreateTime() != null && order.getIsRepurchase() != null && order.getIsRepurchase() == 0
                            && order.getRealPickupTime() == null && order.getCreateCallTime2() != null
                            && order.getCreateCallTime3() == null
                            && DateUtils.getDateDiffSecond(order.getCreateCallTime2(), DateUtils.now()) > Call_DELAY_SECOND && WULIU_CALL_TIMES >= 3) {
                        // Requires WULIU_CALL_TIMES of at least 3, so with the current value of 2
                        // this branch and the next never match.
                        aiTemplateEnum = AiTemplateEnum.WULIU_TEMPLATE;
                        index = 3;
                    } else if (order.getCreateTime() != null && order.getIsRepurchase() != null && order.getIsRepurchase() == 0
                            && order.getRealPickupTime() == null && order.getCreateCallTime3() != null
                            && order.getCreateCallTime4() == null
                            && DateUtils.getDateDiffSecond(order.getCreateCallTime3(), DateUtils.now()) > Call_DELAY_SECOND && WULIU_CALL_TIMES >= 4) {
                        aiTemplateEnum = AiTemplateEnum.WULIU_TEMPLATE;
                        index = 4;
                    } else if (order.getConfirmTime() != null && order.getConfirmCallTime1() == null) {
                        // Confirm-time branches check neither the repurchase flag nor the pickup
                        // time, so an order with a confirm time that fell through every branch
                        // above lands here.
                        aiTemplateEnum = AiTemplateEnum.HUISHOU_TEMPLATE;
                        index = 1;
                        order.setConfirmShouldCallTime(DateUtils.now());
                    } else if (order.getConfirmTime() != null && order.getConfirmCallTime1() != null
                            && order.getConfirmCallTime2() == null
                            && DateUtils.getDateDiffSecond(order.getConfirmCallTime1(), DateUtils.now()) > Call_DELAY_SECOND && HUISHOU_CALL_TIMES >= 2) {
                        // Second confirm attempt, again after the 600-second wait on the first
                        // confirm call time.
                        aiTemplateEnum = AiTemplateEnum.HUISHOU_TEMPLATE;
                        index = 2;
                    } else if (order.getConfirmTime() != null && order.getConfirmCallTime2() != null
                            && order.getCreateCallTime3() == null
                            && DateUtils.getDateDiffSecond(order.getConfirmCallTime2(), DateUtils.now()) > Call_DELAY_SECOND && HUISHOU_CALL_TIMES >= 3) {
                        // Requires HUISHOU_CALL_TIMES of at least 3, so with the current value of
                        // 2 this branch and the next never match.
                        aiTemplateEnum = AiTemplateEnum.HUISHOU_TEMPLATE;
                        index = 3;
                    } else if (order.getConfirmTime() != null && order.getConfirmCallTime3() != null
                            && order.getCreateCallTime4() == null
                            && DateUtils.getDateDiffSecond(order.getConfirmCallTime3(), DateUtils.now()) > Call_DELAY_SECOND && HUISHOU_CALL_TIMES >= 4) {
                        aiTemplateEnum = AiTemplateEnum.HUISHOU_TEMPLATE;
                        index = 4;
                    }

                    //todo 2-过滤：未匹配、一件代发、黑名单
                    if (aiTemplateEnum == null) {
                        logger.error("没有匹配到要拨打的电话,orderNo={}", order.getOrderNo());
                        return;
                    }
                    //todo 2.1 一件代发的订单，不拨打电话
                    if ("14".equals(order.getShopCode())) {
                        logger.info("判断为一件代发，订单不打电话[orderNo={}][mobile={}][buyerid={}]", order.getOrderNo(), order.getConsigneeMobile(), order.getBuyerId());
                        cancelOrder(order.getOrderNo(), "一件代发");
                        return;
                    }
                    //todo 2.2 黑名单过滤
                    if (order.getConsigneeMobile().length() == 11) {
                        // The last argument is the template name plus four random lowercase
                        // letters; any unsuccessful answer, including a service failure, cancels
                        // the order as blocked.
                        BaseJsonVo<String> filter = mallCashInvoke.filter(1, order.getConsigneeMobile() == null ? "" : order.getConsigneeMobile(),
                                order.getBuyerId() == null ? "" : order.getBuyerId(),
                                "", aiTemplateEnum.getName() + RandomUtils.generateLowerString(4));
                        if (!filter.isSuccess()) {
                            logger.info("判断为黑名单，订单不打电话[orderNo={}][mobile={}][buyerid={}][result={}]", order.getOrderNo(), order.getConsigneeMobile(), order.getBuyerId(), JsonUtils.toJson(filter, false));
                            this.cancelOrder(order.getOrderNo(), "黑名单");
                            return;
                        }
                    }

                    //todo 3-打电话
                    if (aiTemplateEnum != null && index != null) {
                        logger.info("检索到-2：orderNo={},moobile={},aiTemplateEnum={},index={}", order.getOrderNo(), order.getConsigneeMobile(),
                                aiTemplateEnum.getName(), index);
                        //todo a、是否拨打通过
                        Boolean calledAndAnswered = hasCalledAndAnswered(order.getConsigneeMobile(), aiTemplateEnum.getName() + "电话");
                        if (calledAndAnswered) {
                            logger.info("判断为已拨通过，订单不打电话[orderNo={}][mobile={}][buyerid={}]", order.getOrderNo(), order.getConsigneeMobile(), order.getBuyerId());
                            this.cancelOrder(order.getOrderNo(), "已拨通过");
                            return;
                        }
                        logger.info("检索到-3：orderNo={},moobile={},aiTemplateEnum={},index={}", order.getOrderNo(), order.getConsigneeMobile(),
                                aiTemplateEnum.getName(), index);
                        //todo c、发送短信
                        if (index == 1) {
                            this.sendSms(order, aiTemplateEnum, index);
                        }
                        //todo d、拨打电话
                        this.aiCall(order, aiTemplateEnum, index);
                        //todo e、更新订单状态
                        aiCallOrderMapper.updateByPrimaryKeySelective(order);
                        logger.info("检索到-4：orderNo={},moobile={},aiTemplateEnum={},index={}", order.getOrderNo(), order.getConsigneeMobile(),
                                aiTemplateEnum.getName(), index);
                    } else {
                        logger.info("检索到但是不推：orderNo={},moobile={},aiTemplateEnum={},index={}", order.getOrderNo(), order.getConsigneeMobile(),
                                aiTemplateEnum == null ? "未匹配到" : aiTemplateEnum.getName(), index);
                    }
                } catch (Exception e) {
                    // After an exception the order may be partly written, for example an SMS log
                    // and time without a call; the next run chooses again from what was saved.
                    logger.error("检索到但是异常：orderNo={},mobile={}", order.getOrderNo(), order.getConsigneeMobile(), e);
                    logger.error("检索到但是异常2", e);
                } finally {
                    // The last order to finish removes the lock, so the next run waits for this one.
                    if (unfinished.decrementAndGet() == 0) {
                        redisService.delete("NEW_AI_CALL_IS_CALLING");
                    }
                }
            });
        });
        // With no orders no task ever runs its finally block, so the lock has to be removed here
        // or it would stay until its 30-minute expiry.
        if (toCallOrders.isEmpty()) {
            redisService.delete("NEW_AI_CALL_IS_CALLING");
        }
        return BaseJsonVo.success("", null);
    }

    //已经拨打成功
    Boolean hasCalledAndAnswered(String mobile, String pushContent) {
        //todo a 看工单系统有没有记录
        if (redisService.get("NEW_AI_CALL_HAS_CALLED_" + mobile) != null) {
            // Any key for this mobile from the last 300 seconds counts as already reached; so when
            // two orders in one run share a mobile, the second is cancelled as already called.
            return true;
        }
        // The mark is written before the lookups, so it is set whether or not an earlier success
        // is found.
        redisService.save("NEW_AI_CALL_HAS_CALLED_" + mobile, 1, 300L);
        // First source: successful records for this mobile in the task push log.
        List<TaskPushLogEntity> aiSucc = taskPushLogInterface.getAISucc(mobile, null);
        if (aiSucc != null && aiSucc.size() > 0) {
            return true;
        }

        //todo b 看AI本身有没有记录
        //查询该手机号是否已有推送成功的记录
        List<AiCallOrderLogEntity> list = aiCallOrderLogMapper.getHasPushedSuccess(mobile);

        return list != null && list.size() > 0;
    }

    /**
     * Marks the order cancelled with the given reason and sets at most one flag, chosen by
     * substring of the reason; the shop-code reason sets none of the three.
     */
    BaseJsonVo cancelOrder(String orderNo, String cancelReason) {
        AiCallOrderEntity orderEntity = new AiCallOrderEntity();
        orderEntity.setOrderNo(orderNo);
        orderEntity.setIsCalcel(1);
        orderEntity.setCancelReason(cancelReason);
        if (cancelReason.contains("黑名单")) {
            orderEntity.setCustomerIsBlack(1);
        } else if (cancelReason.contains("已加企微")) {
            orderEntity.setCustomerIsQw(1);
        } else if (cancelReason.contains("已拨通过")) {
            orderEntity.setMobileCustomHasCalled(1);
        }
        // Selective update, so only the cancel fields change and the order's call history stays.
        aiCallOrderMapper.updateByPrimaryKeySelective(orderEntity);
        return BaseJsonVo.success(null);
    }

    //todo 发送短信
    BaseJsonVo sendSms(AiCallOrderEntity order, AiTemplateEnum aiTemplateEnum, Integer index) {
        //1.记录发送短信的日志
        AiCallOrderLogEntity log = new AiCallOrderLogEntity();
        log.setOrderNo(order.getOrderNo());
        log.setMobile(order.getConsigneeMobile());
        log.setPushContent(aiTemplateEnum.getName() + "短信");
        log.setPushIndex(index);
        log.setCreateTime(DateUtils.now());
        log.setPushType(1);
        // The log row is inserted first so it has an id; every later outcome, success or failure,
        // updates this same row.
        aiCallOrderLogMapper.insert(log);
        logger.info("返回主键:{}", log.getId());

        //3.发送短信
        MessageContentDTO messageDTO = new MessageContentDTO();
        messageDTO.setMobile(order.getConsigneeMobile());
        messageDTO.setShopCode(order.getShopCode());
        messageDTO.setTmallOrderNo(order.getOrderNo());
        messageDTO.setTmallOaid(order.getTmallOaid());
        messageDTO.setTemplateId(String.valueOf(aiTemplateEnum.getValue()));
        // The template is looked up by the enum's value, the same number sent as templateId; both
        // platform template codes are copied whatever the shop.
        TemplateEntity template = templateService.getTemplateEntity(aiTemplateEnum.getValue());
        messageDTO.setJdTemplateCode(template.getJdTemplateCode());
        messageDTO.setTmallTemplateCode(template.getTmallTemplateCode());
        //4.同业务处理方式，生成短链接
        if (StringUtils.isNotEmpty(template.getShortLink())) {
            // A link already on the fixed short-link host is appended to the template text as it
            // is, without calling the short-link service.
            if (template.getShortLink().contains("//t.shortlink.example")) {
                if (StringUtils.isNotEmpty(template.getTemplate())) {
                    template.setTemplate(template.getTemplate() + template.getShortLink());
                }
            } else {
                String url = template.getShortLink();
                // For shop codes 22, 23 and 25 with a 16-character mobile containing '-', the
                // mobile parameter is stripped from the link; e.g. "...&mobile=${mobile}" becomes
                // "...".
                if ((("22".equals(order.getShopCode()) || "23".equals(order.getShopCode())||"25".equals(order.getShopCode())) && order.getConsigneeMobile().length() == 16) && order.getConsigneeMobile().contains("-")) {
                    url = template.getShortLink().replaceAll("&mobile=\\$\\{mobile}", "").replaceAll("mobile=\\$\\{mobile}", "");
                    if ("22".equals(order.getShopCode()) || "23".equals(order.getShopCode())) {
                        // For shop codes 22 and 23 a mobile like "aaaaaaaaaaa-bbbb" is split:
                        // "aaaaaaaaaaa" becomes the recipient, "#bbbb#" is put in front of the
                        // template text, and the shop code is cleared.
                        String[] split = messageDTO.getMobile().split("-");
                        messageDTO.setMobile(split[0]);
                        messageDTO.setShopCode(null);
                        template.setTemplate("#" + split[1] + "#" + template.getTemplate());
                    }
                } else {
                    String regex = "\\$\\{mobile}";
                    Pattern pattern = Pattern.compile(regex);
                    Matcher matcher = pattern.matcher(url);
                    // Every other order gets each ${mobile} placeholder in the link replaced by
                    // its mobile before shortening.
                    url = matcher.replaceAll(messageDTO.getMobile());
                }

                // Asks the short-link service for a short URL; the label passed is the template
                // name plus a fixed suffix.
                BaseJsonVo jsonVo = activeInvoke.getShortLink(url, "", aiTemplateEnum.getName() + "电CALL短信");
                logger.info("生成短链，调cms:{}", JsonUtils.toJson(jsonVo, false));
                // A failed request is replaced by a success holding a fixed public short link, so
                // the message still carries a link.
                if (!jsonVo.isSuccess()) {
                    //失败则使用公共链接
                    jsonVo = BaseJsonVo.success("http://t.shortlink.example/x1901p0");
                }

                if (!jsonVo.isSuccess()) {
                    logger.error("动态生成短连接异常,url={},message={}", url, jsonVo.getMessage());
                    log.setIsSuccess(0);
                    log.setErrMsg(jsonVo.getMessage());

                    if ("25".equals(messageDTO.getShopCode()) && messageDTO.getMobile().contains("-")) {
                        log.setThirdService("聚石塔");
                    } else {
                        log.setThirdService("梦网");
                    }

                    aiCallOrderLogMapper.updateByPrimaryKeySelective(log);
                    recordPushResult(order, aiTemplateEnum, index, 1, 0);
                    throw new BaseException(BaseResultEnum.GENERATE_SHORT_LINK);
                }
                // The short URL is both stored on the message and appended to the template text,
                // which then becomes the message content.
                url = jsonVo.getValue().toString();
                messageDTO.setShortUrl(url);
                if (StringUtils.isNotEmpty(template.getTemplate())) {
                    template.setTemplate(template.getTemplate() + url);
                }
                messageDTO.setContent(template.getTemplate());
            }
        }
        //发送短信
        BaseJsonVo sendRst = null;
        {
            // Sends the message; the result decides the log row's success flag and error text.
            sendRst = messageService.send(messageDTO);
            //5.更新记录发送短信的日志
            log.setPushThirdTime(DateUtils.now());
            log.setIsSuccess(sendRst.isSuccess() ? 1 : 0);
            log.setErrMsg(sendRst.isSuccess() ? null : sendRst.getMessage());

            // The third-party label depends on shop code 25 and a '-' in the mobile as it stands
            // now, after the split above has cleared shop codes 22 and 23.
            if ("25".equals(messageDTO.getShopCode()) && messageDTO.getMobile().contains("-")) {
                log.setThirdService("聚石塔");
            } else {
                log.setThirdService("梦网");
            }

            aiCallOrderLogMapper.updateByPrimaryKeySelective(log);
        }
        // pushType 1 marks this as the SMS, so the SMS time and result columns for this attempt
        // are filled.
        recordPushResult(order, aiTemplateEnum, index, 1, sendRst.isSuccess() ? 1 : 0);
        return sendRst;
    }

    //todo 电话
    BaseJsonVo aiCall(AiCallOrderEntity order, AiTemplateEnum aiTemplateEnum, Integer index) {
        //1.记录拨打电话的日志
        AiCallOrderLogEntity log = new AiCallOrderLogEntity();
        log.setOrderNo(order.getOrderNo());
        log.setMobile(order.getConsigneeMobile());
        log.setPushContent(aiTemplateEnum.getName() + "电话");
        log.setPushIndex(index);
        log.setCreateTime(DateUtils.now());
        // pushType 2 marks a call; the pushContent written here (template name plus the call
        // suffix) is the text aiCallBack later compares against.
        log.setPushType(2);

        log.setThirdService("一知");

        // Inserting first gives the row an id before the call is queued.
        aiCallOrderLogMapper.insert(log);
        logger.info("返回主键:{}", log.getId());
        List<YiZhiPhoneUser> yiZhiPhoneUserList = new ArrayList<>();
        YiZhiPhoneUser yiZhiPhoneUser = new YiZhiPhoneUser();
        if (log.getId() != null) {
            // The log id is sent as the contact's customer group id; aiCallBack later finds the
            // log row by id.
            yiZhiPhoneUser.setCustomerGroupId(log.getId().longValue());
        }
        Map<String,String> properties = new HashMap<>();
        if(StringUtils.isNotEmpty(order.getShopCode())){
            // Shop code 25 maps to one platform label, 22 and 23 to another, and any other
            // non-empty code to the unknown label.
            String name =  Objects.equals(order.getShopCode(),"25")?"天猫":(Objects.equals(order.getShopCode(),"23")||Objects.equals(order.getShopCode(),"22"))?"京东":"未知";
            properties.put("店铺平台",name);
            // Properties are attached only when the order has a shop code; otherwise the contact
            // carries none.
            yiZhiPhoneUser.setProperties(properties);
        }
        yiZhiPhoneUser.setPhoneNumber(order.getConsigneeMobile());
        yiZhiPhoneUserList.add(yiZhiPhoneUser);

        // The list always holds exactly the one contact built above, so this block always runs.
        if (yiZhiPhoneUserList.size() > 0) {
            logger.info("一知AI电话参数：{}", JsonUtils.toJson(yiZhiPhoneUserList, false));
            // The provider task id comes from the template enum, so each template queues into its
            // own call task.
            BaseJsonVo addResult = iAiCallService.addMobileToTask(aiTemplateEnum.getAiYiZhiTaskId(), yiZhiPhoneUserList);
            // On failure the log row is marked failed with the provider's message, and the order
            // records the call time with result 0.
            if (!addResult.isSuccess()) {
                logger.error("一知AI电话接口调用失败：{}", addResult.getMessage());
                yiZhiPhoneUserList.forEach(user -> {
                    if (user.getCustomerGroupId() != null) {
                        log.setPushThirdTime(DateUtils.now());
                        log.setIsSuccess(0);
                        log.setErrMsg(addResult.getMessage());
                        aiCallOrderLogMapper.updateByPrimaryKeySelective(log);
                        recordPushResult(order, aiTemplateEnum, index, 2, 0);
                    }
                });
            } else {
                logger.info("一知AI电话接口调用成功：{}", addResult.getMessage());
                // On success only the push time is written to the log, leaving the success flag
                // for the callback; the order still gets result 0 until aiCallBack overwrites it.
                yiZhiPhoneUserList.forEach(user -> {
                    if (user.getCustomerGroupId() != null) {
                        log.setPushThirdTime(DateUtils.now());
                        aiCallOrderLogMapper.updateByPrimaryKeySelective(log);
                        recordPushResult(order, aiTemplateEnum, index, 2, 0);
                    }
                });
            }
        }
        return BaseJsonVo.success("", null);
    }

    //更新记录，虽然更新2次，暂时就这样了
    BaseJsonVo recordPushResult(AiCallOrderEntity order, AiTemplateEnum aiTemplateEnum, Integer index, Integer pushType, Integer isSucc) {
        //多买冷链
        if (aiTemplateEnum == AiTemplateEnum.MILK_COLD_TEMPLATE) {
            // pushType 1 fills SMS columns and 2 fills call columns; e.g. the logistics template
            // with index 2 and pushType 2 sets createCallTime2 and createCallResult2 to now and
            // isSucc.
            if (index == 1) {
                if (pushType == 1) {
                    order.setMultiBuyColdSmsTime1(DateUtils.now());
                    order.setMultiBuyColdSmsResult1(isSucc);
                } else if (pushType == 2) {
                    order.setMultiBuyColdCallTime1(DateUtils.now());
                    order.setMultiBuyColdCallResult1(isSucc);
                }
            } else if (index == 2) {
                if (pushType == 1) {
                    order.setMultiBuyColdSmsTime2(DateUtils.now());
                    order.setMultiBuyColdSmsResult2(isSucc);
                } else if (pushType == 2) {
                    order.setMultiBuyColdCallTime2(DateUtils.now());
                    order.setMultiBuyColdCallResult2(isSucc);
                }
            }
        }
        //多买常温
        else if (aiTemplateEnum == AiTemplateEnum.MILK_NORMAL_TEMPLATE) {
            // The normal repurchase template, like the cold one, has only two attempt columns, so
            // index 3 or 4 sets nothing here.
            if (index == 1) {
                if (pushType == 1) {
                    order.setMultiBuyNormalSmsTime1(DateUtils.now());
                    order.setMultiBuyNormalSmsResult1(isSucc);
                } else if (pushType == 2) {
                    order.setMultiBuyNormalCallTime1(DateUtils.now());
                    order.setMultiBuyNormalCallResult1(isSucc);
                }
            } else if (index == 2) {
                if (pushType == 1) {
                    order.setMultiBuyNormalSmsTime2(DateUtils.now());
                    order.setMultiBuyNormalSmsResult2(isSucc);
                } else if (pushType == 2) {
                    order.setMultiBuyNormalCallTime2(DateUtils.now());
                    order.setMultiBuyNormalCallResult2(isSucc);
                }
            }
        }
        //物流
        else if (aiTemplateEnum == AiTemplateEnum.WULIU_TEMPLATE) {
            // The logistics and confirm templates have four attempt columns each.
            if (index == 1) {
                if (pushType == 1) {
                    order.setCreateSmsTime1(DateUtils.now());
                    order.setCreateSmsResult1(isSucc);
                } else if (pushType == 2) {
                    order.setCreateCallTime1(DateUtils.now());
                    order.setCreateCallResult1(isSucc);
                }
            } else if (index == 2) {
                if (pushType == 1) {
                    order.setCreateSmsTime2(DateUtils.now());
                    order.setCreateSmsResult2(isSucc);
                } else if (pushType == 2) {
                    order.setCreateCallTime2(DateUtils.now());
                    order.setCreateCallResult2(isSucc);
                }
            } else if (index == 3) {
                if (pushType == 1) {
                    order.setCreateSmsTime3(DateUtils.now());
                    order.setCreateSmsResult3(isSucc);
                } else if (pushType == 2) {
                    order.setCreateCallTime3(DateUtils.now());
                    order.setCreateCallResult3(isSucc);
                }
            } else if (index == 4) {
                if (pushType == 1) {
                    order.setCreateSmsTime4(DateUtils.now());
                    order.setCreateSmsResult4(isSucc);
                } else if (pushType == 2) {
                    order.setCreateCallTime4(DateUtils.now());
                    order.setCreateCallResult4(isSucc);
                }
            }
        }
        //回收
        else if (aiTemplateEnum == AiTemplateEnum.HUISHOU_TEMPLATE) {
            if (index == 1) {
                if (pushType == 1) {
                    order.setConfirmSmsTime1(DateUtils.now());
                    order.setConfirmSmsResult1(isSucc);
                } else if (pushType == 2) {
                    order.setConfirmCallTime1(DateUtils.now());
                    order.setConfirmCallResult1(isSucc);
                }
            } else if (index == 2) {
                if (pushType == 1) {
                    order.setConfirmSmsTime2(DateUtils.now());
                    order.setConfirmSmsResult2(isSucc);
                } else if (pushType == 2) {
                    order.setConfirmCallTime2(DateUtils.now());
                    order.setConfirmCallResult2(isSucc);
                }
            } else if (index == 3) {
                if (pushType == 1) {
                    order.setConfirmSmsTime3(DateUtils.now());
                    order.setConfirmSmsResult3(isSucc);
                } else if (pushType == 2) {
                    order.setConfirmCallTime3(DateUtils.now());
                    order.setConfirmCallResult3(isSucc);
                }
            } else if (index == 4) {
                if (pushType == 1) {
                    order.setConfirmSmsTime4(DateUtils.now());
                    order.setConfirmSmsResult4(isSucc);
                } else if (pushType == 2) {
                    order.setConfirmCallTime4(DateUtils.now());
                    order.setConfirmCallResult4(isSucc);
                }
            }
        }

        // Writes every non-null field on the order, including values set earlier in the same run;
        // the in-memory time also lets the next attempt's 600-second check see it.
        aiCallOrderMapper.updateByPrimaryKeySelective(order);
        return BaseJsonVo.success(null);
    }

    /**
     * 智齿AI电话
     */
    @Override
    public String getAiCallToken() {
        // A non-empty cached value is returned without contacting the provider.
        Object o = redisService.get("SOBOT_AI_CALL_TOKEN_REDIS_KEY");
        if (o != null && StringUtils.isNotEmpty(o.toString())) {
            return (String) o;
        }
        TokenInfo aiCallToken = AiCallConstant.getAiCallToken();
        if (aiCallToken != null) {
            // Cached for the provider's lifetime minus 60 seconds, e.g. expiresIn 7200 gives a
            // 7140-second entry, so it expires before the provider rejects it.
            redisService.save("SOBOT_AI_CALL_TOKEN_REDIS_KEY", aiCallToken.getAccessToken(), aiCallToken.getExpiresIn().longValue() - 60L);
            return aiCallToken.getAccessToken();
        }
        // Null means no token could be fetched; every caller turns this into an error response.
        return null;
    }

    @Override
    public BaseJsonVo getAiModules() {
        // Every provider call here needs a token, so a null token stops it before the request.
        String token = getAiCallToken();
        if (token == null) {
            return BaseJsonVo.error("智齿AI电话获取TOKEN失败");
        }
        return AiCallConstant.getAiModules(token);
    }

    @Override
    public BaseJsonVo createTask() {
        // Same token guard as getAiModules, then one task-creation request.
        String token = getAiCallToken();
        if (token == null) {
            return BaseJsonVo.error("智齿AI电话获取TOKEN失败");
        }
        return AiCallConstant.createTask(token);
    }

    @Override
    public BaseJsonVo addMobileToTask(String aiCallTaskId, List<TaskContact> contacts) {
        String token = getAiCallToken();
        if (token == null) {
            return BaseJsonVo.error("智齿AI电话获取TOKEN失败");
        }
        BaseJsonVo taskRst = AiCallConstant.addMobileToTask(token, aiCallTaskId, contacts);
        // A failure whose value is 401 is taken as an expired token: the cache is cleared, a new
        // token fetched, and the request retried once.
        if (!taskRst.isSuccess() && taskRst.getValue() != null && (Integer) taskRst.getValue() == 401) {
            redisService.delete("SOBOT_AI_CALL_TOKEN_REDIS_KEY");
            token = getAiCallToken();
            if (token == null) {
                return BaseJsonVo.error("智齿AI电话获取TOKEN失败");
            }
            taskRst = AiCallConstant.addMobileToTask(token, aiCallTaskId, contacts);
        }
        return taskRst;
    }

    @Override
    public BaseJsonVo addMobileToTask(Long aiCallTaskId, List<YiZhiPhoneUser> yiZhiPhoneUserList) {
        // This overload uses another provider and needs no token, so it passes the task id and
        // contacts straight through.
        return YiZhiAiCallConstant.addMobileToTask(aiCallTaskId, yiZhiPhoneUserList);
    }

    //todo AI电话回调
    @Override
    public BaseJsonVo aiCallBack(AiCallOrderLogEntity orderLog) {
        logger.info("回调保存log开始：{}", JsonUtils.toJson(orderLog, false));
        //todo 如果是呼出相关的，就更新AI通话标签，这个不影响业务
        if (orderLog.getPushType() == 2 && StringUtils.isNotEmpty(orderLog.getMobile()) && !orderLog.getMobile().contains("*")) {
            try {
                //使用手机号标记AI通话标签
                corpTagInvoke.markTagByPhone(orderLog.getMobile(), 92);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        logger.info("回调保存log：{}", JsonUtils.toJson(orderLog, false));
        // Updates the log row named by the callback's id with whichever fields the callback set.
        int i = aiCallOrderLogMapper.updateByPrimaryKeySelective(orderLog);
        logger.info("回调保存log参数：{},结果：{}", JsonUtils.toJson(orderLog, false), i > 0);
        // A missing or 0 success flag is treated as failure; the stored row is reread so order
        // number, content and index come from the saved log, not from the callback.
        if (orderLog.getIsSuccess() == null || orderLog.getIsSuccess() == 0) {
            /*检验一下回调的结果，如果是失败的，则要回写到订单子表中*/
            AiCallOrderLogEntity orderLogEntity = aiCallOrderLogMapper.selectByPrimaryKey(orderLog.getId());
            AiCallOrderEntity orderEntity = new AiCallOrderEntity();
            orderEntity.setOrderNo(orderLogEntity.getOrderNo());
            // Matching relies on pushContent being the template name plus the call suffix as
            // written by aiCall; if nothing matches, only the order number is set and the update
            // changes no column.
            if ("物流电话".equals(orderLogEntity.getPushContent())) {
                if (orderLogEntity.getPushIndex() == 1) {
                    orderEntity.setCreateCallResult1(0);
                } else if (orderLogEntity.getPushIndex() == 2) {
                    orderEntity.setCreateCallResult2(0);
                } else if (orderLogEntity.getPushIndex() == 3) {
                    orderEntity.setCreateCallResult3(0);
                } else if (orderLogEntity.getPushIndex() == 4) {
                    orderEntity.setCreateCallResult4(0);
                }
            } else if ("回收电话".equals(orderLogEntity.getPushContent())) {
                if (orderLogEntity.getPushIndex() == 1) {
                    orderEntity.setConfirmCallResult1(0);
                } else if (orderLogEntity.getPushIndex() == 2) {
                    orderEntity.setConfirmCallResult2(0);
                } else if (orderLogEntity.getPushIndex() == 3) {
                    orderEntity.setConfirmCallResult3(0);
                } else if (orderLogEntity.getPushIndex() == 4) {
                    orderEntity.setConfirmCallResult4(0);
                }
            } else if ("冷链复购电话".equals(orderLogEntity.getPushContent())) {
                if (orderLogEntity.getPushIndex() == 1) {
                    orderEntity.setMultiBuyColdCallResult1(0);
                } else if (orderLogEntity.getPushIndex() == 2) {
                    orderEntity.setMultiBuyColdCallResult2(0);
                }
            } else if ("常温复购电话".equals(orderLogEntity.getPushContent())) {
                if (orderLogEntity.getPushIndex() == 1) {
                    orderEntity.setMultiBuyNormalCallResult1(0);
                } else if (orderLogEntity.getPushIndex() == 2) {
                    orderEntity.setMultiBuyNormalCallResult2(0);
                }
            }
            // Writes only the one result column chosen above, overwriting the provisional value
            // left by recordPushResult.
            aiCallOrderMapper.updateByPrimaryKeySelective(orderEntity);
        } else if (orderLog.getIsSuccess() != null && orderLog.getIsSuccess() == 1) {
            /*检验一下回调的结果，如果是成功的，则要回写到订单子表中*/
            AiCallOrderLogEntity orderLogEntity = aiCallOrderLogMapper.selectByPrimaryKey(orderLog.getId());
            AiCallOrderEntity orderEntity = new AiCallOrderEntity();
            orderEntity.setOrderNo(orderLogEntity.getOrderNo());
            if ("物流电话".equals(orderLogEntity.getPushContent())) {
                if (orderLogEntity.getPushIndex() == 1) {
                    orderEntity.setCreateCallResult1(1);
                } else if (orderLogEntity.getPushIndex() == 2) {
                    orderEntity.setCreateCallResult2(1);
                } else if (orderLogEntity.getPushIndex() == 3) {
                    orderEntity.setCreateCallResult3(1);
                } else if (orderLogEntity.getPushIndex() == 4) {
                    orderEntity.setCreateCallResult4(1);
                }
            } else if ("回收电话".equals(orderLogEntity.getPushContent())) {
                if (orderLogEntity.getPushIndex() == 1) {
                    orderEntity.setConfirmCallResult1(1);
                } else if (orderLogEntity.getPushIndex() == 2) {
                    orderEntity.setConfirmCallResult2(1);
                } else if (orderLogEntity.getPushIndex() == 3) {
                    orderEntity.setConfirmCallResult3(1);
                } else if (orderLogEntity.getPushIndex() == 4) {
                    orderEntity.setConfirmCallResult4(1);
                }
            } else if ("冷链复购电话".equals(orderLogEntity.getPushContent())) {
                if (orderLogEntity.getPushIndex() == 1) {
                    orderEntity.setMultiBuyColdCallResult1(1);
                } else if (orderLogEntity.getPushIndex() == 2) {
                    orderEntity.setMultiBuyColdCallResult2(1);
                }
            } else if ("常温复购电话".equals(orderLogEntity.getPushContent())) {
                if (orderLogEntity.getPushIndex() == 1) {
                    orderEntity.setMultiBuyNormalCallResult1(1);
                } else if (orderLogEntity.getPushIndex() == 2) {
                    orderEntity.setMultiBuyNormalCallResult2(1);
                }
            }
            aiCallOrderMapper.updateByPrimaryKeySelective(orderEntity);
        }

        //todo 将符合条件的加到待添加企业微信的名单里
        /*1.确保这个电话是拨打成功的*/
        /*2.确保这个电话是11位且不含-的手机号*/
        AiCallOrderLogEntity newLog = aiCallOrderLogMapper.selectByPrimaryKey(orderLog.getId());
        // Only successful calls to an 11-character mobile without '-' go on the list to be added
        // on WeCom.
        if (Integer.valueOf(1).equals(newLog.getIsSuccess()) && newLog.getMobile() != null && newLog.getMobile().length() == 11 && !newLog.getMobile().contains("-")) {
            BaseJsonVo<String> stringBaseJsonVo = corpTagInvoke.addNeedAddPhone(newLog.getMobile(), newLog.getPushContent(),
                    newLog.getTalkTime(), newLog.getCallTime(), newLog.getCallResult());
            // A failed list insert is only logged; the callback still reports success.
            if (!stringBaseJsonVo.isSuccess()) {
                logger.error("打电话成功，放入待添加企业微信的名单失败：{}", stringBaseJsonVo.getMessage());
            }
        }


        // The callback always answers success once it gets here; failures in the steps above show
        // only in the log.
        return BaseJsonVo.success(null);
    }
}
