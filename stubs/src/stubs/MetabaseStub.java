// Stand-in for Metabase (bi host): the session API checks the user and password it holds and issues a session id.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

public class MetabaseStub implements StubServer.Service {

    /** username -> password */
    private static final Map<String, String> USERS = new ConcurrentHashMap<>();
    /** session id -> username */
    private static final Map<String, String> SESSIONS = new ConcurrentHashMap<>();

    public static void addUser(String username, String password) {
        USERS.put(username, password);
    }

    /** The user a session id was issued to, or null. */
    public static String sessionUser(String id) {
        return SESSIONS.get(id);
    }

    @Override
    public void register(HttpServer server) {
        // Sessions issued here never expire, unlike Metabase's, which lapse after a configured
        // time.
        server.createContext("/metabase/api/session", ex -> {
            Map<String, Object> req = StubServer.JSON.readValue(StubServer.body(ex), Map.class);
            String user = (String) req.get("username");
            String pwd = USERS.get(user);
            if (pwd == null || !pwd.equals(req.get("password"))) {
                String field = pwd == null ? "username" : "password";
                byte[] body = StubServer.JSON.writeValueAsBytes(Collections.singletonMap("errors",
                        Collections.singletonMap(field, pwd == null ? "no such user" : "did not match stored password")));
                StubServer.send(ex, 401, "application/json;charset=UTF-8", body);
                return;
            }
            String id = UUID.randomUUID().toString();
            SESSIONS.put(id, user);
            StubServer.json(ex, Collections.singletonMap("id", id));
        });
    }
}
