// Stands in for the Sobot (智齿) AI outbound-call service: /sobot/token, /sobot/task/addContacts.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Issues access tokens to the known app and accepts contacts for a task only with a live token;
 * {@link #expireTokens()} revokes them (the service then answers code 401). Contacts received are
 * kept per task id.
 */
public class SobotStub implements StubServer.Service {

    public static final String APP_ID = "sobot-app-1";
    public static final String APP_KEY = "sobot-key-1";

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    private static final Map<String, List<Map<String, Object>>> CONTACTS = new ConcurrentHashMap<>();
    private static int issued;

    public static synchronized int tokensIssued() {
        return issued;
    }

    public static void expireTokens() {
        TOKENS.clear();
    }

    public static List<Map<String, Object>> contacts(String taskId) {
        return CONTACTS.getOrDefault(taskId, new ArrayList<>());
    }

    public static void reset() {
        CONTACTS.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(HttpServer server) {
        server.createContext("/sobot/token", ex -> {
            Map<String, Object> body = StubServer.JSON.readValue(StubServer.body(ex), Map.class);
            if (!APP_ID.equals(body.get("appId")) || !APP_KEY.equals(body.get("appKey"))) {
                StubServer.json(ex, reply("100001", "应用凭证错误", null));
                return;
            }
            String token;
            synchronized (SobotStub.class) {
                token = "sobot-token-" + (++issued);
            }
            TOKENS.add(token);
            Map<String, Object> data = new LinkedHashMap<>();
            data.put("accessToken", token);
            data.put("expiresIn", 7200);
            StubServer.json(ex, reply("000000", "", data));
        });
        server.createContext("/sobot/task/addContacts", ex -> {
            if (!TOKENS.contains(ex.getRequestHeaders().getFirst("token"))) {
                StubServer.json(ex, reply("401", "token失效", null));
                return;
            }
            Map<String, Object> body = StubServer.JSON.readValue(StubServer.body(ex), Map.class);
            List<Map<String, Object>> list = (List<Map<String, Object>>) body.get("contacts");
            CONTACTS.computeIfAbsent(String.valueOf(body.get("taskId")), k -> new CopyOnWriteArrayList<>()).addAll(list);
            StubServer.json(ex, reply("000000", "", list.size()));
        });
    }

    private static Map<String, Object> reply(String code, String msg, Object data) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("code", code);
        map.put("msg", msg);
        map.put("data", data);
        return map;
    }
}
