// Stands in for the plain SMS gateway SmsUtil posts to (/sms-open/send).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Keeps each SMS received (mobiles, content, bizId, plus the msgId it issued) and answers the msgId.
 */
public class SmsOpenStub implements StubServer.Service {

    private static final List<Map<String, String>> SENT = new CopyOnWriteArrayList<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    public static List<Map<String, String>> sent() {
        return SENT;
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/sms-open/send", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String msgId = "sms-" + IDS.incrementAndGet();
            p.put("msgId", msgId);
            SENT.add(p);
            StubServer.send(ex, 200, "text/plain;charset=UTF-8", msgId.getBytes(StandardCharsets.UTF_8));
        });
    }
}
