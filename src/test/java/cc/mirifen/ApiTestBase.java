/*
 * Base class for API tests that boot the whole application on a random port under the test profile
 * and call it over HTTP. A static block starts a stub server before the Spring context loads.
 * Subclasses then use post and postJson for calls without a session, or send and call, which carry
 * and update the session cookie kept in the cookie field.
 */
package cc.mirifen;

import java.util.Map;

import org.junit.runner.RunWith;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;
import org.springframework.test.context.ActiveProfiles;
import org.springframework.test.context.junit4.SpringRunner;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

/**
 * 测试基类：在随机端口启动整个服务（测试库 mirifen_test），通过HTTP调用
 */
@RunWith(SpringRunner.class)
@SpringBootTest(classes = ApiApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT)
@ActiveProfiles("test")
public abstract class ApiTestBase {
    static {
        try {
            System.setProperty("stubs.tools.db", "mirifen_test");
            // This runs once when the class loads. The port comes from the stubs.port system
            // property, defaulting to 18090, and a start failure aborts class loading with
            // IllegalStateException.
            stubs.StubServer.start(Integer.getInteger("stubs.port", 18090));
        } catch (java.io.IOException e) {
            throw new IllegalStateException("替身服务启动失败", e);
        }
    }

    @Autowired
    protected TestRestTemplate rest;
    @Autowired
    protected JdbcTemplate jdbc;

    /** 表单POST，参数成对给出，返回解析后的 BaseJsonVo */
    @SuppressWarnings("unchecked")
    protected Map<String, Object> post(String path, Object... params) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        // Params alternate name, value. Each value passes through String.valueOf, so a null goes
        // out as the text null, and an odd count runs past the end of the array.
        for (int i = 0; i < params.length; i += 2) {
            form.add((String) params[i], String.valueOf(params[i + 1]));
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        return rest.postForObject(path, new HttpEntity<>(form, headers), Map.class);
    }

    /** 本测试的会话 cookie（JSESSIONID=…），由 send 记下 */
    protected String cookie;

    /** 带着会话 cookie 的表单POST，记下服务端新给的会话；答什么就返回什么 */
    protected Object send(String path, Object... params) {
        MultiValueMap<String, String> form = new LinkedMultiValueMap<>();
        for (int i = 0; i < params.length; i += 2) {
            form.add((String) params[i], String.valueOf(params[i + 1]));
        }
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_FORM_URLENCODED);
        if (cookie != null) {
            headers.add("Cookie", cookie);
        }
        ResponseEntity<Object> r = rest.exchange(path, HttpMethod.POST, new HttpEntity<>(form, headers), Object.class);
        String set = r.getHeaders().getFirst("Set-Cookie");
        if (set != null && set.startsWith("JSESSIONID=")) {
            // Only the part before the first semicolon is kept, so JSESSIONID=abc; Path=/;
            // HttpOnly becomes JSESSIONID=abc. Any other Set-Cookie value leaves the stored
            // session unchanged.
            cookie = set.split(";")[0];
        }
        return r.getBody();
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> call(String path, Object... params) {
        // A body that is not a map fails this cast with ClassCastException, while a null body
        // passes through as null.
        return (Map<String, Object>) send(path, params);
    }

    @SuppressWarnings("unchecked")
    protected Map<String, Object> postJson(String path, Object body) {
        return rest.postForObject(path, body, Map.class);
    }
}
