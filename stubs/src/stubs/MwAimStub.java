// Stands in for the Montnets (梦网) rich-message (智能短信) API: terminal ability query,
// short-URL application and the public / own template lists.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

public class MwAimStub implements StubServer.Service {

    /** Mobiles whose terminals can show rich messages. */
    public static final Set<String> CAPABLE = ConcurrentHashMap.newKeySet();
    /** Templates the account may use: public ones and its own. */
    public static final List<Map<String, Object>> PUBLIC_TEMPLATES = new CopyOnWriteArrayList<>();
    public static final List<Map<String, Object>> MY_TEMPLATES = new CopyOnWriteArrayList<>();
    /** Short URLs issued: url -> {tplId, custFlag}. */
    private static final Map<String, Map<String, Object>> URLS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    public static Map<String, Map<String, Object>> urls() {
        return Collections.unmodifiableMap(URLS);
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/mw/aim/ability", ex -> {
            List<Map<String, Object>> mobiles = new ArrayList<>();
            for (Map<String, Object> m : list(read(ex).get("mobiles"))) {
                Map<String, Object> row = new LinkedHashMap<>();
                row.put("mobile", m.get("mobile"));
                row.put("receiveState", CAPABLE.contains(String.valueOf(m.get("mobile"))) ? 1 : 0);
                mobiles.add(row);
            }
            reply(ex, Collections.singletonMap("mobiles", mobiles));
        });
        server.createContext("/mw/aim/shortUrl", ex -> {
            Map<String, Object> body = read(ex);
            List<Map<String, Object>> params = new ArrayList<>();
            for (Map<String, Object> p : list(body.get("paramList"))) {
                String url = "http://aim.stub.example/" + IDS.incrementAndGet();
                Map<String, Object> issued = new LinkedHashMap<>();
                issued.put("tplId", body.get("tplId"));
                issued.put("custFlag", p.get("custFlag"));
                URLS.put(url, issued);
                Map<String, Object> row = new LinkedHashMap<>(issued);
                row.put("aimUrl", url);
                params.add(row);
            }
            reply(ex, Collections.singletonMap("paramList", params));
        });
        server.createContext("/mw/aim/publicTemplates", ex -> page(ex, PUBLIC_TEMPLATES));
        server.createContext("/mw/aim/myTemplates", ex -> page(ex, MY_TEMPLATES));
    }

    private static void page(HttpExchange ex, List<Map<String, Object>> all) throws IOException {
        Map<String, Object> body = read(ex);
        int num = body.get("pageNum") == null ? 1 : ((Number) body.get("pageNum")).intValue();
        int size = body.get("pageSize") == null ? 10 : ((Number) body.get("pageSize")).intValue();
        List<Map<String, Object>> rows = new ArrayList<>(all);
        Map<String, Object> data = new LinkedHashMap<>();
        data.put("total", rows.size());
        data.put("list", rows.subList(Math.min(rows.size(), (num - 1) * size), Math.min(rows.size(), num * size)));
        reply(ex, data);
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> read(HttpExchange ex) throws IOException {
        return StubServer.JSON.readValue(StubServer.body(ex), Map.class);
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, Object>> list(Object value) {
        return value == null ? Collections.emptyList() : (List<Map<String, Object>>) value;
    }

    private static void reply(HttpExchange ex, Object data) throws IOException {
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("code", 0);
        reply.put("msg", "成功");
        reply.put("data", data);
        StubServer.json(ex, reply);
    }
}
