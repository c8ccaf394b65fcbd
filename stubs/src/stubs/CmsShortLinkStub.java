// Stands in for the cms service's short-link maker: /cms/shortlinkApi/getShortLink.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public class CmsShortLinkStub implements StubServer.Service {

    /** Short link -> the long link it stands for. */
    private static final Map<String, String> LINKS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    public static Map<String, String> links() {
        return Collections.unmodifiableMap(LINKS);
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/cms/shortlinkApi/getShortLink", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String link = p.get("link");
            if (link == null || link.isEmpty()) {
                StubServer.json(ex, error("链接为空"));
                return;
            }
            String shortLink = "http://s.stub.example/" + Integer.toString(IDS.incrementAndGet(), 36);
            LINKS.put(shortLink, link);
            StubServer.json(ex, StubServer.ok(shortLink));
        });
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("status", 500);
        map.put("message", message);
        return map;
    }
}
