/*
 * Lombok @Data bean; the boolean status field gets an isStatus getter.
 */
package cc.mirifen.framework.common.vo.jms;

import com.aliyun.openservices.ons.api.SendResult;

import lombok.Data;

/**
 * 消息发送结果
 */
@Data
public class MessageResult {
    private boolean status;
    private Object msg;
    private SendResult sendResult;
}
