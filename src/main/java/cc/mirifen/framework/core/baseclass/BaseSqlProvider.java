/*
 * Generates the SQL text for each BaseDao method from the mapper's entity class, quoting names
 * with MySQL backticks. On first use per entity, load derives the table name from the class name,
 * reads the table's real columns through JDBC metadata and pairs each field with a column by name,
 * ignoring case and underscores. The statement builders emit #{field} placeholders so values are
 * bound as parameters, and GeneratedKeyInterceptor writes auto-increment keys back after insert
 * and insertSelective.
 */
package cc.mirifen.framework.core.baseclass;

import cc.mirifen.framework.core.database.util.SpringContextUtil;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import javax.sql.DataSource;

import org.apache.ibatis.builder.annotation.ProviderContext;
import org.apache.ibatis.executor.Executor;
import org.apache.ibatis.mapping.MappedStatement;
import org.apache.ibatis.plugin.Interceptor;
import org.apache.ibatis.plugin.Intercepts;
import org.apache.ibatis.plugin.Invocation;
import org.apache.ibatis.plugin.Plugin;
import org.apache.ibatis.plugin.Signature;
import org.apache.ibatis.reflection.MetaObject;
import org.apache.ibatis.reflection.SystemMetaObject;
import org.springframework.stereotype.Component;

/**
 * BaseDao 的SQL：由Mapper的实体类型生成
 */
public class BaseSqlProvider {

    /**
     * Built once per entity class and kept for the life of the process; a column added to the
     * database later is not seen until restart.
     */
    private static final Map<Class<?>, Table> TABLES = new ConcurrentHashMap<>();

    /** 实体对应的表：表名、主键、实体字段与表中存在的列 */
    static class Table {
        String name;
        Field key;
        String keyColumn;
        /**
         * Insertion-ordered, so generated column lists follow field order: the class's own fields
         * first, then each superclass's.
         */
        Map<Field, String> columns = new java.util.LinkedHashMap<>();
    }

    /**
     * Converts camel case to snake case: userName becomes user_name, and the second pattern splits
     * acronyms so HTTPServer becomes http_server.
     */
    public static String toColumn(String name) {
        return name.replaceAll("([a-z0-9])([A-Z])", "$1_$2").replaceAll("([A-Z])([A-Z][a-z])", "$1_$2").toLowerCase();
    }

    /**
     * Returns T from a direct BaseDao<T, K> supertype, or recurses into a non-generic interface
     * that extends BaseDao; any other shape throws.
     */
    static Class<?> entityType(Class<?> mapper) {
        for (Type t : mapper.getGenericInterfaces()) {
            if (t instanceof ParameterizedType && ((ParameterizedType) t).getRawType() == BaseDao.class) {
                return (Class<?>) ((ParameterizedType) t).getActualTypeArguments()[0];
            }
            if (t instanceof Class && BaseDao.class.isAssignableFrom((Class<?>) t)) {
                return entityType((Class<?>) t);
            }
        }
        throw new IllegalStateException(mapper + " 未声明实体类型");
    }

    static Table table(Class<?> type) {
        // computeIfAbsent loads each entity's metadata once, even when first calls race.
        return TABLES.computeIfAbsent(type, BaseSqlProvider::load);
    }

    private static Table load(Class<?> type) {
        Table table = new Table();
        // A trailing Entity, Do or Vo is dropped before snake-casing, so UserInfoEntity maps to
        // table user_info.
        table.name = toColumn(type.getSimpleName().replaceAll("(Entity|Do|Vo)$", ""));
        Map<String, String> dbColumns = new HashMap<>();
        try (Connection conn = SpringContextUtil.getBean(DataSource.class).getConnection();
             ResultSet rs = conn.getMetaData().getColumns(conn.getCatalog(), null, table.name, null)) {
            while (rs.next()) {
                String column = rs.getString("COLUMN_NAME");
                // Keys drop underscores and case, so create_time is stored as createtime and later
                // matches a field createTime.
                dbColumns.put(column.replace("_", "").toLowerCase(), column);
            }
        } catch (Exception e) {
            throw new IllegalStateException("读取表结构失败:" + table.name, e);
        }
        List<Field> fields = new ArrayList<>();
        for (Class<?> c = type; c != null && c != Object.class; c = c.getSuperclass()) {
            for (Field f : c.getDeclaredFields()) {
                if (!Modifier.isStatic(f.getModifiers())) {
                    f.setAccessible(true);
                    fields.add(f);
                }
            }
        }
        for (Field f : fields) {
            String column = dbColumns.get(f.getName().toLowerCase());
            // Fields with no matching column are skipped and never appear in any statement.
            if (column != null) {
                table.columns.put(f, column);
                // The first mapped field is the key until a field named exactly id is met; e.g.
                // fields code then id give key id, while code and name give key code.
                if (table.key == null || "id".equals(f.getName())) {
                    table.key = f;
                    table.keyColumn = column;
                }
            }
        }
        return table;
    }

