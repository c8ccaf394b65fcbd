// Stands in for the mall service's (mirifen-mall) coupons and WeCom customers: /cashApi/sendCashticket,
// /qyCustomerApi/isQyCustomerNew.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Coupon batches by bind code (activeNo) with the count left; each ticket sent is recorded. Mobiles
 * already added as WeCom customers are a set the tests fill.
 */
public class MallCashStub implements StubServer.Service {

    private static final Map<String, Integer> BATCHES = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> TICKETS = new CopyOnWriteArrayList<>();
    public static final Set<String> QY_CUSTOMERS = ConcurrentHashMap.newKeySet();

    public static void addBatch(String bindCode, int count) {
        BATCHES.put(bindCode, count);
    }

    public static List<Map<String, String>> tickets() {
        return TICKETS;
    }

    public static void reset() {
        BATCHES.clear();
        TICKETS.clear();
        QY_CUSTOMERS.clear();
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/cashApi/sendCashticket", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Integer left = BATCHES.get(p.get("bindCode"));
            if (left == null || left <= 0) {
                StubServer.json(ex, error(left == null ? "没有指定发放优惠券批次" : "优惠券已发完"));
                return;
            }
            BATCHES.put(p.get("bindCode"), left - 1);
            TICKETS.add(p);
            StubServer.json(ex, StubServer.ok("T" + TICKETS.size()));
        });
        server.createContext("/qyCustomerApi/isQyCustomerNew", ex ->
                StubServer.json(ex, StubServer.ok(QY_CUSTOMERS.contains(StubServer.params(ex).get("mobile")))));
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> map = new LinkedHashMap<>();
        map.put("status", 500);
        map.put("message", message);
        map.put("value", null);
        return map;
    }
}
