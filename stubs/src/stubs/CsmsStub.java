// Stands in for the csms service (mirifen-csms): /refundQuartzApi/listPlatformInfo, the shops'
// platform credentials.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

public class CsmsStub implements StubServer.Service {

    /** The shops csms knows (one Tmall shop, code 15, to start with). */
    public static final List<Map<String, Object>> SHOPS = new CopyOnWriteArrayList<>();

    static {
        Map<String, Object> shop = new LinkedHashMap<>();
        shop.put("status", "Y");
        shop.put("shopCode", "15");
        shop.put("shopToken", "tmall-session-15");
        shop.put("shopKey", "tmall-key-15");
        shop.put("shopSecret", "tmall-secret-15");
        shop.put("shopId", "1500");
        shop.put("platformName", "TMALL");
        shop.put("lastUpdateTime", "2024-01-01 00:00:00");
        SHOPS.add(shop);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void register(HttpServer server) {
        server.createContext("/refundQuartzApi/listPlatformInfo", ex -> {
            String body = StubServer.body(ex);
            Map<String, Object> query = body.isEmpty() ? new LinkedHashMap<>() : StubServer.JSON.readValue(body, Map.class);
            List<Map<String, Object>> shops = new ArrayList<>();
            for (Map<String, Object> shop : SHOPS) {
                if (query.get("status") == null || query.get("status").equals(shop.get("status"))) {
                    shops.add(shop);
                }
            }
            StubServer.json(ex, StubServer.ok(shops));
        });
    }
}
