// Stands in for the systems the message portal pulls from (a pull class's URL, /portal-source/<name>).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * A source answers {status, message, value} with the value last published for its name (publish, or
 * a POST of JSON to /portal-source/&lt;name&gt;); a name never published answers status 500.
 */
public class PortalSourceStub implements StubServer.Service {

    private static final Map<String, Object> VALUES = new ConcurrentHashMap<>();
    private static final Map<String, AtomicInteger> FETCHES = new ConcurrentHashMap<>();

    public static void publish(String name, Object value) {
        VALUES.put(name, value);
    }

    public static int fetches(String name) {
        return FETCHES.getOrDefault(name, new AtomicInteger()).get();
    }

    public static void reset() {
        VALUES.clear();
        FETCHES.clear();
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/portal-source/", ex -> {
            String name = ex.getRequestURI().getPath().substring("/portal-source/".length());
            if ("POST".equals(ex.getRequestMethod())) {
                publish(name, StubServer.JSON.readValue(StubServer.body(ex), Object.class));
                StubServer.json(ex, StubServer.ok(name));
                return;
            }
            FETCHES.computeIfAbsent(name, k -> new AtomicInteger()).incrementAndGet();
            Map<String, Object> answer = StubServer.ok(VALUES.get(name));
            if (!VALUES.containsKey(name)) {
                answer.put("status", 500);
                answer.put("message", "数据源不存在:" + name);
            }
            StubServer.json(ex, answer);
        });
    }
}
