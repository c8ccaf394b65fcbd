/*
 * Wraps a Spring Data RedisTemplate in a component that offers string, hash and set commands by
 * key, and turns a Redis Message body into a GrouplDTO. Every method except setExpire and
 * deserialize catches any exception, logs it and returns false, null or 0 instead. Callers
 * therefore cannot tell a failure from a real false, missing or zero result. The operation fields
 * are all injected from the redisTemplate bean.
 */
package cc.mirifen.baseservice.cache;

import cc.mirifen.cms.dto.GrouplDTO;

import com.alibaba.fastjson.JSON;

import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.data.redis.connection.Message;
import org.springframework.data.redis.core.HashOperations;
import org.springframework.data.redis.core.ListOperations;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.data.redis.core.SetOperations;
import org.springframework.data.redis.core.ValueOperations;
import org.springframework.data.redis.core.ZSetOperations;
import org.springframework.data.redis.serializer.Jackson2JsonRedisSerializer;
import org.springframework.data.redis.serializer.RedisSerializer;
import org.springframework.stereotype.Component;

/**
 * Redis服务封装
 */
@Component
public class RedisService {

    private final static Logger log = LoggerFactory.getLogger(RedisService.class);

    @Resource(name = "redisTemplate")
    private RedisTemplate redisTemplate;

    @Resource(name = "redisTemplate")
    private ValueOperations vot;

    @Resource(name = "redisTemplate")
    private ListOperations lot;

    @Resource(name = "redisTemplate")
    private SetOperations sot;

    @Resource(name = "redisTemplate")
    private ZSetOperations zsot;

    @Resource(name = "redisTemplate")
    private HashOperations hot;

    /**
     * 当key不存在时才能设置成功，
     * 注意 高版本的redis才支持
     *
     * @param key
     * @param value
     */
    public Boolean setnx(String key, String value) {
        try {
            // Passes on the template's answer: true if the key was newly set, false if it already
            // existed. The catch path also gives false.
            return vot.setIfAbsent(key, value);
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    public boolean delete(String key) {
        try {
            // The template's result is ignored, so this returns true even when the key did not
            // exist.
            redisTemplate.delete(key);
            return true;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    /**
     * 设置key过期时间,，
     * 就是当这个键过多久后会过期被删除掉
     *
     * @param key
     * @param timeout 超时时间
     * @param unit    超时时间单位
     */
    public Boolean setExpire(String key, long timeout, TimeUnit unit) {
        // There is no catch here, so any exception from the template reaches the caller.
        return redisTemplate.expire(key, timeout, unit);
    }

    public Object get(String key) {
        try {
            // A missing key and a failed read both give null.
            return vot.get(key);
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    public Object getAndSet(String key, Object value) {
        try {
            // Stores the new value and returns the one it replaced, or null if the key was absent
            // or the call failed.
            return vot.getAndSet(key, value);
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    public boolean save(String key, Object value) {
        try {
            vot.set(key, value);
            return true;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    public boolean save(String key, Object value, long exp) {
        try {
            // exp is in seconds, so save(k, v, 60) stores v and lets Redis drop it a minute later.
            vot.set(key, value, exp, TimeUnit.SECONDS);
            return true;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    public long size(String key) {
        try {
            // The Long result is unboxed inside the try, so a null reply is caught as a
            // NullPointerException and becomes 0.
            return vot.size(key);
        } catch (Exception e) {
            log.error("", e);
        }
        return 0;
    }

    public double increment(String key, Double value) {
        try {
            // Returns the value after adding, e.g. 2.5 for a key holding 1.0 with value 1.5. A
            // failure returns 0, the same as a real zero.
            return vot.increment(key, value);
        } catch (Exception e) {
            log.error("", e);
        }
        return 0;
    }

    /**
     * The overload is chosen by the boxed argument type, so callers pass 1L or 1.0. A plain int
     * literal matches neither.
     */
    public long increment(String key, Long value) {
        try {
            return vot.increment(key, value);
        } catch (Exception e) {
            log.error("", e);
        }
        return 0;
    }

    public boolean hsave(String key, String hashKey, Object value) {
        try {
            hot.put(key, hashKey, value);
            return true;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    public boolean hHasKey(String key, String hashKey) {
        try {
            return hot.hasKey(key, hashKey);
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    public boolean sadd(String key, Object... ls) {
        try {
            Long l = sot.add(key, ls);
            // l counts the members actually added. Adding "a","a" to an empty set gives 1 and
            // true; adding "a" again gives 0 and false.
            if (l != 0) {
                return true;
            } else
                return false;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    public boolean sremove(String key, Object... ls) {
        try {
            Long l = sot.remove(key, ls);
            // Returns true when at least one listed member was removed. Listed values not in the
            // set add nothing to the count.
            if (l != 0) {
                return true;
            } else
                return false;
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    /**
     * The varargs are ignored; on an error it is logged and 0 returned.
     */
    public Long sSize(String key, Object... ls) {
        try {
            return sot.size(key);
        } catch (Exception e) {
            log.error("", e);
            return 0L;
        }
    }

    public boolean sIsMember(String key, Object obj) {
        try {
            return sot.isMember(key, obj);
        } catch (Exception e) {
            log.error("", e);
        }
        return false;
    }

    public Object spop(String key) {
        try {
            // Removes and returns a random member. The result is null when the set is empty or
            // missing, or when the call failed.
            return sot.pop(key);
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    public List sRandomMembers(String key, long size) {
        try {
            // On failure this returns null rather than an empty list.
            return sot.randomMembers(key, size);
        } catch (Exception e) {
            log.error("", e);
        }
        return null;
    }

    /**
     * 反序列化redis消息体
     *
     * @param message
     * @return
     */
    public GrouplDTO deserialize(Message message) {

        // 最后分别用StringRedisSerializer, Jackson2JsonRedisSerializer反序列化值
        RedisSerializer<Object> rsValue = new Jackson2JsonRedisSerializer<>(Object.class);
        // This Jackson decode runs on every call, even with debug logging off, because the
        // argument is evaluated first. Neither it nor the parse below is caught, so a body that
        // fails to decode throws to the caller.
        log.debug("反序列化后的消息={}", rsValue.deserialize(message.getBody()));

        // 这个序列化对应redisTemplate.opsForValue().set("key", object)里面的object
        // 因为你存的时候可能是序列化过的，这里读取的时候也要序列化
        RedisSerializer<String> valueSerializer = redisTemplate.getStringSerializer();

        // The body is the DTO's JSON, read as a string and parsed as the listener does.
        return JSON.parseObject(valueSerializer.deserialize(message.getBody()), GrouplDTO.class);
    }
}
