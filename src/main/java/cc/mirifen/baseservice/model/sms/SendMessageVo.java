/*
 * type is a primitive int, so an unset value reads as 0 rather than null.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

import lombok.Data;

/**
 * 直接发送文本：消息类型、账号（手机号）、内容
 */
@Data
public class SendMessageVo implements Serializable {
    private static final long serialVersionUID = 1L;

    private int type;
    private String account;
    private String content;
}
