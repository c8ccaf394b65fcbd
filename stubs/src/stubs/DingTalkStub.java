// Stands in for the DingTalk open API (api.dingtalk.com, /dingtalk): token, robot 1:1 and DING, to-dos, calendar, Teambition.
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
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Issues access tokens and refuses calls without one; keeps every robot message, DING and to-do sent with
 * the id it issued, and answers the event view and the Teambition task search from the calendar events
 * and tasks it holds (addEvent, addTask).
 */
public class DingTalkStub implements StubServer.Service {

    private static final Set<String> TOKENS = ConcurrentHashMap.newKeySet();
    /** every message, DING and to-do received, with "api" and the issued "id" */
    private static final List<Map<String, Object>> SENT = new CopyOnWriteArrayList<>();
    /** events with "unionId" */
    private static final List<Map<String, Object>> EVENTS = new CopyOnWriteArrayList<>();
    private static final List<Map<String, Object>> TASKS = new CopyOnWriteArrayList<>();
    private static final Map<String, String> TB_USERS = new ConcurrentHashMap<>();
    private static final AtomicInteger IDS = new AtomicInteger();

    private static final Pattern EVENTS_PATH = Pattern.compile("/dingtalk/v1\\.0/calendar/users/([^/]+)/calendars/[^/]+/eventsview");
    private static final Pattern TODO_PATH = Pattern.compile("/dingtalk/v1\\.0/todo/users/([^/]+)/tasks");
    private static final Pattern TASK_PATH = Pattern.compile("/dingtalk/v1\\.0/project/users/([^/]+)/tasks/search");

    public static List<Map<String, Object>> sent() {
        return SENT;
    }

    /** an event in the user's primary calendar (times ISO-8601; dates alone for an all-day event) */
    public static void addEvent(String unionId, String summary, String start, String end) {
        Map<String, Object> event = new LinkedHashMap<>();
        event.put("id", id("event-"));
        event.put("unionId", unionId);
        event.put("summary", summary);
        event.put("start", Collections.singletonMap(start.contains("T") ? "dateTime" : "date", start));
        event.put("end", Collections.singletonMap(end.contains("T") ? "dateTime" : "date", end));
        event.put("organizer", Collections.singletonMap("displayName", "组织者"));
        event.put("status", "confirmed");
        EVENTS.add(event);
    }

    /** a Teambition task whose executor is the staff's Teambition user */
    public static void addTask(String staffId, String content) {
        Map<String, Object> task = new LinkedHashMap<>();
        task.put("taskId", id("task-"));
        task.put("content", content);
        task.put("executorId", TB_USERS.computeIfAbsent(staffId, k -> id("tb-")));
        TASKS.add(task);
    }

    public static void reset() {
        SENT.clear();
        EVENTS.clear();
        TASKS.clear();
    }

    private static String id(String prefix) {
        return prefix + IDS.incrementAndGet();
    }

    @SuppressWarnings("unchecked")
    private static Map<String, Object> body(HttpExchange ex) throws IOException {
        String text = StubServer.body(ex);
        return text.isEmpty() ? new LinkedHashMap<>() : StubServer.JSON.readValue(text, LinkedHashMap.class);
    }

    private static Map<String, Object> record(String api, Map<String, Object> body, String idKey) {
        body.put("api", api);
        body.put(idKey, id(api + "-"));
        SENT.add(body);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put(idKey, body.get(idKey));
        return answer;
    }

    @SuppressWarnings("unchecked")
    private static String dateTime(Object edge) {
        return edge instanceof Map ? String.valueOf(((Map<String, Object>) edge).getOrDefault("dateTime", ((Map<String, Object>) edge).get("date"))) : "";
    }

    private static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // Any request to this path gets a token whose app key and secret are never checked, and
        // the token never expires, whereas DingTalk refuses bad credentials and a token lapses
        // after expireIn seconds.
        if (path.equals("/dingtalk/v1.0/oauth2/accessToken")) {
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("accessToken", id("token-"));
            answer.put("expireIn", 7200);
            TOKENS.add((String) answer.get("accessToken"));
            StubServer.json(ex, answer);
            return;
        }
        if (!TOKENS.contains(String.valueOf(ex.getRequestHeaders().getFirst("x-acs-dingtalk-access-token")))) {
            Map<String, Object> error = new LinkedHashMap<>();
            error.put("code", "InvalidAuthentication");
            error.put("message", "不合法的access_token");
            StubServer.send(ex, 401, "application/json", StubServer.JSON.writeValueAsBytes(error));
            return;
        }
        Matcher m;
        if (path.equals("/dingtalk/v1.0/robot/oToMessages/batchSend")) {
            StubServer.json(ex, record("batchSend", body(ex), "processQueryKey"));
        } else if (path.equals("/dingtalk/v1.0/robot/ding/send")) {
            StubServer.json(ex, record("ding", body(ex), "openDingId"));
        } else if ((m = TODO_PATH.matcher(path)).matches()) {
            Map<String, Object> body = body(ex);
            body.put("operatorUnionId", m.group(1));
            StubServer.json(ex, record("todo", body, "id"));
        } else if ((m = EVENTS_PATH.matcher(path)).matches()) {
            Map<String, String> p = StubServer.params(ex);
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> e : EVENTS) {
                if (m.group(1).equals(e.get("unionId")) && dateTime(e.get("end")).compareTo(p.getOrDefault("timeMin", "")) >= 0
                        && dateTime(e.get("start")).compareTo(p.getOrDefault("timeMax", "~")) <= 0) {
                    Map<String, Object> view = new LinkedHashMap<>(e);
                    view.remove("unionId");
                    found.add(view);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("events", found);
            StubServer.json(ex, answer);
        } else if (path.equals("/dingtalk/v1.0/project/teambition/users")) {
            Map<String, Object> result = new LinkedHashMap<>();
            result.put("tbUserId", TB_USERS.computeIfAbsent(StubServer.params(ex).get("userId"), k -> id("tb-")));
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("result", result);
            StubServer.json(ex, answer);
        } else if ((m = TASK_PATH.matcher(path)).matches()) {
            List<Map<String, Object>> found = new ArrayList<>();
            for (Map<String, Object> t : TASKS) {
                if (m.group(1).equals(t.get("executorId"))) {
                    found.add(t);
                }
            }
            Map<String, Object> answer = new LinkedHashMap<>();
            answer.put("result", found);
            StubServer.json(ex, answer);
        } else {
            StubServer.send(ex, 404, "text/plain", new byte[0]);
        }
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/dingtalk/", DingTalkStub::handle);
    }
}
