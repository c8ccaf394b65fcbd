/*
 * Implemented by MessageServiceImpl, where the three-argument send and batchSend use the
 * configured account.
 */
package cc.mirifen.sms.service;

import cc.mirifen.baseservice.model.sms.MessageContentDTO;
import cc.mirifen.framework.common.vo.BaseJsonVo;

/**
 * 梦网短信（JSON 接口）：单发、批量发、余额；发送成功时 value 为网关的消息id
 */
public interface IMessageService {
    BaseJsonVo getMongateBalance();

    BaseJsonVo send(String content, String mobile, String custid);

    /** 用指定的梦网账号发送 */
    BaseJsonVo send(String content, String mobile, String custid, String smsAccount, String password);

    /** mobiles 为逗号分隔的手机号 */
    BaseJsonVo batchSend(String content, String mobiles, String custid);

    /**
     * Sends only the DTO's content and mobile, with no custid.
     */
    BaseJsonVo send(MessageContentDTO message);
}
