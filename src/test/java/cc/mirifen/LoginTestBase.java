/*
 * Gives subclasses a logged-in session. login inserts or replaces an active user whose user name
 * equals its id, with password pw. It then gets a captcha, which starts the session; reads the
 * captcha text from the cache; and posts the login. The session cookie is kept in the inherited
 * cookie field. json and upload send that cookie with their requests, so they work only after
 * login.
 */
package cc.mirifen;

import cc.mirifen.framework.common.utils.cache.RedisCacheUtil;
import cc.mirifen.framework.common.utils.sign.MD5;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 登录后调用：/auth/captcha 取会话与验证码，/auth/login 登录，之后的请求带会话 cookie
 */
@SuppressWarnings("unchecked")
public abstract class LoginTestBase extends ApiTestBase {
    @Autowired
    private RedisCacheUtil redisCacheUtil;

    /** 建用户（密码 pw）并登录 */
    protected void login(String userId, String nick) {
        // REPLACE INTO makes repeated logins with the same id overwrite the row, such as its
        // nickname, instead of failing on a duplicate key.
        jdbc.update("REPLACE INTO mall_user (user_id, user_name, user_nick, password, status) VALUES (?, ?, ?, ?, 1)",
                userId, userId, nick, MD5.sign("mirifen", "pw"));
        String setCookie = rest.getForEntity("/auth/captcha", String.class).getHeaders().getFirst(HttpHeaders.SET_COOKIE);
        // Keeps only the name=value part before the first semicolon; for example JSESSIONID=abc;
        // Path=/ becomes JSESSIONID=abc.
        cookie = setCookie.substring(0, setCookie.indexOf(';'));
        // The session id is the text after the equals sign, and the captcha is cached under
        // captcha_ plus that id.
        String code = (String) redisCacheUtil.get("captcha_" + cookie.substring(cookie.indexOf('=') + 1));
        Map<String, Object> res = call("/auth/login", "userName", userId, "passWord", "pw", "imageValidateCode", code);
        // Fails fast with the full response if the login did not return status 200.
        if (!Integer.valueOf(200).equals(res.get("status"))) {
            throw new IllegalStateException(res.toString());
        }
    }

    private HttpHeaders headers(MediaType type) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(type);
        headers.add(HttpHeaders.COOKIE, cookie);
        return headers;
    }

    /** 带会话的JSON POST */
    protected Map<String, Object> json(String path, Object body) {
        return rest.postForObject(path, new HttpEntity<>(body, headers(MediaType.APPLICATION_JSON)), Map.class);
    }

    /** 带会话上传文件 */
    protected Map<String, Object> upload(String path, String fileName, byte[] data) {
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource has no file name by default. Overriding getFilename makes Spring send
        // the data as a file part instead of a plain field.
        form.add("file", new ByteArrayResource(data) {
            @Override
            public String getFilename() {
                return fileName;
            }
        });
        // The name is also sent as a separate fileName field.
        form.add("fileName", fileName);
        return rest.postForObject(path, new HttpEntity<>(form, headers(MediaType.MULTIPART_FORM_DATA)), Map.class);
    }
}
