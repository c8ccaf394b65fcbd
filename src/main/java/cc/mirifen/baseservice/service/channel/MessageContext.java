/*
 * Routes send requests to the MessageHandle whose bean name matches the message type, and sends
 * the SMS-only operations to the SMS handler. Batch requests arriving as a parameter map are
 * filtered by the local hour. Each message may then trigger a coupon through mirifen-mall before
 * its handler is called. A missing handler gives an error result, or an empty MwrptResult for
 * receipts.
 */
package cc.mirifen.baseservice.service.channel;

import cc.mirifen.baseservice.constant.MessageTypeEnum;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.model.sms.SendMessageVo;
import cc.mirifen.baseservice.service.apiinvoke.mall.MallCashInvoke;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;
import cc.mirifen.sms.service.impl.MW.MwrptResult;
import cc.mirifen.sms.service.impl.MW.RPTResult;

import java.time.LocalTime;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class MessageContext extends BaseService {

    /**
     * Keyed by Spring bean name, e.g. WECHAT_CUSTOMER_MESSAGE for CustomerMessage, and filled once
     * in the constructor.
     */
    private final Map<String, MessageHandle> messageHandleMap = new ConcurrentHashMap<>();

    @Autowired
    private MallCashInvoke cashInvoke;

    /**
     * Spring injects every MessageHandle bean keyed by its bean name. cashInvoke is field-injected
     * after construction, so it cannot be used here.
     */
    @Autowired
    public MessageContext(Map<String, MessageHandle> messageHandles) {
        messageHandleMap.clear();
        messageHandles.forEach((k, v) -> {
            this.messageHandleMap.put(k, v);
        });
    }

    /**
     * Balance and receipt queries go only to the handler registered under the SMS type name.
     */
    public BaseJsonVo getMongateBalance() {
        MessageHandle messageHandle = messageHandleMap.get(MessageTypeEnum.SMS.getName());
        if (messageHandle != null) return messageHandle.getMongateBalance();
        return BaseJsonVo.error("查询出错");
    }

    public MwrptResult getRptResult(RPTResult rptResult) {
        MessageHandle messageHandle = messageHandleMap.get(MessageTypeEnum.SMS.getName());
        if (messageHandle != null) return messageHandle.getRptResult(rptResult);
        return new MwrptResult();
    }

    public BaseJsonVo pushMessage(String content, String account, String custid) {
        MessageHandle messageHandle = messageHandleMap.get(MessageTypeEnum.SMS.getName());
        if (messageHandle != null) {
            return messageHandle.pushMessage(content, account, custid);
        }
        return BaseJsonVo.error("初始化出错");
    }


    public BaseJsonVo pushMessage(String content, String account, String custid, String smsAccount, String password) {
        MessageHandle messageHandle = messageHandleMap.get(MessageTypeEnum.SMS.getName());
        if (messageHandle != null) {
            return messageHandle.pushMessage(content, account, custid, smsAccount, password);
        }
        return BaseJsonVo.error("初始化出错");
    }

    public BaseJsonVo pushMessage(Map<String, Object> param) {
        param.get("action").toString();
        // A missing platformId key throws NullPointerException and a non-numeric value throws
        // NumberFormatException, both before any message is processed.
        Integer platformId = Integer.valueOf(param.get("platformId").toString());
        List<UserMessageVo> list = (List<UserMessageVo>) param.get("list");
        if (list != null) {
            list.forEach(userMessageVo -> {
                logger.info("接收消息对象:{}", userMessageVo.toString());
                // 只在8-22时推送，避免打扰用户
                LocalTime now = LocalTime.now();
                // Hours 8 through 22 inclusive pass, so 22:45 sends while 23:00 and 07:59 do not.
                // The time is read per message, so a long list can straddle a boundary. Skipped
                // messages are only logged.
                if (now.getHour() >= 8 && now.getHour() <= 22) {
                    pushMessage(userMessageVo, platformId);
                } else {
                    logger.info("当时时间为:{},避免骚扰用户不推送消息", DateUtils.now());
                }
            });
        }
        // Success is returned whatever happened to the individual messages.
        return BaseJsonVo.success("");
    }

    public BaseJsonVo pushMessage(UserMessageVo messageVo, Integer platformId) {
        if (messageVo != null) {
            logger.info("开始给用户推送消息:{}", messageVo.toString());

            // The handler is chosen by MessageTypeEnum's name for the message type; an unknown
            // type finds no handler and gives the error result.
            MessageHandle messageHandle = messageHandleMap.get(MessageTypeEnum.getName(messageVo.getType()));
            if (messageHandle != null) {
                boolean flag = true;

                // When an activity number is set, a coupon is sent first. A coupon failure, or a
                // call that throws, blocks the message unless the reason is that no coupon batch
                // is assigned.
                if (StringUtils.isNotEmpty(messageVo.getActiveNo())) {
                    if (StringUtils.isNotEmpty(messageVo.getCustomerId())) {
                        try {
                            BaseJsonVo baseJsonVo = cashInvoke.sendCashticket(messageVo.getCustomerId(), messageVo.getActiveNo(), 0, "", platformId, true,true);
                            if (!baseJsonVo.isSuccess()) {
                                // If a failed result carries a null message, equals throws, and
                                // the catch below turns that into a blocked message.
                                if (!baseJsonVo.getMessage().equals("没有指定发放优惠券批次")) {
                                    flag = false;
                                }
                                logger.info("用户:{}优惠券发放失败,消息{}", messageVo.getCustomerId(), baseJsonVo.getMessage());
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            flag = false;
                        }
                    } else {
                        logger.info("用户customerId为空，不发送优惠券", messageVo.toString());
                    }
                } else {
                    logger.info("任务:{}未关联活动，不发送优惠券", messageVo.toString());
                }

                if (flag) {
                    messageHandle.pushMessage(messageVo);
                }
                // Success is returned even when the coupon step blocked the message, since flag
                // only decides whether the handler runs.
                return BaseJsonVo.success("");
            }
        }
        return BaseJsonVo.error("推送失败");
    }

    /**
     * Batch send: the handler for type receives the account list unchanged through
     * pushBatchMessage.
     */
    public BaseJsonVo pushMessage(int type, String content, String accountList, String custid) {
        MessageHandle messageHandle = messageHandleMap.get(MessageTypeEnum.getName(type));
        if (messageHandle != null) {
            return messageHandle.pushBatchMessage(content, accountList, custid);
        }
        return BaseJsonVo.error("推送失败");
    }

    /**
     * A null sendMessageVo or an unknown type gives the error result without calling any handler.
     */
    public BaseJsonVo pushMessage(SendMessageVo sendMessageVo) {
        if (sendMessageVo != null) {
            MessageHandle messageHandle = messageHandleMap.get(MessageTypeEnum.getName(sendMessageVo.getType()));
            if (messageHandle != null) {
                return messageHandle.pushMessage(sendMessageVo);
            }
        }
        return BaseJsonVo.error("推送失败");
    }
}
