// Stands in for the mall service's (mirifen-mall) message blacklist: /messageBlackListApi/filter
// answers the phones of the request that are not blacklisted.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class MallBlacklistStub implements StubServer.Service {

    /** Blacklisted mobiles. */
    public static final Set<String> BLACKLIST = ConcurrentHashMap.newKeySet();

    @Override
    public void register(HttpServer server) {
        server.createContext("/messageBlackListApi/filter", ex -> {
            Map<String, String> p = StubServer.params(ex);
            List<String> allowed = new ArrayList<>();
            for (String phone : p.getOrDefault("phones", "").split(",")) {
                if (!phone.isEmpty() && !BLACKLIST.contains(phone)) {
                    allowed.add(phone);
                }
            }
            if (allowed.isEmpty()) {
                Map<String, Object> refused = new LinkedHashMap<>();
                refused.put("status", 500);
                refused.put("message", "手机号在黑名单中");
                refused.put("value", null);
                StubServer.json(ex, refused);
            } else {
                StubServer.json(ex, StubServer.ok(String.join(",", allowed)));
            }
        });
    }
}
