// Stands in for the Tmall order-SMS service (聚石塔): /tmall/orderSmsSend/batchSend.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TmallStub implements StubServer.Service {

    /** The parameters of each accepted send. */
    private static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<>());

    public static List<Map<String, String>> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/tmall/orderSmsSend/batchSend", ex -> {
            Map<String, String> p = StubServer.params(ex);
            for (String required : new String[]{"smsTemplateCode", "orderIds", "oaids", "shopToken", "shopId"}) {
                if (p.getOrDefault(required, "").isEmpty()) {
                    StubServer.json(ex, error(required + "为空"));
                    return;
                }
            }
            SENT.add(p);
            StubServer.json(ex, StubServer.ok(p.get("taskSign")));
        });
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("status", 500);
        map.put("message", message);
        return map;
    }
}
