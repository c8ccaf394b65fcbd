/*
 * Handles the customer-service message channel. Of its MessageHandle methods,
 * pushMessage(UserMessageVo) is the one that sends: it caches the message's content parameters in
 * Redis, asks mirifen-mall to send, and saves the outcome through ChannelMessageBase.
 */
package cc.mirifen.baseservice.service.channel;

import cc.mirifen.baseservice.cache.RedisService;
import cc.mirifen.baseservice.constant.MessagePushStatusEnum;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.model.sms.SendMessageVo;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.apiinvoke.mall.CustomerMessageInvoke;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.service.impl.MW.MwrptResult;
import cc.mirifen.sms.service.impl.MW.RPTResult;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * MessageContext looks handlers up by this bean name, so it must match the name MessageTypeEnum
 * gives for this message type.
 */
@Service("WECHAT_CUSTOMER_MESSAGE")
public class CustomerMessage extends ChannelMessageBase implements MessageHandle {

    @Autowired
    private CustomerMessageInvoke customerMessageInvoke;

    @Autowired
    private UserInterface userInterface;

    @Autowired
    private RedisService redisService;

    @Override
    public BaseJsonVo getMongateBalance() {
        return null;
    }

    @Override
    public MwrptResult getRptResult(RPTResult rptResult) {
        return null;
    }

    @Override
    public BaseJsonVo pushMessage(String content, String account, String custid) {
        return BaseJsonVo.error("暂未实现");
    }

    @Override
    public BaseJsonVo pushMessage(String content, String account, String custid, String smsAccount, String password) {
        return BaseJsonVo.error("暂未实现");
    }

    @Override
    public BaseJsonVo pushBatchMessage(String content, String accountList, String custid) {
        return BaseJsonVo.error("暂未实现");
    }

    @Override
    public BaseJsonVo pushMessage(SendMessageVo sendMessageVo) {
        return BaseJsonVo.error("暂未实现");
    }

    /**
     * Sends through mirifen-mall and records the outcome. Any exception leads to a status 0 record,
     * even when there is no taskId.
     */
    @Override
    public void pushMessage(UserMessageVo userMessageVo) {
        // This runs before the try, so a null userMessageVo throws out of the method and no record
        // is saved.
        logger.info("开始发送客服消息:{}", userMessageVo.toString());
        try {
            Map<String, String> paraMap = new LinkedHashMap<>();
            // Without a message id, nothing is cached and the mall call gets an empty id string.
            // If the parameter lookup fails, the message is still sent.
            if(userMessageVo.getId() != null) {
                BaseJsonVo<LinkedHashMap<String, String>> baseJsonVo = userInterface.getContentParaMap(userMessageVo);
                if (baseJsonVo.isSuccess()) {
                    paraMap = baseJsonVo.getValue();
                    // Cached under the id string with an expiry of 2 * 60 = 120, in the time unit
                    // RedisService uses.
                    redisService.save(userMessageVo.getId().toString(), paraMap, 2 * 60L);
                }
            }
            // Platform defaults to 1 when unset. Integer.valueOf throws NumberFormatException for
            // a null or non-numeric templateId such as "abc", and that exception lands in the
            // catch.
            BaseJsonVo baseJsonVo = customerMessageInvoke.sendCustomerMessage(userMessageVo.getId() == null ? "" : userMessageVo.getId().toString()
                    , userMessageVo.getCustomerId(), userMessageVo.getPlatformId() == null ? 1 : userMessageVo.getPlatformId(), Integer.valueOf(userMessageVo.getTemplateId()));
            logger.info("用户{},客服消息关键字:{},记录发送{},消息:{}", userMessageVo.getCustomerId(), userMessageVo.getTemplateId(),
                    baseJsonVo.isSuccess(), baseJsonVo.getMessage());

            // Messages without a taskId get no record on this path.
            if (userMessageVo.getTaskId() != null) {
                saveUserMessageRecord(userMessageVo, baseJsonVo.isSuccess() ? MessagePushStatusEnum.SUCCESS.getValue() : MessagePushStatusEnum.FAIL.getValue());
                logger.info("用户{},客服消息关键字:{},记录保存{}", userMessageVo.getCustomerId(), userMessageVo.getTemplateId(), baseJsonVo.isSuccess());
            }
            // Returning here keeps the failure record after the catch blocks from being written
            // for a call that completed.
            return;
        } catch (NumberFormatException e) {
            logger.error("推送客服消息异常:", e);
        } catch (Exception e) {
            logger.error("推送客服消息异常:", e);
        }
        saveUserMessageRecord(userMessageVo, MessagePushStatusEnum.FAIL.getValue());
    }
}
