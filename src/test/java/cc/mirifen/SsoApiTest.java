/*
 * Drives the /sso endpoints over HTTP as the seeded bi_robot user and checks the results in the
 * database and through GuanyuanStub and MetabaseStub. Every request goes through callWith, which
 * form-encodes alternating name/value arguments and sends the session cookie once one exists. It
 * also stores each response's Set-Cookie headers in setCookies. clean() empties portal_sso and
 * mall_user, reseeds the user and drops the session, so a test must call login() before any
 * endpoint that needs a user. setCookie() reads only the most recent response's headers, so it
 * must directly follow the call whose cookies it checks.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.mirifen.framework.common.utils.sign.MD5;

import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import stubs.GuanyuanStub;
import stubs.MetabaseStub;

/**
 * 单点登录（/sso）：嵌入记录、观远BI令牌、Metabase 会话
 */
@SuppressWarnings("unchecked")
public class SsoApiTest extends ApiTestBase {

    /** 本次请求服务端给的 cookie */
    private List<String> setCookies;

    @Before
    public void clean() {
        // Both tables are emptied so that records, and user columns such as guanyuan_account or
        // metabase_password set by an earlier test, never reach the next one.
        jdbc.update("DELETE FROM portal_sso");
        jdbc.update("DELETE FROM mall_user");
        // bi_robot 在测试配置的 laissezPasser 中，登录不要图形验证码
        jdbc.update("INSERT INTO mall_user (user_id, user_name, password, status, platform_group_id, last_update_pass_time) "
                + "VALUES ('b1','bi_robot',?,1,0,NOW())", MD5.sign("mirifen", "Robot999"));
        // Dropping the inherited session cookie makes every test start logged out, which the first
        // not-logged-in check in ssoRecordsSavedListedReadDeleted relies on.
        cookie = null;
    }

    @Override
    protected Map<String, Object> call(String path, Object... params) {
        // Routes the inherited helper through callWith with no extra cookie, so plain calls also
        // capture cookies.
        return callWith(null, path, params);
    }

    private Map<String, Object> callWith(String extraCookie, String path, Object... params) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // Arguments alternate name and value, so an odd count throws
        // ArrayIndexOutOfBoundsException. Values pass through String.valueOf, so ("loginType", 1)
        // becomes loginType=1.
        for (int i = 0; i < params.length; i += 2) {
            form.add((String) params[i], String.valueOf(params[i + 1]));
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        // extraCookie is sent only next to an existing session cookie; with no session the request
        // carries no Cookie header at all.
        if (cookie != null) {
            headers.add("Cookie", cookie + (extraCookie == null ? "" : "; " + extraCookie));
        }
        ResponseEntity<Map> r = rest.exchange(path, HttpMethod.POST, new HttpEntity<>(form, headers), Map.class);
        // setCookies is overwritten on every call and becomes null when the response sets no
        // cookie, which metabaseLoginFailures asserts.
        setCookies = r.getHeaders().get("Set-Cookie");
        // Only a JSESSIONID in the first Set-Cookie entry replaces the session. Its attributes are
        // cut at the first semicolon, so "JSESSIONID=x; Path=/" is stored as "JSESSIONID=x".
        if (setCookies != null && setCookies.get(0).startsWith("JSESSIONID=")) {
            cookie = setCookies.get(0).split(";")[0];
        }
        return r.getBody();
    }

    private void login() {
        // Status 200 is asserted here so a failed login stops the test at once instead of showing
        // up later as a not-logged-in message.
        assertEquals(200, call("/auth/login", "userName", "bi_robot", "passWord", "Robot999").get("status"));
    }

    private Map<String, Object> saveSSO(Object... params) {
        return call("/sso/saveSSO", params);
    }

    private List<Map<String, Object>> list() {
        return (List<Map<String, Object>>) call("/sso/getSSOList").get("value");
    }

    /**
     * Casts the response's value entry; a response that carries only a message yields null.
     */
    private Map<String, Object> value(Map<String, Object> r) {
        return (Map<String, Object>) r.get("value");
    }

