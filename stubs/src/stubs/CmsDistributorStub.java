// Stands in for the cms service's distributor list (mirifen-cms: /cms/distributor/getDistributorList).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Distributors of each system (appId 1 cms, 2 sales) are kept in memory (the seed or the tests add them).
 */
public class CmsDistributorStub implements StubServer.Service {

    /** appId -> distributor id -> name */
    private static final Map<String, Map<Integer, String>> DISTRIBUTORS = new LinkedHashMap<>();
    private static final List<Map<String, String>> QUERIES = new CopyOnWriteArrayList<>();

    public static synchronized void addDistributor(int appId, int id, String name) {
        DISTRIBUTORS.computeIfAbsent(String.valueOf(appId), k -> new LinkedHashMap<>()).put(id, name);
    }

    public static List<Map<String, String>> queries() {
        return QUERIES;
    }

    public static synchronized void reset() {
        DISTRIBUTORS.clear();
        QUERIES.clear();
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/cms/distributor/getDistributorList", ex -> {
            Map<String, String> p = StubServer.params(ex);
            QUERIES.add(p);
            String name = p.get("name");
            List<Map<String, Object>> found = new ArrayList<>();
            synchronized (CmsDistributorStub.class) {
                DISTRIBUTORS.getOrDefault(p.getOrDefault("appId", ""), new LinkedHashMap<>()).forEach((id, n) -> {
                    if (name == null || n.contains(name)) {
                        Map<String, Object> m = new LinkedHashMap<>();
                        m.put("id", id);
                        m.put("name", n);
                        found.add(m);
                    }
                });
            }
            StubServer.json(ex, StubServer.ok(found));
        });
    }
}
