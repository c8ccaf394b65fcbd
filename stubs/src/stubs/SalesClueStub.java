// Stands in for the sales service's clue pools (mirifen-sales: /sales/clueClean/getCluePoolOptionList).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Clue pools are kept in memory (the seed or the tests add them); answers a page of them as {first: id, second: name}.
 */
public class SalesClueStub implements StubServer.Service {

    private static final Map<Integer, String> POOLS = new LinkedHashMap<>();
    /** page asked for (currentPage, pageSize) and poolName, per call */
    private static final List<Map<String, Object>> QUERIES = new CopyOnWriteArrayList<>();

    public static synchronized void addPool(int id, String name) {
        POOLS.put(id, name);
    }

    public static List<Map<String, Object>> queries() {
        return QUERIES;
    }

    public static synchronized void reset() {
        POOLS.clear();
        QUERIES.clear();
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(HttpServer server) {
        server.createContext("/sales/clueClean/getCluePoolOptionList", ex -> {
            String body = StubServer.body(ex);
            Map<String, Object> q = body.isEmpty() ? new LinkedHashMap<>() : StubServer.JSON.readValue(body, LinkedHashMap.class);
            String name = StubServer.params(ex).get("poolName");
            q.put("poolName", name);
            QUERIES.add(q);
            int page = q.get("currentPage") == null ? 1 : ((Number) q.get("currentPage")).intValue();
            int size = q.get("pageSize") == null ? 10 : ((Number) q.get("pageSize")).intValue();
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (SalesClueStub.class) {
                POOLS.forEach((id, n) -> {
                    if (name == null || n.contains(name)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("first", id);
                        m.put("second", n);
                        found.add(m);
                    }
                });
            }
            int from = Math.min(found.size(), (page - 1) * size);
            StubServer.json(ex, StubServer.ok(found.subList(from, Math.min(found.size(), from + size))));
        });
    }
}
