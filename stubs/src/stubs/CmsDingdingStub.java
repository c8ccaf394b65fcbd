// Stands in for the cms service's DingTalk work-notice API (mirifen-cms: /cms/dingding).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps each work notice received (dingdingId csv, title, content, buttons JSON) and answers the task id
 * it issued.
 */
public class CmsDingdingStub implements StubServer.Service {

    private static final List<Map<String, String>> NOTICES = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    public static List<Map<String, String>> notices() {
        return NOTICES;
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/cms/dingding/sendMultActionCardMessage", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String taskId = "notice-" + IDS.incrementAndGet();
            p.put("taskId", taskId);
            NOTICES.add(p);
            StubServer.json(ex, StubServer.ok(taskId));
        });
    }
}
