// Stands in for the JD Cloud order SMS service (ydsms): /jdcloud/v1/sendMessagesByOrderId.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Records each send (the request body plus the access key id from the Authorization header) and
 * answers with a message id; a send without a credential is refused.
 */
public class JdCloudSmsStub implements StubServer.Service {

    private static final List<Map<String, Object>> SENT = new CopyOnWriteArrayList<>();

    public static List<Map<String, Object>> sent() {
        return SENT;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(HttpServer server) {
        server.createContext("/jdcloud/v1/sendMessagesByOrderId", ex -> {
            String auth = String.valueOf(ex.getRequestHeaders().getFirst("Authorization"));
            // JD Cloud verifies the signature, but here any "Credential=" passes and everything
            // after it becomes accessKeyId.
            int i = auth.indexOf("Credential=");
            Map<String, Object> result = new LinkedHashMap<>();
            if (i < 0) {
                result.put("status", false);
                result.put("code", 401);
                result.put("message", "缺少凭证");
            } else {
                Map<String, Object> body = StubServer.JSON.readValue(StubServer.body(ex), Map.class);
                body.put("accessKeyId", auth.substring(i + "Credential=".length()));
                SENT.add(body);
                result.put("status", true);
                result.put("code", 0);
                result.put("message", "success");
                result.put("data", "jd-msg-" + SENT.size());
            }
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("requestId", "req-" + System.nanoTime());
            reply.put("result", result);
            StubServer.json(ex, reply);
        });
    }
}
