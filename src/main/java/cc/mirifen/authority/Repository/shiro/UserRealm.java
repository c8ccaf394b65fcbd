/*
 * Authenticates logins for Shiro. doGetAuthenticationInfo loads the user by name and rejects
 * unknown or disabled accounts. Shiro then runs the matcher set in the constructor against the
 * stored password. The resulting principal is a string map of the user's non-null fields, so
 * session code reads user data from that map, not from an entity.
 */
package cc.mirifen.authority.Repository.shiro;

import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.iservice.SysUserInterface;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.object.ObjectConvert;
import cc.mirifen.framework.common.utils.sign.MD5;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.apache.shiro.authc.AuthenticationException;
import org.apache.shiro.authc.AuthenticationInfo;
import org.apache.shiro.authc.AuthenticationToken;
import org.apache.shiro.authc.DisabledAccountException;
import org.apache.shiro.authc.SimpleAuthenticationInfo;
import org.apache.shiro.authc.UnknownAccountException;
import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.realm.AuthenticatingRealm;

/**
 * 按用户名查用户，校验 MD5.sign(SALT, 密码)；EasyTypeToken 不校验密码。
 * 身份为用户字段的 Map&lt;String,String&gt;（不含密码）
 */
public class UserRealm extends AuthenticatingRealm {
    /** 与 /auth/findPwd、/user/updatePassWord 相同 */
    public static final String SALT = "mirifen";

    private final SysUserInterface sysUserInterface;

    public UserRealm(SysUserInterface sysUserInterface) {
        this.sysUserInterface = sysUserInterface;
        // Accepting the base token type lets both UsernamePasswordToken and EasyTypeToken reach
        // this realm.
        setAuthenticationTokenClass(AuthenticationToken.class);
        setCredentialsMatcher((token, info) -> token instanceof EasyTypeToken
                || MD5.sign(SALT, new String(((UsernamePasswordToken) token).getPassword())).equals(info.getCredentials()));
    }

    @Override
    protected AuthenticationInfo doGetAuthenticationInfo(AuthenticationToken token) throws AuthenticationException {
        MallUserEntity user = sysUserInterface.getSysUser4name((String) token.getPrincipal());
        if (user == null) {
            throw new UnknownAccountException("用户名不存在");
        }
        // Comparing against Integer 1 means a null status counts as disabled. This check runs
        // before Shiro matches the password, so a disabled account is reported even when the
        // password is wrong.
        if (!Integer.valueOf(1).equals(user.getStatus())) {
            throw new DisabledAccountException("账号已被禁用");
        }
        Map<String, String> principal = new HashMap<>();
        ObjectConvert.beanToMap(user).forEach((k, v) -> {
            if (v != null && !"password".equals(k)) {
                // Dates become strings through DateUtils, so every value in the principal map is a
                // String.
                principal.put(k, v instanceof Date ? DateUtils.formatDate((Date) v, "") : v.toString());
            }
        });
        // The stored password is the credential the matcher compares the signed input with.
        return new SimpleAuthenticationInfo(principal, user.getPassword(), getName());
    }
}
