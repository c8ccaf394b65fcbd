/*
 * Shiro login token holding only a username; UserRealm's credentials matcher lets it through
 * without checking a password.
 */
package cc.mirifen.authority.Repository.shiro;

import org.apache.shiro.authc.AuthenticationToken;

/**
 * 免密登录（如企业微信已认证的用户）：只带用户名，领域不校验密码
 */
public class EasyTypeToken implements AuthenticationToken {
    private static final long serialVersionUID = 1L;

    private final String username;

    public EasyTypeToken(String username) {
        this.username = username;
    }

    @Override
    public Object getPrincipal() {
        return username;
    }

    @Override
    public Object getCredentials() {
        // No credentials exist for this token, and the matcher never reads them for this type.
        return null;
    }
}
