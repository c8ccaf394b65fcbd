/*
 * Adds a caller-supplied message id to the mobile, template id and params inherited from
 * MessageDTO, giving the message a channel renders and sends; MWSmsServiceImpl forwards msgId to
 * the gateway as MsgId.
 */
package cc.mirifen.baseservice.entity.sms;

import cc.mirifen.baseservice.model.sms.MessageDTO;

import java.io.Serializable;

/**
* 短信真实发送内容
*/
public class MessageDo extends MessageDTO implements Serializable {
    private static final long serialVersionUID = 1L;
    /**
     * 请求消息id，短信调用方随机自己生成保证唯一性    默认使用32位UUID
     */
    private String msgId;

    public String getMsgId (){
        return msgId;
    }

    public void setMsgId (String msgId){
        this.msgId = msgId;
    }

    @Override
    public String toString() {
        // Reads the inherited fields directly, so they must stay visible to this subclass; params
        // prints through its own toString.
        return "MessageDo{" +
                "mobile='" + mobile + '\'' +
                ", templateId='" + templateId + '\'' +
                ", msgId='" + msgId + '\'' +
                ", params=" + params +
                '}';
    }
}
