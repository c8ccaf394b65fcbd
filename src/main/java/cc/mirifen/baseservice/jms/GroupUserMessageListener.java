/*
 * Receives Redis pub/sub messages and acts only on the customer-selection channel. For that
 * channel it decodes the body with the template's string serializer, parses it as JSON into a
 * GrouplDTO with fastjson, and passes the result to RuleUserContext.importLabelUser. Messages from
 * any other channel are ignored.
 */
package cc.mirifen.baseservice.jms;

import cc.mirifen.baseservice.service.ruleUser.RuleUserContext;
import cc.mirifen.cms.dto.GrouplDTO;
import cc.mirifen.framework.common.utils.cache.RedisConfig;

import com.alibaba.fastjson.JSON;

import lombok.NonNull;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.connection.MessageListener;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.stereotype.Component;

@Component
public class GroupUserMessageListener implements MessageListener {

    private static final Logger log = LoggerFactory.getLogger(GroupUserMessageListener.class);

    private RedisConfig redisConfig;
    /**
     * Supplies the string serializer that turns message bodies into text, and is set by the
     * constructor.
     */
    RedisTemplate redisTemplate;
    RuleUserContext ruleUserContext;

    public GroupUserMessageListener(RuleUserContext ruleUserContext, RedisTemplate redisTemplate) {
        this.redisConfig=redisConfig;
        this.redisTemplate = redisTemplate;
        this.ruleUserContext = ruleUserContext;
    }

    @Override
    public void onMessage(@NonNull Message message, byte[] pattern) {
        // channel
        String channel = new String(message.getChannel());
        if ("select.customer.channel".equals(channel)) {
            //message反序列化对象
            RedisSerializer<String> valueSerializer = redisTemplate.getStringSerializer();
            String grouplDTOStr = valueSerializer.deserialize(message.getBody());
            // Malformed JSON makes fastjson throw here, so importLabelUser is skipped for that
            // message.
            GrouplDTO grouplDTO = JSON.parseObject(grouplDTOStr, GrouplDTO.class);
            ruleUserContext.importLabelUser(grouplDTO);
        }

    }
}