    private static Object value(Field f, Object entity) {
        try {
            return f.get(entity);
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    private static Table table(ProviderContext context) {
        return table(entityType(context.getMapperType()));
    }

    /**
     * Adds an equality test for each field that is neither null nor an empty string, e.g.
     * name="a", status=1 give WHERE `name` = #{name} AND `status` = #{status}; with no such field
     * there is no WHERE and the whole table matches.
     */
    private static String where(Table t, Object entity) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Field, String> e : t.columns.entrySet()) {
            Object v = value(e.getKey(), entity);
            if (v != null && !"".equals(v)) {
                sb.append(sb.length() == 0 ? " WHERE " : " AND ")
                        .append('`').append(e.getValue()).append("` = #{").append(e.getKey().getName()).append('}');
            }
        }
        return sb.toString();
    }

    /**
     * Selective mode skips null fields but keeps empty strings, unlike where; prefix lets
     * placeholders reach into a nested parameter.
     */
    private static String insertSql(Table t, Object entity, boolean selective, String prefix) {
        StringBuilder cols = new StringBuilder();
        StringBuilder vals = new StringBuilder();
        for (Map.Entry<Field, String> e : t.columns.entrySet()) {
            if (selective && value(e.getKey(), entity) == null) {
                continue;
            }
            cols.append(cols.length() == 0 ? "" : ", ").append('`').append(e.getValue()).append('`');
            vals.append(vals.length() == 0 ? "" : ", ").append("#{").append(prefix).append(e.getKey().getName()).append('}');
        }
        return "INSERT INTO `" + t.name + "` (" + cols + ") VALUES (" + vals + ")";
    }

