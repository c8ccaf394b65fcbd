/*
 * Drives the /auth endpoints over HTTP and checks their side effects in the database and Redis.
 * Before each test the user, role, resource and login-log tables are emptied and one active user
 * is inserted: zhangsan, password Pass1234, group 1, mobile 13800000001. Login needs a captcha
 * first. The captcha text is read straight from Redis under captcha_ plus the session id taken
 * from the inherited cookie field, so each login path fetches a captcha before posting
 * credentials. Setting cookie to null starts a fresh session, which several tests use to show that
 * counters are not tied to a session.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import cc.mirifen.framework.common.utils.sign.MD5;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import stubs.MwSmsStub;
import stubs.WeComStub;

/**
 * 登录与登出、图形验证码、短信找回密码、用户的平台范围与菜单、企业微信登录（/auth）
 */
@SuppressWarnings("unchecked")
public class AuthApiTest extends ApiTestBase {
    /**
     * Used to read captcha text and session contents, and to clear the failed-login counters
     * between tests.
     */
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;


    @Before
    public void clean() {
        // Table names come only from this fixed list. Clearing mall_login_log makes the failure
        // counts asserted later start from zero.
        for (String t : Arrays.asList("mall_user", "mall_role", "mall_user_role", "mall_resource", "mall_role_resource", "mall_login_log")) {
            jdbc.update("DELETE FROM " + t);
        }
        // Runs after the delete loop so the base user always exists. Its mobile number is what
        // resetPasswordBySms sends codes to.
        user("u1", "zhangsan", "Pass1234", 1, 1, "", "13800000001");
        // The failed-login counters are kept per user name and outlive the session. Without this
        // delete, the lock reached in wrongPasswordsCountDownThenLock would carry into later
        // tests.
        redisTemplate.delete(redisTemplate.keys("login_error_*"));
    }

    /**
     * Stores the password as MD5.sign with the fixed salt, so the logins below succeed only if
     * this matches how the server checks passwords. Group 0 is the all-companies group. platforms
     * is a comma-separated list of platform ids, such as 1,3,4.
     */
    private void user(String id, String name, String pwd, int status, int group, String platforms, String mobile) {
        jdbc.update("INSERT INTO mall_user (user_id, user_name, user_nick, password, status, platform_group_id, platform_id, mobile, last_update_pass_time) "
                + "VALUES (?,?,?,?,?,?,?,?,NOW())", id, name, name + "昵称", MD5.sign("mirifen", pwd), status, group, platforms, mobile);
    }

    /**
     * Assumes cookie holds exactly name=value; for example JSESSIONID=abc gives abc.
     */
    private String sid() {
        return cookie.substring("JSESSIONID=".length());
    }

    /** 取图形验证码，返回 Redis 里等着的文字 */
    private String captcha() {
        // The response carries only a PNG data URL. The text is deliberately absent, so it can
        // only be learned from Redis.
        Map<String, String> value = (Map<String, String>) call("/auth/captcha").get("value");
        assertTrue(value.get("image").startsWith("data:image/png;base64,"));
        assertFalse(value.containsKey("text"));
        return (String) redisTemplate.opsForValue().get("captcha_" + sid());
    }

    /**
     * Fetches a fresh captcha on every call because a captcha is void after one attempt.
     */
    private Map<String, Object> login(String name, String pwd) {
        String code = captcha();
        return call("/auth/login", "userName", name, "passWord", pwd, "imageValidateCode", code);
    }

