/*
 * Thin helper over the String-keyed RedisTemplate bean. It covers plain values, counters, key
 * lookup by prefix and reading set members.
 */
package cc.mirifen.framework.common.utils.cache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Component;

/**
 * Redis工具类
 */
@Component
public class RedisCacheUtil {
    @Resource(name = "redisTemplate")
    private RedisTemplate<String, Object> redisTemplate;

    public Object get(String key) {
        return key == null ? null : redisTemplate.opsForValue().get(key);
    }

    /** 过期时间单位秒，0 或负数为不过期 */
    public boolean set(String key, Object value, long seconds) {
        // Only a positive seconds value sets an expiry. For example, 60 expires the key after a
        // minute, while 0 stores it with no expiry.
        if (seconds > 0) {
            redisTemplate.opsForValue().set(key, value, seconds, TimeUnit.SECONDS);
        } else {
            redisTemplate.opsForValue().set(key, value);
        }
        return true;
    }

    /**
     * Deletes each key with a separate call.
     */
    public void remove(String... keys) {
        for (String key : keys) {
            redisTemplate.delete(key);
        }
    }

    /**
     * Adds delta atomically on the server and narrows the long result to int.
     */
    public Integer increment(String key, int delta) {
        return redisTemplate.opsForValue().increment(key, delta).intValue();
    }

    /**
     * Runs a KEYS match on prefix + "*". For example, "order:" matches "order:1" and "order:abc".
     */
    public Set<String> getKeysPattern(String prefix) {
        return new HashSet<>(redisTemplate.keys(prefix + "*"));
    }

    /** 集合成员（Java序列化的对象）的字符串形式 */
    public Set<String> getCacheSet(String key) {
        Set<String> set = new HashSet<>();
        for (Object member : redisTemplate.opsForSet().members(key)) {
            set.add(String.valueOf(member));
        }
        return set;
    }
}