    @Test
    public void ssoRecordsSavedListedReadDeleted() {
        // Before login, the list endpoint answers with a message instead of data.
        assertEquals("用户未登陆", call("/sso/getSSOList").get("message"));
        login();
        assertEquals("保存成功", saveSSO("name", "销售日报", "url", "http://bi/page/1", "type", "report", "loginType", 1,
                "userMail", "report@corp.example", "showType", 1, "domainId", "other").get("value"));
        assertEquals("保存成功", saveSSO("name", "门店填报", "url", "http://bi/form/2", "type", "form", "loginType", 2, "showType", 2).get("value"));
        List<Map<String, Object>> all = list();
        assertEquals(2, all.size());
        Map<String, Object> report = all.stream().filter(m -> "report".equals(m.get("type"))).findFirst().get();
        String id = (String) report.get("id");
        // Saved records get a 32-character string id.
        assertEquals(32, id.length());
        // The submitted domainId "other" is not kept for this report record; the test expects
        // guanbi instead.
        assertEquals("guanbi", report.get("domainId"));

        // 带 id 为修改：只改传来的字段
        saveSSO("id", id, "name", "销售周报", "url", "http://bi/page/1", "type", "report", "loginType", 1, "userMail", "report@corp.example", "showType", 1);
        // getSSO returns the edited record with its new name.
        Map<String, Object> one = value(call("/sso/getSSO", "id", id));
        assertEquals("销售周报", one.get("name"));
        assertEquals(2, list().size());
        // Editing keeps the count at two, and the type filter leaves the single form record.
        assertEquals(1, ((List<?>) call("/sso/getSSOList", "type", "form").get("value")).size());

        assertEquals("删除成功", call("/sso/deleteSSO", "id", id).get("value"));
        // A deleted id reads back with no value rather than with an error message.
        assertNull(call("/sso/getSSO", "id", id).get("value"));
        assertEquals(1, list().size());
        // Deleting without an id is refused.
        assertEquals("参数错误", call("/sso/deleteSSO").get("message"));
    }

    @Test
    public void ssoRecordRefusals() {
        login();
        // Each save below breaks one rule and keeps the others valid, so each message pins down a
        // single check.
        assertEquals("name不能为空", saveSSO("url", "http://bi/1", "type", "report", "loginType", 2, "showType", 1).get("message"));
        assertEquals("url不能为空", saveSSO("name", "a", "type", "report", "loginType", 2, "showType", 1).get("message"));
        // The type check is case-sensitive, so Report is refused.
        assertEquals("类型只能是report或form", saveSSO("name", "a", "url", "http://bi/1", "type", "Report", "loginType", 2, "showType", 1).get("message"));
        assertEquals("登录类型不正确", saveSSO("name", "a", "url", "http://bi/1", "type", "form", "loginType", 3, "showType", 1).get("message"));
        // loginType 1 requires userMail, while loginType 2 does not.
        assertEquals("登录邮箱不能为空", saveSSO("name", "a", "url", "http://bi/1", "type", "form", "loginType", 1, "showType", 1).get("message"));
        // Omitting showType is refused with its own message.
        assertEquals("嵌入页面显示方式", saveSSO("name", "a", "url", "http://bi/1", "type", "form", "loginType", 2).get("message"));
        // None of the refused saves may leave a record behind.
        assertEquals(0, list().size());
    }

    @Test
    public void guanyuanTokens() {
        // 公共账号不要登录
        assertToken("sso@corp.example", "/sso/buildGuanyuanAccessToken");

        login();
        saveSSO("name", "r", "url", "http://bi/1", "type", "report", "loginType", 1, "userMail", "report@corp.example", "showType", 1);
        saveSSO("name", "f", "url", "http://bi/2", "type", "form", "loginType", 2, "showType", 1);
        String byMail = null, byUser = null;
        // Records are told apart by type, so the test does not depend on list order.
        for (Map<String, Object> m : list()) {
            if ("report".equals(m.get("type"))) byMail = (String) m.get("id");
            else byUser = (String) m.get("id");
        }
        // 登录类型 1 用记录的邮箱，2 用用户名（有观远账号时用观远账号）
        assertToken("report@corp.example", "/sso/buildGuanyuanAccessTokenNew", "ssoId", byMail);
        // With loginType 2 and no guanyuan_account set, the token is issued for the user name.
        assertToken("bi_robot", "/sso/buildGuanyuanAccessTokenNew", "ssoId", byUser);
        jdbc.update("UPDATE mall_user SET guanyuan_account='gy_robot' WHERE user_id='b1'");
        // Once guanyuan_account is set, it takes precedence over the user name for the same
        // record.
        assertToken("gy_robot", "/sso/buildGuanyuanAccessTokenNew", "ssoId", byUser);
        assertEquals("ssoId不存在", call("/sso/buildGuanyuanAccessTokenNew", "ssoId", "nope").get("message"));
        assertEquals("ssoId不能为空", call("/sso/buildGuanyuanAccessTokenNew").get("message"));

        // The login-user variant needs no record id and returns both the account it used and that
        // account's token.
        Map<String, Object> mine = value(call("/sso/buildGuanyuanAccessTokenByLoginUser"));
        assertEquals("gy_robot", mine.get("username"));
        assertEquals(GuanyuanStub.token("gy_robot"), mine.get("token"));
        // BI 不给令牌时答失败
        jdbc.update("UPDATE mall_user SET guanyuan_account=' ' WHERE user_id='b1'");
        // With a blank guanyuan_account, the endpoint answers with a failure message instead of a
        // token.
        assertEquals("使用 账号，登录观远BI系统失败", call("/sso/buildGuanyuanAccessTokenByLoginUser").get("message"));
    }

