/*
 * Backs login and session bookkeeping for users: lookups by id, name, mobile or status, timestamp
 * and password updates, menu resources, role-resource links, and login through the WeCom API
 * configured under wecom.*. loginQw chains two calls through call(). First the corp id and secret
 * are exchanged for an access token, then the login code is exchanged for a userid, which is
 * matched against a user's qwUserId. Because call() returns null on any failed reply, the chain
 * stops at the first failure.
 */
package cc.mirifen.authority.service.impl;

import cc.mirifen.authority.dao.MallResourceMapper;
import cc.mirifen.authority.dao.MallRoleResourceMapper;
import cc.mirifen.authority.dao.MallUserMapper;
import cc.mirifen.authority.entity.MallResourceEntity;
import cc.mirifen.authority.entity.MallRoleResourceEntity;
import cc.mirifen.authority.entity.MallUserEntity;
import cc.mirifen.authority.iservice.SysUserInterface;
import cc.mirifen.framework.common.utils.http.HttpUtil;
import cc.mirifen.framework.common.utils.json.JsonUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.List;
import java.util.Map;

import javax.annotation.Resource;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

@Service
public class SysUserService implements SysUserInterface {
    private static final Logger logger = LoggerFactory.getLogger(SysUserService.class);

    @Resource
    private MallUserMapper mallUserMapper;
    @Resource
    private MallResourceMapper mallResourceMapper;
    @Resource
    private MallRoleResourceMapper mallRoleResourceMapper;

    @Value("${wecom.url}")
    private String wecomUrl;
    @Value("${wecom.corpId}")
    private String wecomCorpId;
    @Value("${wecom.secret}")
    private String wecomSecret;

    @Override
    public MallUserEntity getMallUser(String userId) {
        return mallUserMapper.selectByPrimaryKey(userId);
    }

    @Override
    public MallUserEntity getSysUser4name(String userName) {
        MallUserEntity query = new MallUserEntity();
        query.setUserName(userName);
        // An empty name returns null without querying.
        return StringUtils.isEmpty(userName) ? null : mallUserMapper.getSingle(query);
    }

    @Override
    public MallUserEntity getMallUserByMobile(String mobile) {
        MallUserEntity query = new MallUserEntity();
        query.setMobile(mobile);
        // An empty mobile returns null without querying.
        return StringUtils.isEmpty(mobile) ? null : mallUserMapper.getSingle(query);
    }

    @Override
    public void updateUserAccessTime(String userId) {
        MallUserEntity user = new MallUserEntity();
        user.setUserId(userId);
        user.setLastAccessTime(new Date());
        // Only userId and lastAccessTime are set, so the selective update changes that one column.
        mallUserMapper.updateByPrimaryKeySelective(user);
    }

    @Override
    public void updateUserLoginTime(String userId) {
        MallUserEntity user = new MallUserEntity();
        user.setUserId(userId);
        user.setLastLoginTime(new Date());
        mallUserMapper.updateByPrimaryKeySelective(user);
    }

    @Override
    public void updateSysUserPwd(String userId, String password) {
        MallUserEntity user = new MallUserEntity();
        user.setUserId(userId);
        // The password is written exactly as passed, without the MD5 signing that MallUserService
        // applies.
        user.setPassword(password);
        user.setLastUpdatePassTime(new Date());
        mallUserMapper.updateByPrimaryKeySelective(user);
    }

    @Override
    public List<MallResourceEntity> getSysUserMenu(String userId, String serviceId, String btnShow) {
        // A btnShow of "1" becomes true; any other value, including null, becomes false.
        return mallResourceMapper.getUserResources(userId, serviceId, "1".equals(btnShow));
    }

    @Override
    public MallUserEntity loginQw(String code, String state, String scope) {
        try {
            // Both credentials are URL-encoded into the query string; a null token reply ends the
            // login.
            Map<String, Object> token = call("/cgi-bin/gettoken?corpid=" + enc(wecomCorpId) + "&corpsecret=" + enc(wecomSecret));
            if (token == null) {
                return null;
            }
            // The access_token field is read as a String and passed along with the encoded login
            // code.
            Map<String, Object> info = call("/cgi-bin/auth/getuserinfo?access_token=" + enc((String) token.get("access_token")) + "&code=" + enc(code));
            // A reply without a userid means the code does not belong to a corporate member; this
            // is logged and null is returned.
            if (info == null || StringUtils.isEmpty((String) info.get("userid"))) {
                logger.warn("企微code:{} 不是企业成员", code);
                return null;
            }
            MallUserEntity query = new MallUserEntity();
            query.setQwUserId((String) info.get("userid"));
            MallUserEntity user = mallUserMapper.getSingle(query);
            // A member with no linked account is only logged, and the null user is still returned.
            if (user == null) {
                logger.warn("企微用户:{} 没有对应的账号", query.getQwUserId());
            }
            return user;
        } catch (UnsupportedEncodingException e) {
            // Every JVM supports UTF-8, so this checked exception is only rethrown unchecked.
            throw new IllegalStateException(e);
        }
    }

    @Override
    public void saveRoleResource(MallRoleResourceEntity roleResource) {
        mallRoleResourceMapper.insertSelective(roleResource);
    }

    @Override
    public void deleteRoleResource(int id) {
        mallRoleResourceMapper.deleteByPrimaryKey(id);
    }

    @Override
    public List<MallUserEntity> getSysUserListByStatus() {
        MallUserEntity query = new MallUserEntity();
        // Only users with status 1 are listed.
        query.setStatus(1);
        return mallUserMapper.getList(query);
    }

    /** 企业微信接口，errcode 非 0 时返回 null */
    private Map<String, Object> call(String path) {
        String body = HttpUtil.doGet(wecomUrl + path);
        Map<String, Object> map = body == null ? null : JsonUtils.stringToMap(body);
        // A null body, an unparseable body, or an errcode that is missing or not equal to Integer
        // 0 all count as failure.
        if (map == null || !Integer.valueOf(0).equals(map.get("errcode"))) {
            // Only the part of the path before '?' is logged, which keeps the secret and token out
            // of the log. Both callers' paths contain '?', which substring requires.
            logger.error("企微接口{}失败:{}", path.substring(0, path.indexOf('?')), body);
            return null;
        }
        return map;
    }

    private static String enc(String s) throws UnsupportedEncodingException {
        // A null value is encoded as the empty string.
        return URLEncoder.encode(s == null ? "" : s, "UTF-8");
    }
}
