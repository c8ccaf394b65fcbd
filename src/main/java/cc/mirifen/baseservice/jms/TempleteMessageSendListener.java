/*
 * Message-queue consumer that turns each message body into a parameter map and passes it to
 * MessageContext.pushMessage. It returns the push result's success flag, and false when the body
 * yields no map.
 */
package cc.mirifen.baseservice.jms;

import cc.mirifen.baseservice.service.channel.MessageContext;
import cc.mirifen.framework.common.jms.MessageQueueInterface;
import cc.mirifen.framework.common.utils.object.ObjectConvert;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;

public class TempleteMessageSendListener implements MessageQueueInterface {

    protected Logger log = LoggerFactory.getLogger(this.getClass());

    @Autowired
    private MessageContext messageContext;

    @Override
    public boolean receive(Message message, ConsumeContext context) {
        try{
            log.info("接收消息:" + message.toString());
            // The body bytes go through ObjectConvert and an unchecked cast to a map. A body that
            // is not a map throws ClassCastException, which the catch below handles.
            Map<String,Object> param = (Map<String, Object>) ObjectConvert.toObject(message.getBody());
            // A null map returns false before messageContext is called.
            if (param==null)
                return false;
            BaseJsonVo baseJsonVo = messageContext.pushMessage(param);
            log.info("消费消息:" + baseJsonVo.isSuccess());
            return baseJsonVo.isSuccess();
        }catch(Exception e){
            log.error("消费消息消息出错" + message.getMsgID(), e);
            // Any exception, including one from pushMessage, is logged with the message ID and
            // returns true. This differs from the null-body case, which returns false.
            return true;
        }
    }

}
