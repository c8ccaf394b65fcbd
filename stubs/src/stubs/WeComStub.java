// Stand-in for WeCom (企业微信, qyapi.weixin.qq.com): access token and OAuth code -> member userid.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class WeComStub implements StubServer.Service {

    /** OAuth codes a member got by authorising (one use each) -> the member's userid. */
    private static final Map<String, String> CODES = new ConcurrentHashMap<>();
    /** access tokens issued, by corp id */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** The member with this userid authorises; WeCom hands the page a code for it. */
    public static String authorise(String userid) {
        String code = UUID.randomUUID().toString().replace("-", "");
        CODES.put(code, userid);
        return code;
    }

    public static Set<String> corpsWithTokens() {
        return TOKENS.keySet();
    }

    @Override
    public void register(HttpServer server) {
        // the OAuth page (open.weixin.qq.com/connect/oauth2/authorize): the member given as userid
        // authorises and is sent back to redirect_uri with a code
        server.createContext("/qyapi/connect/oauth2/authorize", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String back = p.getOrDefault("redirect_uri", "");
            ex.getResponseHeaders().set("Location", back + (back.contains("?") ? "&" : "?") + "code="
                    + authorise(p.get("userid")) + "&state=" + p.getOrDefault("state", ""));
            ex.sendResponseHeaders(302, -1);
            ex.close();
        });
        server.createContext("/qyapi/cgi-bin/gettoken", ex -> {
            Map<String, String> p = StubServer.params(ex);
            // Any non-empty corpsecret gets a token in this stub, unlike WeCom, which checks it
            // against the corp.
            if (p.getOrDefault("corpid", "").isEmpty() || p.getOrDefault("corpsecret", "").isEmpty()) {
                StubServer.json(ex, error(40013, "invalid corpid"));
                return;
            }
            String token = UUID.randomUUID().toString().replace("-", "");
            TOKENS.put(p.get("corpid"), token);
            Map<String, Object> m = error(0, "ok");
            m.put("access_token", token);
            // Tokens never expire in this stub, whatever expires_in says.
            m.put("expires_in", 7200);
            StubServer.json(ex, m);
        });
        server.createContext("/qyapi/cgi-bin/auth/getuserinfo", ex -> {
            Map<String, String> p = StubServer.params(ex);
            if (!TOKENS.containsValue(p.getOrDefault("access_token", ""))) {
                StubServer.json(ex, error(40014, "invalid access_token"));
                return;
            }
            String userid = CODES.remove(p.getOrDefault("code", ""));
            if (userid == null) {
                StubServer.json(ex, error(40029, "invalid code"));
                return;
            }
            Map<String, Object> m = error(0, "ok");
            m.put("userid", userid);
            StubServer.json(ex, m);
        });
    }

    private static Map<String, Object> error(int code, String msg) {
        Map<String, Object> m = new LinkedHashMap<>();
        m.put("errcode", code);
        m.put("errmsg", msg);
        return m;
    }
}
