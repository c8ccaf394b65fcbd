/*
 * Gets the current Shiro session without creating one. Reads the user map stored in Redis under
 * "JSESSIONID" plus the session id. Returns null when there is no session.
 */
package cc.mirifen.framework.common.utils.login;

import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;

import java.util.Map;

import org.apache.shiro.SecurityUtils;
import org.apache.shiro.session.Session;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 当前会话的登录用户（登录时以 "JSESSIONID"+会话id 存入Redis）
 */
@Component
public class LoginUtils {
    @Autowired
    private RedisCacheUtil redisCacheUtil;

    @SuppressWarnings("unchecked")
    public Map<String, String> getUserMap() {
        Session session = SecurityUtils.getSubject().getSession(false);
        return session == null ? null : (Map<String, String>) redisCacheUtil.get("JSESSIONID" + session.getId());
    }
}
