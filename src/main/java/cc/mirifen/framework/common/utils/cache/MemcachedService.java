/*
 * Wraps one xmemcached client, built from the configured server list after injection and shut down
 * when the bean is destroyed. Reads, writes and deletes each catch every exception, log it and
 * return null or false. As a result, a caller can't tell a missing key from a failed call.
 */
package cc.mirifen.framework.common.utils.cache;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import net.rubyeye.xmemcached.MemcachedClient;
import net.rubyeye.xmemcached.XMemcachedClientBuilder;
import net.rubyeye.xmemcached.utils.AddrUtil;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;

/**
 * memcached 客户端
 */
@Component
public class MemcachedService {
    private static final Logger logger = LoggerFactory.getLogger(MemcachedService.class);

    /**
     * The server list is in the format that AddrUtil parses; it defaults to a single local server
     * on port 11211.
     */
    @Value("${memcached.servers:127.0.0.1:11211}")
    private String servers;

    private MemcachedClient client;

    @PostConstruct
    public void init() throws Exception {
        client = new XMemcachedClientBuilder(AddrUtil.getAddresses(servers)).build();
    }

    @PreDestroy
    public void close() throws Exception {
        client.shutdown();
    }

    public Object get(String key) {
        try {
            return client.get(key);
        } catch (Exception e) {
            logger.error("memcached get {} 失败", key, e);
            return null;
        }
    }

    /**
     * The client takes the expiry in seconds before the value, the reverse of this method's
     * parameter order.
     */
    public boolean set(String key, Object value, int seconds) {
        try {
            return client.set(key, seconds, value);
        } catch (Exception e) {
            logger.error("memcached set {} 失败", key, e);
            return false;
        }
    }

    /** 删除注解缓存的条目，键为 namespace:key */
    public boolean delete(String namespace, String key) {
        try {
            return client.delete(namespace + ":" + key);
        } catch (Exception e) {
            logger.error("memcached delete {}:{} 失败", namespace, key, e);
            return false;
        }
    }
}
