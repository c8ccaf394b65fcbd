/*
 * Contract for the message channels. MessageContext looks implementations up by Spring bean name,
 * sending SMS-only calls such as balance and receipts to the SMS handler and per-user sends to the
 * handler for each message's type.
 */
package cc.mirifen.baseservice.service.channel;

import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.model.sms.SendMessageVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.service.impl.MW.MwrptResult;
import cc.mirifen.sms.service.impl.MW.RPTResult;

/**
 * The void pushMessage(UserMessageVo) returns no result, so CustomerMessage records its outcome
 * itself through ChannelMessageBase.
 */
public interface MessageHandle {
    /**
     * 查询短信余额
     *
     */
    BaseJsonVo getMongateBalance();

    /**
     * 查询短信状态回执
     *
     */
    MwrptResult getRptResult(RPTResult rptResult);

    /**
     * 推送短信
     *
     */
    BaseJsonVo pushMessage(String content, String account, String custid);

    /**
     * 推送短信
     *
     */
    BaseJsonVo pushMessage(String content, String account, String custid, String smsAccount, String password);

    /**
     * 批量推送短信
     *
     */
    BaseJsonVo pushBatchMessage(String content, String accountList, String custid);

    /**
     * 推送消息
     *
     */
    BaseJsonVo pushMessage(SendMessageVo sendMessageVo);

    /**
     * 推送消息
     *
     */
    void pushMessage(UserMessageVo userMessageVo);
}
