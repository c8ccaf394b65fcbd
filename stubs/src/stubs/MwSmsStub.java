// Stands in for the Montnets (梦网) SMS gateway: the legacy form API (MongateSendSubmit,
// MongateQueryBalance, XML replies) and the JSON API v2 (single_send, batch_send, get_balance).
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class MwSmsStub implements StubServer.Service {

    /** One message the gateway accepted. */
    public static class Sent {
        public final String mobile, content, custid;
        public final long msgid;

        Sent(String mobile, String content, String custid, long msgid) {
            this.mobile = mobile;
            this.content = content;
            this.custid = custid;
            this.msgid = msgid;
        }
    }

    private static final List<Sent> SENT = Collections.synchronizedList(new ArrayList<>());
    private static final AtomicLong BALANCE = new AtomicLong(100000);
    private static final AtomicLong IDS = new AtomicLong(7000000000000000000L);

    public static List<Sent> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    public static long balance() {
        return BALANCE.get();
    }

    /** Accepts one message per mobile, counting the balance down; null when the balance is used up. */
    private static synchronized Long accept(String mobiles, String content, String custid) {
        String[] list = mobiles.split(",");
        if (BALANCE.get() < list.length) {
            return null;
        }
        long msgid = IDS.incrementAndGet();
        for (String mobile : list) {
            SENT.add(new Sent(mobile, content, custid, msgid));
            BALANCE.decrementAndGet();
        }
        return msgid;
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/mw/MWGate/wmgw.asmx/MongateSendSubmit", ex -> {
            Map<String, String> p = StubServer.params(ex);
            Long msgid = accept(p.get("pszMobis"), p.get("pszMsg"), p.get("MsgId"));
            xml(ex, "string", msgid == null ? "-1" : String.valueOf(msgid));
        });
        server.createContext("/mw/MWGate/wmgw.asmx/MongateQueryBalance", ex -> xml(ex, "int", String.valueOf(BALANCE.get())));
        server.createContext("/mw/sms/v2/std/single_send", MwSmsStub::send);
        server.createContext("/mw/sms/v2/std/batch_send", MwSmsStub::send);
        server.createContext("/mw/sms/v2/std/get_balance", ex -> {
            Map<String, Object> reply = new LinkedHashMap<>();
            reply.put("result", 0);
            reply.put("chargetype", 0);
            reply.put("balance", BALANCE.get());
            reply.put("money", "0");
            StubServer.json(ex, reply);
        });
    }

    @SuppressWarnings("unchecked")
    private static void send(HttpExchange ex) throws IOException {
        Map<String, Object> body = StubServer.JSON.readValue(StubServer.body(ex), Map.class);
        String content = URLDecoder.decode(String.valueOf(body.get("content")), "GBK");
        String custid = body.get("custid") == null ? null : String.valueOf(body.get("custid"));
        Long msgid = accept(String.valueOf(body.get("mobile")), content, custid);
        Map<String, Object> reply = new LinkedHashMap<>();
        reply.put("result", msgid == null ? -100999 : 0);
        reply.put("desc", msgid == null ? "余额不足" : "成功");
        reply.put("msgid", msgid == null ? 0 : msgid);
        reply.put("custid", custid);
        StubServer.json(ex, reply);
    }

    private static void xml(HttpExchange ex, String type, String text) throws IOException {
        String xml = "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<" + type + " xmlns=\"http://tempuri.org/\">" + text + "</" + type + ">";
        StubServer.send(ex, 200, "text/xml;charset=UTF-8", xml.getBytes(StandardCharsets.UTF_8));
    }
}
