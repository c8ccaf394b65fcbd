// Stands in for the cms service's activities (mirifen-cms: /cms/active/getActiveByActiveNo, /cms/active/setCashSendNum).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Activities are kept in memory (the seed or the tests add them); coupon send counts set by the service are recorded.
 */
public class CmsActiveStub implements StubServer.Service {

    private static final Map<String, Map<String, Object>> ACTIVES = new ConcurrentHashMap<>();
    private static final List<Map<String, String>> SEND_NUMS = new CopyOnWriteArrayList<>();

    /** begin and end in epoch milliseconds (as cms's JSON gives dates); status 0 = disabled */
    public static void addActive(String activeNo, String activeName, int status, long begin, long end) {
        Map<String, Object> a = new LinkedHashMap<>();
        a.put("activeNo", activeNo);
        a.put("activeName", activeName);
        a.put("status", status);
        a.put("beginTime", begin);
        a.put("endTime", end);
        ACTIVES.put(activeNo, a);
    }

    public static List<Map<String, String>> sendNums() {
        return SEND_NUMS;
    }

    public static void reset() {
        ACTIVES.clear();
        SEND_NUMS.clear();
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/cms/active/getActiveByActiveNo", ex -> {
            Map<String, Object> a = ACTIVES.get(String.valueOf(StubServer.params(ex).get("activeNo")));
            if (a == null) {
                Map<String, Object> err = StubServer.ok(null);
                err.put("status", 500);
                err.put("message", "活动不存在");
                StubServer.json(ex, err);
            } else {
                StubServer.json(ex, StubServer.ok(a));
            }
        });
        server.createContext("/cms/active/setCashSendNum", ex -> {
            Map<String, String> p = StubServer.params(ex);
            SEND_NUMS.add(p);
            StubServer.json(ex, StubServer.ok(p.get("userTackCount")));
        });
    }
}