    @Test
    public void loginDetailLogout() {
        String code = captcha();
        assertEquals(5, code.length());
        // Pads the code with spaces and upper-cases it, so this passes only if the server trims
        // input and ignores case.
        Map<String, Object> r = call("/auth/login", "userName", "zhangsan", "passWord", "Pass1234", "imageValidateCode", " " + code.toUpperCase() + " ");
        Map<String, Object> v = (Map<String, Object>) r.get("value");
        assertEquals("u1", v.get("userId"));
        assertEquals("zhangsan昵称", v.get("userNick"));
        assertEquals("米日粉电商", v.get("groupName"));
        // simplePwd is 0 because the user has a password-change time. balanceLoginCount shows the
        // full five attempts after a success.
        assertEquals(0, v.get("simplePwd"));
        assertEquals(5, v.get("balanceLoginCount"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT success FROM mall_login_log WHERE user_name='zhangsan'", Integer.class));
        assertNotNull(jdbc.queryForObject("SELECT last_login_time FROM mall_user WHERE user_id='u1'", Object.class));
        // The session is stored in Redis under JSESSIONID joined directly to the id, with no
        // separator, as a map holding userId.
        assertEquals("u1", ((Map<String, String>) redisTemplate.opsForValue().get("JSESSIONID" + sid())).get("userId"));

        Map<String, Object> detail = (Map<String, Object>) call("/auth/getUserDetail").get("value");
        assertEquals("zhangsan", detail.get("userName"));
        assertEquals("米日粉电商", detail.get("groupName"));

        assertEquals(200, call("/auth/logout").get("status"));
        // After logout the same cookie no longer resolves to a user, and the endpoint answers with
        // status 500.
        Map<String, Object> after = call("/auth/getUserDetail");
        assertEquals("用户未登陆", after.get("message"));
        assertEquals(500, after.get("status"));
    }

    @Test
    public void captchaRules() {
        // Only creates the captcha. The wrong code xxxxx is then sent twice to show that a failed
        // check still uses up the captcha.
        captcha();
        assertEquals("验证码错误", call("/auth/login", "userName", "zhangsan", "passWord", "Pass1234", "imageValidateCode", "xxxxx").get("message"));
        // 验证码用过一次即作废
        assertEquals("验证码已过期，请刷新验证码", call("/auth/login", "userName", "zhangsan", "passWord", "Pass1234", "imageValidateCode", "xxxxx").get("message"));
        // 白名单用户不要验证码；没有改密时间的算简单密码
        user("u2", "ops_robot", "Robot999", 1, 0, "", null);
        jdbc.update("UPDATE mall_user SET last_update_pass_time = NULL WHERE user_id='u2'");
        // No imageValidateCode is sent at all. Group 0 reports the all-companies group name.
        Map<String, Object> v = (Map<String, Object>) call("/auth/login", "userName", "ops_robot", "passWord", "Robot999").get("value");
        assertEquals("u2", v.get("userId"));
        assertEquals("全部公司", v.get("groupName"));
        assertEquals(1, v.get("simplePwd"));
    }

    @Test
    public void wrongPasswordsCountDownThenLock() {
        // An unknown user name also counts as a failed attempt and reports 4 remaining out of 5.
        assertEquals("用户名不存在，剩余登录次数：4", login("nobody", "Pass1234").get("message"));
        // 按用户名计数：换会话也接着数，锁定后换会话也登录不了
        for (int left = 4; left >= 0; left--) {
            // Each attempt uses a new session, and the countdown still runs 4, 3, 2, 1, 0.
            cookie = null;
            assertEquals("用户名密码不匹配，剩余登录次数：" + left, login("zhangsan", "wrong").get("message"));
        }
        // The correct password is refused once the count is used up.
        assertEquals("登录错误次数过多，请1小时后再试", login("zhangsan", "Pass1234").get("message"));
        // Six failures are logged: one for nobody and five for zhangsan. The locked attempt adds
        // no success = 0 row.
        assertEquals(6, jdbc.queryForObject("SELECT COUNT(*) FROM mall_login_log WHERE success = 0", Integer.class).intValue());
        cookie = null;
        assertEquals("登录错误次数过多，请1小时后再试", login("zhangsan", "Pass1234").get("message"));
        // 别的用户不受影响
        user("u5", "zhaoliu", "Pass1234", 1, 1, "", null);
        // zhaoliu has its own counter, so it logs in despite zhangsan's lock.
        assertEquals(200, login("zhaoliu", "Pass1234").get("status"));
    }

    @Test
    public void disabledUserRefused() {
        user("u3", "lisi", "Pass1234", 0, 1, "", null);
        Map<String, Object> r = login("lisi", "Pass1234");
        // A disabled account (status 0) gets status 400 rather than a password message.
        assertEquals(400, r.get("status"));
        assertEquals("其他的登录错误账号已被禁用", r.get("message"));
    }

    @Test
    public void resetPasswordBySms() {
        String img = captcha();
        // Sending an SMS code requires a valid image captcha.
        assertEquals(200, call("/auth/sendMobileValidateCode", "mobile", "13800000001", "imgValidateCode", img).get("status"));
        // Takes the most recent recorded SMS.
        MwSmsStub.Sent sms = MwSmsStub.sent().get(MwSmsStub.sent().size() - 1);
        assertEquals("13800000001", sms.mobile);
        assertTrue(sms.content.matches("验证码: \\d{4}"));
        // The prefix before the digits is five characters, so substring(5) leaves the four-digit
        // code.
        String code = sms.content.substring(5);
        // A second send to the same number is refused as too frequent, even with a new captcha.
        assertEquals("请勿频繁发送", call("/auth/sendMobileValidateCode", "mobile", "13800000001", "imgValidateCode", captcha()).get("message"));
        assertEquals("手机号不存在,请先注册", call("/auth/sendMobileValidateCode", "mobile", "13900000000", "imgValidateCode", captcha()).get("message"));

        assertEquals("验证码错误", call("/auth/findPwd", "mobile", "13800000001", "validateCode", "x", "pwd", "New5678").get("message"));
        assertEquals("修改成功", call("/auth/findPwd", "mobile", "13800000001", "validateCode", code, "pwd", "New5678").get("value"));
        // The old password now fails, and that failure counts, leaving 4.
        assertEquals("用户名密码不匹配，剩余登录次数：4", login("zhangsan", "Pass1234").get("message"));
        assertEquals("u1", ((Map<String, Object>) login("zhangsan", "New5678").get("value")).get("userId"));

        // 验证码错5次即作废，之后对的也不行
        call("/auth/sendMobileValidateCode", "mobile", "13800000001", "imgValidateCode", captcha());
        String next = MwSmsStub.sent().get(MwSmsStub.sent().size() - 1).content.substring(5);
        for (int i = 0; i < 5; i++) {
            // Sends five codes that are all certain to be wrong: 0000 to 0004, and 0009 in place
            // of whichever of these equals the real code.
            assertEquals("验证码错误", call("/auth/findPwd", "mobile", "13800000001", "validateCode", next.equals("000" + i) ? "0009" : "000" + i, "pwd", "Bad0000").get("message"));
        }
        // After five wrong tries the real code is also rejected.
        assertEquals("验证码错误", call("/auth/findPwd", "mobile", "13800000001", "validateCode", next, "pwd", "Bad0000").get("message"));
    }

    /**
     * Handles both response shapes: a map whose value holds the list, or a bare list. It returns
     * the chosen field of each element in response order.
     */
    private List<Object> ids(String path, String key) {
        Object r = send(path);
        List<Map<String, Object>> list = (List<Map<String, Object>>) (r instanceof Map ? ((Map<String, Object>) r).get("value") : r);
        return list.stream().map(m -> m.get(key)).collect(Collectors.toList());
    }

    @Test
    public void scopeOfGroupAndPlatforms() {
        // Checked before login, so the endpoint must refuse anonymous sessions.
        assertEquals("用户未登陆", call("/auth/platFormList").get("message"));
        jdbc.update("UPDATE mall_user SET platform_id = '1,3,4' WHERE user_id='u1'");
        login("zhangsan", "Pass1234");
        // platFormGroupList gives only the user's own group. allPlatFormGroupList also includes
        // group 0.
        assertEquals(Arrays.asList(1), ids("/auth/platFormGroupList", "platformGroupId"));
        assertEquals(Arrays.asList(0, 1), ids("/auth/allPlatFormGroupList", "platformGroupId"));
        assertEquals(Arrays.asList(1), ids("/auth/allMyPlatFormGroupList", "platformGroupId"));
        // 组 1 的有效平台中，只留用户的 1、3
        assertEquals(Arrays.asList(1, 3), ids("/auth/platFormList", "platformId"));

        // 全部公司的用户：所有有效的组与平台，"全部"排在最前
        cookie = null;
        user("u4", "wangwu", "Pass1234", 1, 0, null, null);
        login("wangwu", "Pass1234");
        assertEquals(Arrays.asList(1, 2), ids("/auth/platFormGroupList", "platformGroupId"));
        assertEquals(Arrays.asList(0, 1, 2), ids("/auth/allMyPlatFormGroupList", "platformGroupId"));
        // send returns a bare list for this endpoint, so it is cast directly.
        assertEquals("全部", ((List<Map<String, Object>>) send("/auth/allMyPlatFormGroupList")).get(0).get("platformGroupName"));
        assertEquals(Arrays.asList(1, 2, 3, 4), ids("/auth/platFormList", "platformId"));
    }

    @Test
    public void menuFromRoles() {
        // Role 2 has status 0, so resource 30, granted only through it, never appears.
        jdbc.update("INSERT INTO mall_role (role_id, role_name, status) VALUES (1, '运营', 1), (2, '停用角色', 0)");
        jdbc.update("INSERT INTO mall_user_role (user_id, role_id) VALUES ('u1', 1), ('u1', 2)");
        // Resource 12 has type 2 and appears only with btnShow=1. Resource 40 is granted to no
        // role. Resource 20 belongs to service oms.
        jdbc.update("INSERT INTO mall_resource (resource_id, resource_name, resource_type, parent_id, service_id, sort) VALUES "
                + "(10, '客户', 1, 0, 'crm', 1), (11, '客户列表', 1, 10, 'crm', 1), (12, '导出', 2, 11, 'crm', 1), "
                + "(20, '订单', 1, 0, 'oms', 2), (30, '财务', 1, 0, 'crm', 3), (40, '报表', 1, 0, 'crm', 4)");
        jdbc.update("INSERT INTO mall_role_resource (role_id, resource_id, has_right) VALUES "
                + "(1, 10, 2), (1, 11, 1), (1, 12, 1), (1, 20, 1), (2, 30, 1)");
        assertEquals("用户未登陆", call("/auth/getSysUserMenu").get("message"));
        login("zhangsan", "Pass1234");
        assertEquals(Arrays.asList(10, 11), ids("/auth/getSysUserMenu?serviceId=crm", "resourceId"));
        assertEquals(Arrays.asList(10, 11, 12), ids("/auth/getSysUserMenu?serviceId=crm&btnShow=1", "resourceId"));
        // With no serviceId all services are included. The two top-level entries (parent 0) come
        // first in sort order, before child 11.
        assertEquals(Arrays.asList(10, 20, 11), ids("/auth/getSysUserMenu", "resourceId"));
    }

    @Test
    public void weComLogin() {
        // Links the base user to the member id that WeComStub authorises.
        jdbc.update("UPDATE mall_user SET qw_user_id = 'ZhangSan' WHERE user_id='u1'");
        String code = WeComStub.authorise("ZhangSan");
        Map<String, Object> v = (Map<String, Object>) call("/auth/loginQw", "code", code, "state", "crm", "scope", "snsapi_base", "redirect_uri", "http://crm/").get("value");
        assertEquals("u1", v.get("userId"));
        assertEquals("zhangsan", ((Map<String, Object>) call("/auth/getUserDetail").get("value")).get("userName"));
        // Shows that the login fetched an access token for the configured corp id.
        assertTrue(WeComStub.corpsWithTokens().contains("ww0000000000000000"));

        cookie = null;
        // code 只能用一次；不是本系统用户的成员登录不了
        assertEquals("登录失败,请重试", call("/auth/loginQw", "code", code, "scope", "snsapi_base").get("message"));
        assertEquals("登录失败,请重试", call("/auth/loginQw", "code", WeComStub.authorise("Other"), "scope", "snsapi_base").get("message"));
        // Only scope snsapi_base is accepted. snsapi_privateinfo gets an authorization-type error.
        assertEquals("授权类型错误", call("/auth/loginQw", "code", WeComStub.authorise("ZhangSan"), "scope", "snsapi_privateinfo").get("message"));
        // No failed attempt above left a logged-in session behind.
        assertEquals("用户未登陆", call("/auth/getUserDetail").get("message"));
    }
}
