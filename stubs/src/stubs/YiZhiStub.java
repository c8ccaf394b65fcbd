// Stands in for the YiZhi (一知) AI outbound-call service: /yizhi/task/importCustomer.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Accepts numbers for a call task from the known app key and secret; keeps them per task id.
 */
public class YiZhiStub implements StubServer.Service {

    private static final Map<String, List<Map<String, Object>>> CUSTOMERS = new ConcurrentHashMap<>();

    public static List<Map<String, Object>> customers(String taskId) {
        return CUSTOMERS.getOrDefault(taskId, new ArrayList<>());
    }

    public static void reset() {
        CUSTOMERS.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(HttpServer server) {
        server.createContext("/yizhi/task/importCustomer", ex -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            if (!"yizhi-key-1".equals(ex.getRequestHeaders().getFirst("appKey")) || !"yizhi-secret-1".equals(ex.getRequestHeaders().getFirst("appSecret"))) {
                reply.put("code", 403);
                reply.put("msg", "鉴权失败");
                StubServer.json(ex, reply);
                return;
            }
            Map<String, Object> body = StubServer.JSON.readValue(StubServer.body(ex), Map.class);
            List<Map<String, Object>> list = (List<Map<String, Object>>) body.get("customers");
            CUSTOMERS.computeIfAbsent(String.valueOf(body.get("taskId")), k -> new CopyOnWriteArrayList<>()).addAll(list);
            reply.put("code", 200);
            reply.put("msg", "导入成功");
            reply.put("data", list.size());
            StubServer.json(ex, reply);
        });
    }
}