    /** 接口答的令牌就是观远替身发给该账号的 */
    private void assertToken(String account, String path, Object... params) {
        // The token sits in the response's value map. The expected value is whatever
        // GuanyuanStub.token yields for the account, so the test does not depend on the token
        // format.
        Object token = value(call(path, params)).get("token");
        assertNotNull(token);
        assertEquals(GuanyuanStub.token(account), token);
    }

    /**
     * Scans only the last response's cookies, so it throws NullPointerException if that response
     * set none. Matching on the name plus "=" keeps metabase.SESSION from matching
     * metabase.SESSION_ID; for "metabase.SESSION=abc123; HttpOnly" and the name metabase.SESSION
     * it returns abc123.
     */
    private String setCookie(String name) {
        for (String c : setCookies) {
            if (c.startsWith(name + "=")) return c.split(";")[0].substring(name.length() + 1);
        }
        // Null means the last response did not set that cookie.
        return null;
    }

    @Test
    public void metabaseSession() {
        login();
        // Without a stored password or cookie, the endpoint replies inside value rather than with
        // a top-level message.
        assertEquals("请先设置Metabase密码", value(call("/sso/buildMetaBaseAccessToken")).get("message"));
        // 请求带来的 Metabase cookie 存给用户，之后沿用
        assertEquals(1, value(callWith("metabase.SESSION=abc123", "/sso/buildMetaBaseAccessToken")).get("success"));
        assertEquals("abc123", jdbc.queryForObject("SELECT metabase_cookie FROM mall_user WHERE user_id='b1'", String.class));
        // The next call sends no Metabase cookie, yet it succeeds with the stored one and returns
        // it in both cookies.
        assertEquals(1, value(call("/sso/buildMetaBaseAccessToken")).get("success"));
        assertEquals("abc123", setCookie("metabase.SESSION_ID"));
        assertEquals("abc123", setCookie("metabase.SESSION"));

        // A missing password is refused.
        assertEquals("Metabase密码不能为空", call("/sso/saveMetaBasePassword").get("message"));
        assertEquals("Metabase密码设置成功", call("/sso/saveMetaBasePassword", "password", "mb-Secret1").get("value"));
        String stored = jdbc.queryForObject("SELECT metabase_password FROM mall_user WHERE user_id='b1'", String.class);
        // The stored column must not hold the plain password.
        assertTrue(!stored.contains("mb-Secret1"));

        // Only now does MetabaseStub know the user, so the next call logs in with the saved
        // password.
        MetabaseStub.addUser("bi_robot", "mb-Secret1");
        Map<String, Object> ok = value(call("/sso/buildMetaBaseAccessToken"));
        assertEquals(1, ok.get("success"));
        assertEquals("Metabase登录成功", ok.get("message"));
        // The session id issued by the stub comes back in both cookies, and the stub maps it to
        // bi_robot.
        String session = setCookie("metabase.SESSION_ID");
        assertEquals("bi_robot", MetabaseStub.sessionUser(session));
        assertEquals(session, setCookie("metabase.SESSION"));
    }

    @Test
    public void metabaseLoginFailures() {
        login();
        // The saved password differs from the one MetabaseStub accepts, which produces the
        // wrong-credentials answer.
        call("/sso/saveMetaBasePassword", "password", "old-pass");
        MetabaseStub.addUser("bi_robot", "new-pass");
        Map<String, Object> wrong = value(call("/sso/buildMetaBaseAccessToken"));
        assertEquals(0, wrong.get("success"));
        assertEquals("Metabase登录失败，密码或登录名错误，请重试", wrong.get("message"));
        // A failed login sets no cookie.
        assertNull(setCookies);

        // Renaming the user keeps the HTTP session working but gives MetabaseStub an unknown login
        // name, and the stub's error text appears in the message.
        jdbc.update("UPDATE mall_user SET user_name='bi_nobody' WHERE user_id='b1'");
        assertEquals("Metabase登录失败，no such user", value(call("/sso/buildMetaBaseAccessToken")).get("message"));

        // A stored value the service cannot decode gets a distinct parse-failure message with
        // success 0.
        jdbc.update("UPDATE mall_user SET metabase_password='not-aes' WHERE user_id='b1'");
        Map<String, Object> bad = value(call("/sso/buildMetaBaseAccessToken"));
        assertEquals(0, bad.get("success"));
        assertEquals("Metabase密码解析失败，请重新设置", bad.get("message"));
    }
}
