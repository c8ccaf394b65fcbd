/*
 * Wires Redis publish/subscribe into the application. The container bean takes its Jedis
 * connection factory from RedisConfig and subscribes listeners that hand channel messages to
 * RuleUserContext. Each channel gets its own GroupUserMessageListener, built with the same
 * RuleUserContext and the template named redisTemplate.
 */
package cc.mirifen.baseservice.config;

import cc.mirifen.baseservice.jms.GroupUserMessageListener;
import cc.mirifen.baseservice.service.ruleUser.RuleUserContext;
import cc.mirifen.framework.common.utils.cache.RedisConfig;

import javax.annotation.Resource;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.connection.jedis.JedisConnectionFactory;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.listener.ChannelTopic;
import org.springframework.data.redis.listener.RedisMessageListenerContainer;

@Configuration
public class RedisListenerConfig {
    @Autowired
    private RedisConfig redisConfig;
    /**
     * Injected by bean name, so the listeners decode message bodies with this template's string
     * serializer.
     */
    @Resource(name = "redisTemplate")
    private RedisTemplate redisTemplate;

    @Autowired
    RuleUserContext ruleUserContext;

    @Bean
    RedisMessageListenerContainer redisContainer() {
        JedisConnectionFactory jedisConnectionFactory = redisConfig.getConnectionFactory();
        RedisMessageListenerContainer container = new RedisMessageListenerContainer();
        // The container cannot subscribe without a connection factory, so it must be set before
        // Spring starts the container.
        container.setConnectionFactory(jedisConnectionFactory);
        //可以添加多个 messageListener
        container.addMessageListener(new GroupUserMessageListener(ruleUserContext,redisTemplate), new ChannelTopic("select.customer.channel"));
        // The listener acts only on messages whose channel is select.customer.channel, so messages
        // on save.rule are received but not acted on.
        container.addMessageListener(new GroupUserMessageListener(ruleUserContext,redisTemplate), new ChannelTopic("save.rule"));
        return container;
    }
}
