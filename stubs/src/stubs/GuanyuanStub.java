// Stand-in for the Guanyuan BI (观远BI) server's SSO: issues one access token per account of a domain.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class GuanyuanStub implements StubServer.Service {

    /** "domainId/loginId" -> the token issued */
    private static final Map<String, String> TOKENS = new ConcurrentHashMap<>();

    /** The token issued to this account of domain guanbi, or null. */
    public static String token(String loginId) {
        return TOKENS.get("guanbi/" + loginId);
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/guanyuan/public-api/sso/token", ex -> {
            Map<String, Object> req = StubServer.JSON.readValue(StubServer.body(ex), Map.class);
            String domain = (String) req.get("domainId");
            String login = (String) req.get("loginId");
            Map<String, Object> m = new LinkedHashMap<>();
            if (domain == null || domain.trim().isEmpty() || login == null || login.trim().isEmpty()) {
                m.put("result", "fail");
                m.put("error", "domainId and loginId are required");
            } else {
                String token = TOKENS.computeIfAbsent(domain + "/" + login, k -> UUID.randomUUID().toString().replace("-", ""));
                Map<String, Object> r = new LinkedHashMap<>();
                r.put("token", token);
                r.put("loginId", login);
                m.put("result", "ok");
                m.put("response", r);
            }
            StubServer.json(ex, m);
        });
    }
}
