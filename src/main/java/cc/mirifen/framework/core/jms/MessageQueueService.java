/*
 * Publishes messages to one configured ONS topic through a single producer that Spring starts
 * after injection and shuts down with the context. sendBaseMessage and sendTaskMessage both funnel
 * into send, which serialises the body, builds the message and reports the outcome in a
 * MessageResult instead of throwing. A failed startup is only logged, so later sends fail inside
 * send's catch and come back with a failure message.
 */
package cc.mirifen.framework.core.jms;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;
import java.util.Properties;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

import com.aliyun.openservices.ons.api.Message;
import com.aliyun.openservices.ons.api.ONSFactory;
import com.aliyun.openservices.ons.api.Producer;
import com.aliyun.openservices.ons.api.PropertyKeyConst;

import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.vo.jms.MessageParam;
import cc.mirifen.framework.common.vo.jms.MessageResult;

/**
 * 消息队列发送：ONS 生产者，消息体为 java 序列化的 body，发往 mq.topic，标签为 MessageQueueTagEnum 的名字
 */
@Service
public class MessageQueueService {
    private static final Logger logger = LoggerFactory.getLogger(MessageQueueService.class);

    @Value("${mq.namesrvAddr}")
    private String namesrvAddr;
    @Value("${mq.topic}")
    private String topic;
    @Value("${mq.groupId}")
    private String groupId;
    @Value("${mq.accessKey}")
    private String accessKey;
    @Value("${mq.secretKey}")
    private String secretKey;

    private Producer producer;

    @PostConstruct
    public void start() {
        try {
            producer = ONSFactory.createProducer(clientProperties());
            producer.start();
        } catch (Exception e) {
            logger.error("消息队列生产者启动失败：" + namesrvAddr, e);
        }
    }

    @PreDestroy
    public void shutdown() {
        // The null check covers a startup that failed before createProducer returned.
        if (producer != null) {
            producer.shutdown();
        }
    }

    Properties clientProperties() {
        Properties p = new Properties();
        p.put(PropertyKeyConst.NAMESRV_ADDR, namesrvAddr);
        p.put(PropertyKeyConst.GROUP_ID, groupId);
        p.put(PropertyKeyConst.AccessKey, accessKey);
        p.put(PropertyKeyConst.SecretKey, secretKey);
        p.put(PropertyKeyConst.MsgTraceSwitch, "false");
        return p;
    }

    String getTopic() {
        return topic;
    }

    public MessageResult sendBaseMessage(MessageQueueTagEnum tag, MessageParam param) {
        // A delay of 0 makes send deliver immediately.
        return send(tag, param, 0);
    }

    /** 定时消息：delaySec 秒后投递 */
    public MessageResult sendTaskMessage(MessageQueueTagEnum tag, MessageParam param, Integer delaySec) {
        // A null delay counts as 0, and send adds no delivery time for zero or negative delays.
        return send(tag, param, delaySec == null ? 0 : delaySec);
    }

    private MessageResult send(MessageQueueTagEnum tag, MessageParam param, int delaySec) {
        MessageResult result = new MessageResult();
        try {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            // Closing the stream before toByteArray flushes its buffered bytes; a body that is not
            // Serializable throws here and becomes a failed result.
            try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
                out.writeObject(param.getBody());
            }
            Message message = new Message(topic, tag.name(), param.getKey(), bytes.toByteArray());
            if (delaySec > 0) {
                // Multiplying by 1000L keeps the arithmetic in long: 3,000,000 seconds gives
                // 3,000,000,000 ms, which is past the int limit.
                message.setStartDeliverTime(System.currentTimeMillis() + delaySec * 1000L);
            }
            result.setSendResult(producer.send(message));
            // Status becomes true only after producer.send returns without throwing.
            result.setStatus(true);
            result.setMsg("发送成功");
        } catch (Exception e) {
            logger.error("消息队列发送失败：" + tag, e);
            result.setMsg("发送失败：" + e.getMessage());
        }
        return result;
    }
}
