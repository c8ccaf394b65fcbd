// Stands in for the cms service's customer and interaction APIs (mirifen-cms: /cms/customerInfoApi, /cms/interactionApi).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Customers and their interactions are kept in memory; the seed or the tests add them through the
 * static methods, and tests read the interaction queries received.
 */
public class CmsCustomerStub implements StubServer.Service {

    private static final Map<String, Map<String, Object>> CUSTOMERS = new ConcurrentHashMap<>();
    /** customerId, interaction time (yyyy-MM-dd HH:mm:ss) */
    private static final List<String[]> INTERACTIONS = new CopyOnWriteArrayList<>();
    private static final List<Map<String, String>> INTERACTION_QUERIES = new CopyOnWriteArrayList<>();

    public static void addCustomer(String customerId, String mobile, String openId) {
        Map<String, Object> c = new LinkedHashMap<>();
        c.put("customerId", customerId);
        c.put("mobile", mobile);
        c.put("openId", openId);
        c.put("isNew", 0);
        CUSTOMERS.put(customerId, c);
    }

    /** Marks the customer as new (first follow). */
    public static void setNew(String customerId) {
        CUSTOMERS.get(customerId).put("isNew", 1);
    }

    public static void addInteraction(String customerId, String time) {
        INTERACTIONS.add(new String[]{customerId, time});
    }

    public static List<Map<String, String>> interactionQueries() {
        return INTERACTION_QUERIES;
    }

    public static void reset() {
        CUSTOMERS.clear();
        INTERACTIONS.clear();
        INTERACTION_QUERIES.clear();
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/cms/customerInfoApi/getCustomerInfo", ex -> {
            Map<String, Object> c = CUSTOMERS.get(String.valueOf(StubServer.params(ex).get("customerId")));
            if (c == null) {
                Map<String, Object> err = StubServer.ok(null);
                err.put("status", 500);
                err.put("message", "客户不存在");
                StubServer.json(ex, err);
            } else {
                StubServer.json(ex, StubServer.ok(c));
            }
        });
        server.createContext("/cms/customerInfoApi/getCustomerByOpenId", ex -> {
            String openId = StubServer.params(ex).get("openId");
            Map<String, Object> found = null;
            for (Map<String, Object> c : CUSTOMERS.values()) {
                if (c.get("openId") != null && c.get("openId").equals(openId)) {
                    found = c;
                }
            }
            Map<String, Object> reply = StubServer.ok(found);
            if (found == null) {
                reply.put("status", 500);
                reply.put("message", "客户不存在");
            }
            StubServer.json(ex, reply);
        });
        server.createContext("/cms/interactionApi/getCustomerInteractionList", ex -> {
            Map<String, String> p = StubServer.params(ex);
            INTERACTION_QUERIES.add(p);
            String start = p.getOrDefault("dateStart", "");
            String end = p.getOrDefault("dateEnd", "");
            List<Object> found = new ArrayList<>();
            for (String[] i : INTERACTIONS) {
                Map<String, Object> c = CUSTOMERS.get(i[0]);
                if (c != null && i[1].compareTo(start) >= 0 && (end.isEmpty() || i[1].compareTo(end) <= 0)) {
                    found.add(c);
                }
            }
            StubServer.json(ex, StubServer.ok(found));
        });
    }
}
