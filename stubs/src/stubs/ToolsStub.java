// Stands in for the tools service (mirifen-tools, /tools): app list, SQL modules and their rows.
package stubs;

import com.sun.net.httpserver.HttpServer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Modules saved through saveModuleForSql get a sheet id; a sheet's rows are the rows a test gave for
 * its SQL text (addRows); apps are the ones a test added.
 */
public class ToolsStub implements StubServer.Service {

    private static final List<Map<String, Object>> APPS = new CopyOnWriteArrayList<>();
    /** sheetId -> saved module (userId, appId, moduleName, sql) */
    private static final Map<String, Map<String, String>> MODULES = new ConcurrentHashMap<>();
    private static final Map<String, List<Map<String, Object>>> ROWS = new ConcurrentHashMap<>();
    private static final AtomicInteger SHEETS = new AtomicInteger();

    public static void addApp(int appId, String name) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("appId", appId);
        app.put("appName", name);
        APPS.add(app);
    }

    public static void addRows(String sql, List<Map<String, Object>> rows) {
        ROWS.put(sql, rows);
    }

    public static Map<String, Map<String, String>> modules() {
        return MODULES;
    }

    public static void reset() {
        APPS.clear();
        MODULES.clear();
        ROWS.clear();
    }

    private static List<Map<String, Object>> rows(String sql) {
        return sql == null ? new ArrayList<>() : ROWS.getOrDefault(sql, new ArrayList<>());
    }

    private static Map<String, Object> scheme(String sql) {
        Map<String, Object> keys = new LinkedHashMap<>();
        for (Map<String, Object> row : rows(sql)) {
            keys.putAll(row);
        }
        return keys;
    }

    private static String sqlOf(String sheetId) {
        Map<String, String> module = sheetId == null ? null : MODULES.get(sheetId);
        return module == null ? null : module.get("sql");
    }

    @Override
    public void register(HttpServer server) {
        server.createContext("/tools/app/getAppOptional", ex -> StubServer.json(ex, StubServer.ok(APPS)));
        server.createContext("/tools/module/saveModuleForSql", ex -> {
            Map<String, String> p = StubServer.params(ex);
            String sheetId = p.get("sheetId");
            if (sheetId == null || sheetId.isEmpty() || !MODULES.containsKey(sheetId)) {
                sheetId = "sheet-" + SHEETS.incrementAndGet();
            }
            MODULES.put(sheetId, p);
            Map<String, Object> value = new LinkedHashMap<>();
            value.put("sheetId", sheetId);
            StubServer.json(ex, StubServer.ok(value));
        });
        server.createContext("/tools/data/getSqlList", ex -> {
            Map<String, String> p = StubServer.params(ex);
            List<Map<String, Object>> all = rows(sqlOf(p.get("sheetId")));
            int size = Integer.parseInt(p.getOrDefault("pageSize", "500"));
            int from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("pageNum", "1")) - 1) * size);
            StubServer.json(ex, StubServer.ok(new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)))));
        });
        server.createContext("/tools/data/getScheme", ex -> StubServer.json(ex, StubServer.ok(scheme(sqlOf(StubServer.params(ex).get("sheetId"))))));
        server.createContext("/tools/data/getSchemeByScript", ex -> StubServer.json(ex, StubServer.ok(scheme(StubServer.params(ex).get("sql")))));
    }
}
