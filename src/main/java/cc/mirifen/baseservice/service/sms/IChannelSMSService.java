/*
 * Contract for one SMS channel: send a prepared message or one described by an app, template and
 * message record, query a message's status, send one text to many numbers, name itself, and report
 * a balance.
 */
package cc.mirifen.baseservice.service.sms;

import cc.mirifen.baseservice.entity.AppEntity;
import cc.mirifen.baseservice.entity.MessageEntity;
import cc.mirifen.baseservice.entity.TemplateEntity;
import cc.mirifen.baseservice.entity.sms.MessageDo;
import cc.mirifen.baseservice.exception.ChannelException;
import cc.mirifen.baseservice.model.sms.MessageContentDTO;
import cc.mirifen.baseservice.model.sms.QuerySendResult;
import cc.mirifen.baseservice.model.sms.SendMessageResult;
import cc.mirifen.framework.common.vo.BaseJsonVo;

/**
 * 一个短信通道
 */
public interface IChannelSMSService {
    /**
     * The send methods declare ChannelException; the status query, channel name and balance
     * methods declare none.
     */
    BaseJsonVo send(MessageContentDTO message) throws ChannelException;

    BaseJsonVo send(AppEntity app, TemplateEntity template, MessageDo message) throws ChannelException;

    QuerySendResult querySendStatus(AppEntity app, MessageEntity message);

    SendMessageResult batchSend(AppEntity app, String[] mobile, String content) throws ChannelException;

    String getChannel();

    BaseJsonVo getMongateBalance();
}
