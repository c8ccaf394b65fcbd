// Stands in for the Tmall order-SMS service (聚石塔): /tmall/orderSmsSend/batchSend, sendByOaid and the
// /tmall/orderSmsTemplate/* template management (shop credentials in the JSON body).
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

public class TmallStub implements StubServer.Service {

    /** The parameters of each accepted send. */
    private static final List<Map<String, String>> SENT = Collections.synchronizedList(new ArrayList<>());

    /** Sends by oaid and template calls: the parameters plus the shop's sessionKey and appKey. */
    private static final List<Map<String, String>> CALLS = Collections.synchronizedList(new ArrayList<>());
    /** Templates by the code this stand-in issued. */
    private static final Map<String, Map<String, String>> TEMPLATES = new java.util.concurrent.ConcurrentHashMap<>();
    private static final java.util.concurrent.atomic.AtomicInteger CODES = new java.util.concurrent.atomic.AtomicInteger(1000);

    public static List<Map<String, String>> calls() {
        synchronized (CALLS) {
            return new ArrayList<>(CALLS);
        }
    }

    public static Map<String, Map<String, String>> templates() {
        return TEMPLATES;
    }

    public static List<Map<String, String>> sent() {
        synchronized (SENT) {
            return new ArrayList<>(SENT);
        }
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/tmall/orderSmsSend/batchSend", ex -> {
            Map<String, String> p = StubServer.params(ex);
            for (String required : new String[]{"smsTemplateCode", "orderIds", "oaids", "shopToken", "shopId"}) {
                if (p.getOrDefault(required, "").isEmpty()) {
                    StubServer.json(ex, error(required + "为空"));
                    return;
                }
            }
            SENT.add(p);
            StubServer.json(ex, StubServer.ok(p.get("taskSign")));
        });
        shopCall(server, "/tmall/orderSmsSend/sendByOaid", p -> p.getOrDefault("oaid", "").isEmpty()
                ? error("oaid为空") : StubServer.ok("sms-" + p.get("orderId")));
        shopCall(server, "/tmall/orderSmsTemplate/query", p -> template(p.get("templateCode")));
        shopCall(server, "/tmall/orderSmsTemplate/create", p -> {
            String code = "SMS_" + CODES.incrementAndGet();
            Map<String, String> t = new java.util.LinkedHashMap<>(p);
            t.put("templateCode", code);
            TEMPLATES.put(code, t);
            return StubServer.ok(code);
        });
        shopCall(server, "/tmall/orderSmsTemplate/modify", p -> {
            Map<String, String> t = TEMPLATES.get(p.get("templateCode"));
            if (t == null) {
                return error("模板不存在:" + p.get("templateCode"));
            }
            t.putAll(p);
            return StubServer.ok(t.get("templateCode"));
        });
        shopCall(server, "/tmall/orderSmsTemplate/delete", p -> TEMPLATES.remove(p.get("templateCode")) == null
                ? error("模板不存在:" + p.get("templateCode")) : StubServer.ok(p.get("templateCode")));
    }

    private static void shopCall(HttpServer server, String path, ShopCall handler) {
        server.createContext(path, ex -> {
            Map<String, String> p = StubServer.params(ex);
            String body = StubServer.body(ex);
            Map<?, ?> shop = body.isEmpty() ? new java.util.HashMap<>() : StubServer.JSON.readValue(body, Map.class);
            if (shop.get("sessionKey") == null || String.valueOf(shop.get("sessionKey")).isEmpty()) {
                StubServer.json(ex, error("店铺授权为空"));
                return;
            }
            p.put("path", path.substring(path.lastIndexOf('/') + 1));
            p.put("sessionKey", String.valueOf(shop.get("sessionKey")));
            p.put("appKey", String.valueOf(shop.get("appKey")));
            CALLS.add(p);
            StubServer.json(ex, handler.answer(p));
        });
    }

    private interface ShopCall {
        Map<String, Object> answer(Map<String, String> p);
    }

    private static Map<String, Object> template(String code) {
        Map<String, String> t = TEMPLATES.get(code);
        return t == null ? error("模板不存在:" + code) : StubServer.ok(t);
    }

    private static Map<String, Object> error(String message) {
        Map<String, Object> map = new java.util.LinkedHashMap<>();
        map.put("status", 500);
        map.put("message", message);
        return map;
    }
}