    private static String setSql(Table t, Object entity, boolean selective, String prefix) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<Field, String> e : t.columns.entrySet()) {
            // The key column is never set; it only appears in the WHERE of the update.
            if (e.getKey() == t.key || (selective && value(e.getKey(), entity) == null)) {
                continue;
            }
            sb.append(sb.length() == 0 ? " SET " : ", ").append('`').append(e.getValue()).append("` = #{")
                    .append(prefix).append(e.getKey().getName()).append('}');
        }
        return sb.toString();
    }

    public String selectByPrimaryKey(ProviderContext context) {
        Table t = table(context);
        return "SELECT * FROM `" + t.name + "` WHERE `" + t.keyColumn + "` = #{id}";
    }

    public String getList(Object entity, ProviderContext context) {
        Table t = table(context);
        return "SELECT * FROM `" + t.name + "`" + where(t, entity);
    }

    public String getSingle(Object entity, ProviderContext context) {
        // No ORDER BY is added, so which matching row comes back is up to the database.
        return getList(entity, context) + " LIMIT 1";
    }

    public String existsByEntity(Object entity, ProviderContext context) {
        Table t = table(context);
        return "SELECT COUNT(*) FROM `" + t.name + "`" + where(t, entity);
    }

    public String insert(Object entity, ProviderContext context) {
        // Every mapped column is listed, so null fields are inserted as NULL rather than left to
        // column defaults.
        return insertSql(table(context), entity, false, "");
    }

    public String insertSelective(Object entity, ProviderContext context) {
        return insertSql(table(context), entity, true, "");
    }

    /** 主键或唯一键冲突时更新非空列 */
    public String insertOrUpdate(Object entity, ProviderContext context) {
        Table t = table(context);
        // The INSERT part is selective; on a key conflict each non-null column, the key included,
        // takes the value just offered, e.g. id=5, name="b" adds ON DUPLICATE KEY UPDATE `id` =
        // VALUES(`id`), `name` = VALUES(`name`).
        StringBuilder sb = new StringBuilder(insertSql(t, entity, true, "")).append(" ON DUPLICATE KEY UPDATE ");
        for (Map.Entry<Field, String> e : t.columns.entrySet()) {
            if (value(e.getKey(), entity) != null) {
                sb.append('`').append(e.getValue()).append("` = VALUES(`").append(e.getValue()).append("`), ");
            }
        }
        return sb.substring(0, sb.length() - 2);
    }

    /** 只写至少一行有值的列，全为空的列取表的默认值 */
    public String batchInsert(Map<String, Object> param, ProviderContext context) {
        Table t = table(context);
        List<?> list = (List<?>) param.get("list");
        StringBuilder cols = new StringBuilder();
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            StringBuilder vals = new StringBuilder();
            for (Map.Entry<Field, String> e : t.columns.entrySet()) {
                boolean used = false;
                // A column is used when any row has a value, so a row that is null in a used
                // column inserts NULL, not the default; rows {a=1,b=null} and {a=2,b=3} both list
                // a and b.
                for (Object row : list) {
                    used |= value(e.getKey(), row) != null;
                }
                if (used) {
                    if (i == 0) {
                        cols.append(cols.length() == 0 ? "" : ", ").append('`').append(e.getValue()).append('`');
                    }
                    // Placeholders index into the list, e.g. #{list[1].name} for the second row.
                    vals.append(vals.length() == 0 ? "" : ", ").append("#{list[").append(i).append("].").append(e.getKey().getName()).append('}');
                }
            }
            rows.append(i == 0 ? "" : ", ").append('(').append(vals).append(')');
        }
        return "INSERT INTO `" + t.name + "` (" + cols + ") VALUES " + rows;
    }

    public String updateByPrimaryKeySelective(Object entity, ProviderContext context) {
        Table t = table(context);
        return "UPDATE `" + t.name + "`" + setSql(t, entity, true, "") + " WHERE `" + t.keyColumn + "` = #{" + t.key.getName() + "}";
    }

    public String updateByPrimaryKey(Object entity, ProviderContext context) {
        Table t = table(context);
        // Every non-key column is set, so null fields overwrite stored values with NULL.
        return "UPDATE `" + t.name + "`" + setSql(t, entity, false, "") + " WHERE `" + t.keyColumn + "` = #{" + t.key.getName() + "}";
    }

    public String batchUpdate(Map<String, Object> param, ProviderContext context) {
        Table t = table(context);
        List<?> list = (List<?>) param.get("list");
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < list.size(); i++) {
            // Each element gets its own selective SET, so elements may update different columns;
            // the prefix list[i]. points placeholders such as #{list[0].name} at that element.
            sb.append("UPDATE `").append(t.name).append('`').append(setSql(t, list.get(i), true, "list[" + i + "]."))
                    .append(" WHERE `").append(t.keyColumn).append("` = #{list[").append(i).append("].").append(t.key.getName()).append("};");
        }
        return sb.toString();
    }

    public String deleteByPrimaryKey(ProviderContext context) {
        Table t = table(context);
        return "DELETE FROM `" + t.name + "` WHERE `" + t.keyColumn + "` = #{id}";
    }

    /**
     * insert/insertSelective 之后把自增主键写回实体（主键为空且为数字时）
     */
    @Component
    @Intercepts(@Signature(type = Executor.class, method = "update", args = {MappedStatement.class, Object.class}))
    public static class GeneratedKeyInterceptor implements Interceptor {
        @Override
        public Object intercept(Invocation invocation) throws Throwable {
            MappedStatement ms = (MappedStatement) invocation.getArgs()[0];
            Object entity = invocation.getArgs()[1];
            String id = ms.getId();
            // Statement ids read mapper class name, dot, method name; only insert and
            // insertSelective on BaseDao mappers are handled, and everything else proceeds
            // unchanged.
            if (entity == null || !(id.endsWith(".insert") || id.endsWith(".insertSelective"))
                    || !BaseDao.class.isAssignableFrom(Class.forName(id.substring(0, id.lastIndexOf('.'))))) {
                return invocation.proceed();
            }
            Table t = table(entityType(Class.forName(id.substring(0, id.lastIndexOf('.')))));
            // Only a null numeric key qualifies, so a key the caller supplied, or a non-numeric
            // key, is left untouched.
            boolean generated = t.key != null && value(t.key, entity) == null && Number.class.isAssignableFrom(t.key.getType());
            Object result = invocation.proceed();
            if (generated) {
                // LAST_INSERT_ID is kept per connection in MySQL, so it is read on the executor's
                // own transactional connection that just ran the insert.
                Connection conn = ((Executor) invocation.getTarget()).getTransaction().getConnection();
                try (Statement st = conn.createStatement(); ResultSet rs = st.executeQuery("SELECT LAST_INSERT_ID()")) {
                    if (rs.next() && rs.getLong(1) > 0) {
                        MetaObject meta = SystemMetaObject.forObject(entity);
                        Class<?> kt = t.key.getType();
                        long key = rs.getLong(1);
                        // Narrows to the key's boxed type so the property accepts it: an Integer
                        // key gets int 42 for id 42, a Short key gets short, any other type gets a
                        // Long.
                        Object value = kt == Integer.class ? (Object) (int) key : kt == Short.class ? (Object) (short) key : (Object) key;
                        meta.setValue(t.key.getName(), value);
                    }
                }
            }
            return result;
        }

        @Override
        public Object plugin(Object target) {
            // Plugin.wrap proxies only targets matching the @Signature, i.e. Executor instances;
            // other targets come back unchanged.
            return Plugin.wrap(target, this);
        }

        @Override
        public void setProperties(Properties properties) {
        }
    }
}
