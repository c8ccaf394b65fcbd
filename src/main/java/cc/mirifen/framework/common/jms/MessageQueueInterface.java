package cc.mirifen.framework.common.jms;

import com.aliyun.openservices.ons.api.ConsumeContext;
import com.aliyun.openservices.ons.api.Message;

/**
 * 消息队列监听器：实现类放在 cc.mirifen.baseservice.jms，类名为 标签+"Listener"，由 MessageQueueConsumer 登记；
 * 返回 true 为消费成功，false 稍后重投
 */
public interface MessageQueueInterface {
    /**
     * Returning false asks for redelivery, so receive must cope with the same message arriving
     * again.
     */
    boolean receive(Message message, ConsumeContext context);
}
