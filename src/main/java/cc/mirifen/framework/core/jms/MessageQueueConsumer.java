/*
 * Once all singletons exist, maps each MessageQueueInterface bean to a tag and subscribes one ONS
 * consumer to the configured topic for those tags. Each message is passed to the bean for its tag,
 * and the boolean it returns decides between commit and later redelivery. The consumer is shut
 * down when this bean is destroyed.
 */
package cc.mirifen.framework.core.jms;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.ComponentScan;
import org.springframework.context.annotation.Configuration;
import org.springframework.context.annotation.FilterType;

import com.aliyun.openservices.ons.api.Action;
import com.aliyun.openservices.ons.api.Consumer;
import com.aliyun.openservices.ons.api.ONSFactory;

import cc.mirifen.framework.common.jms.MessageQueueInterface;

/**
 * 消息队列消费：登记 cc.mirifen.baseservice.jms 下的 MessageQueueInterface 实现（bean 名 标签+"Listener"），
 * 订阅 mq.topic 上这些标签，每条消息交给其标签的监听器
 */
@Configuration
@ComponentScan(basePackages = "cc.mirifen.baseservice.jms", useDefaultFilters = false,
        includeFilters = @ComponentScan.Filter(type = FilterType.ASSIGNABLE_TYPE, classes = MessageQueueInterface.class))
public class MessageQueueConsumer implements SmartInitializingSingleton {
    private static final Logger logger = LoggerFactory.getLogger(MessageQueueConsumer.class);

    @Autowired
    private MessageQueueService messageQueueService;
    /**
     * Spring fills the map keyed by bean name; with no such beans, required=false leaves the empty
     * map in place.
     */
    @Autowired(required = false)
    private Map<String, MessageQueueInterface> beans = new HashMap<>();

    private final Map<String, MessageQueueInterface> listeners = new HashMap<>();
    private Consumer consumer;

    @Override
    public void afterSingletonsInstantiated() {
        // E.g. bean orderListener handles tag order; a name without the suffix is used unchanged.
        beans.forEach((name, bean) -> listeners.put(name.replaceFirst("Listener$", ""), bean));
        // With no listeners no consumer is created, and shutdown then does nothing.
        if (listeners.isEmpty()) {
            return;
        }
        try {
            consumer = ONSFactory.createConsumer(messageQueueService.clientProperties());
            // Tags are joined with || so the single subscription accepts any of them.
            consumer.subscribe(messageQueueService.getTopic(), String.join("||", listeners.keySet()),
                    (message, context) -> listeners.get(message.getTag()).receive(message, context)
                            ? Action.CommitMessage : Action.ReconsumeLater);
            consumer.start();
            logger.info("消息队列消费者已启动，标签：{}", listeners.keySet());
        } catch (Exception e) {
            // A startup failure is only logged; the application keeps running without consuming
            // messages.
            logger.error("消息队列消费者启动失败", e);
        }
    }

    @PreDestroy
    public void shutdown() {
        if (consumer != null) {
            consumer.shutdown();
        }
    }
}
