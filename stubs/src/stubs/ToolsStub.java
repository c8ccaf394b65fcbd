// Stands in for the tools service (mirifen-tools, /tools): app list, SQL modules and the rows their SQL selects.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Modules saved through saveModuleForSql get a sheet id; a sheet's rows are the rows its SQL returns,
 * run on this machine's MariaDB (database: setting stubs.tools.db, the service's own "mirifen" by
 * default); apps are the ones the seed or a test added.
 */
public class ToolsStub implements StubServer.Service {

    private static final List<Map<String, Object>> APPS = new CopyOnWriteArrayList<>();
    /** sheetId -> saved module (userId, appId, moduleName, sql) */
    private static final Map<String, Map<String, String>> MODULES = new ConcurrentHashMap<>();
    private static final AtomicInteger SHEETS = new AtomicInteger();

    public static void addApp(int appId, String name) {
        Map<String, Object> app = new LinkedHashMap<>();
        app.put("appId", appId);
        app.put("appName", name);
        APPS.add(app);
    }

    public static Map<String, Map<String, String>> modules() {
        return MODULES;
    }

    public static void reset() {
        APPS.clear();
        MODULES.clear();
    }

    /** The rows the SQL selects; with scheme, one map of every column (first row's values, else "" or 0). */
    private static List<Map<String, Object>> rows(String sql, boolean scheme) throws SQLException {
        List<Map<String, Object>> rows = new ArrayList<>();
        if (sql == null) {
            return rows;
        }
        String url = "jdbc:mariadb://127.0.0.1:3306/" + System.getProperty("stubs.tools.db", "mirifen");
        try (Connection conn = DriverManager.getConnection(url, "root", "");
             Statement st = conn.createStatement(); ResultSet rs = st.executeQuery(sql)) {
            ResultSetMetaData md = rs.getMetaData();
            while ((!scheme || rows.isEmpty()) && rs.next()) {
                Map<String, Object> row = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    row.put(md.getColumnLabel(i), rs.getObject(i));
                }
                rows.add(row);
            }
            if (scheme && rows.isEmpty()) {
                Map<String, Object> keys = new LinkedHashMap<>();
                for (int i = 1; i <= md.getColumnCount(); i++) {
                    keys.put(md.getColumnLabel(i), String.class.getName().equals(md.getColumnClassName(i)) ? "" : 0);
                }
                rows.add(keys);
            }
        }
        return rows;
    }

    private static Map<String, Object> scheme(String sql) throws SQLException {
        List<Map<String, Object>> rows = rows(sql, true);
        return rows.isEmpty() ? new LinkedHashMap<>() : rows.get(0);
    }

    private interface Query {
        Object run() throws SQLException;
    }

    /** the query's answer, or status 500 with the database's message */
    private static void reply(HttpExchange ex, Query query) throws IOException {
        try {
            StubServer.json(ex, StubServer.ok(query.run()));
        } catch (SQLException e) {
            Map<String, Object> error = StubServer.ok(null);
            error.put("status", 500);
            error.put("message", e.getMessage());
            StubServer.json(ex, error);
        }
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
            reply(ex, () -> {
                List<Map<String, Object>> all = rows(sqlOf(p.get("sheetId")), false);
                int size = Integer.parseInt(p.getOrDefault("pageSize", "500"));
                int from = Math.min(all.size(), (Integer.parseInt(p.getOrDefault("pageNum", "1")) - 1) * size);
                return new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
            });
        });
        server.createContext("/tools/data/getScheme", ex -> {
            String sql = sqlOf(StubServer.params(ex).get("sheetId"));
            reply(ex, () -> scheme(sql));
        });
        server.createContext("/tools/data/getSchemeByScript", ex -> {
            String sql = StubServer.params(ex).get("sql");
            reply(ex, () -> scheme(sql));
        });
    }
}
