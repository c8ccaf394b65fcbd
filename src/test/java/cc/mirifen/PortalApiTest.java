/*
 * Tests the /portal message center. Message classes are defined with actions, recipients, and push
 * channels that carry filters, and are saved, read back and deleted. Other systems push data into
 * a class, and data is also pulled from URL or SQL sources on a cron. Messages are listed, read
 * and withdrawn. PortalTestBase helpers build an order class (orderClass), save it and return its
 * id (saveClass), post data to it (accept) and build order rows (orders). Assertions check API
 * responses and the portal_message, portal_message_user and portal_message_class tables.
 * PortalSourceStub holds published data and fetch counts for pulled URLs, and ToolsStub holds the
 * SQL modules.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.PortalSourceStub;
import stubs.ToolsStub;

/**
 * 消息中心的发送端：消息分类、其他系统上报消息、拉取数据源、消息管理（/portal）
 */
@SuppressWarnings("unchecked")
public class PortalApiTest extends PortalTestBase {

    @Test
    public void messageClassSavedAndReadBack() {
        String id = saveClass(orderClass(1));
        Map<String, Object> vo = (Map<String, Object>) call("/portal/getMessageClass", "id", id).get("value");
        assertEquals(1, vo.get("status"));
        // The push setting comes back as a display label, not a code.
        assertEquals("钉钉消息(有条件)", vo.get("pushDingding"));
        List<Map<String, Object>> actions = (List<Map<String, Object>>) vo.get("actions");
        assertEquals(2, actions.size());
        // Class-level recipients sit apart from each push entry's own user list, which holds two
        // users here.
        assertEquals("pu1", ((List<Map<String, Object>>) vo.get("users")).get(0).get("toUserId"));
        Map<String, Object> push = ((List<Map<String, Object>>) vo.get("pushVos")).get(0);
        assertEquals(2, ((List<?>) push.get("users")).size());
        Map<String, Object> filter = ((List<Map<String, Object>>) push.get("filters")).get(0);
        // Each filter points back to its push entry through pushDingdingId.
        assertEquals(push.get("id"), filter.get("pushDingdingId"));

        // 再保存：去掉一个按钮即删除它；推送方式的条件重建
        vo.put("actions", actions.subList(0, 1));
        assertEquals(200, json("/portal/saveMessageClass", vo).get("status"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM portal_message_action", Integer.class));
        // Filters are rebuilt, not appended, so one row remains after the second save.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM portal_message_class_filter", Integer.class));

        Map<String, Object> page = (Map<String, Object>) call("/portal/getMessageClassPageList", "pageNum", 1, "pageSize", 10).get("value");
        assertEquals(1, ((List<?>) page.get("list")).size());
        assertEquals("删除成功", call("/portal/deleteMessageClass", "id", id).get("value"));
        assertEquals(Integer.valueOf(0), jdbc.queryForObject("SELECT status FROM portal_message_class", Integer.class));
        call("/portal/deleteMessageClass", "id", id);
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT status FROM portal_message_class", Integer.class));

        Integer actionId = jdbc.queryForObject("SELECT id FROM portal_message_action", Integer.class);
        assertEquals("删除成功", call("/portal/deleteMessageAction", "id", actionId).get("value"));
        // Deleting the same action twice fails, so action deletes remove the row.
        assertEquals("删除失败", call("/portal/deleteMessageAction", "id", actionId).get("message"));
        // Class-level recipients are the rows with no push_id.
        Integer userId = jdbc.queryForObject("SELECT id FROM portal_message_class_user WHERE push_id IS NULL", Integer.class);
        assertEquals("删除成功", call("/portal/deleteMessageClassUser", "id", userId).get("value"));
        Integer filterId = jdbc.queryForObject("SELECT id FROM portal_message_class_filter", Integer.class);
        assertEquals("删除成功", call("/portal/deleteMessageClassFilter", "id", filterId).get("value"));
        assertEquals("删除成功", call("/portal/deleteMessageClassPush", "id", push.get("id")).get("value"));
        assertEquals("id不能为空", call("/portal/deleteMessageClassPush").get("message"));
    }

    @Test
    public void messageClassValidation() {
        saveClass(orderClass(1));
        Map<String, Object> vo = orderClass(1);
        assertEquals("名称已存在", json("/portal/saveMessageClass", vo).get("message"));
        vo.put("name", "另一个");
        // Each case removes one required field from a copy, so vo keeps every field for the next
        // case and only that field's message is returned.
        for (String[] rule : new String[][]{{"messagePrimaryKey", "消息主键不能为空"}, {"messageTitle", "消息标题不能为空"},
                {"messageHead", "消息头不能为空"}, {"subscribe", "是否可订阅不能为空"}, {"actions", "动作不能为空"}}) {
            Map<String, Object> v = new LinkedHashMap<>(vo);
            v.remove(rule[0]);
            assertEquals(rule[1], json("/portal/saveMessageClass", v).get("message"));
        }
        // invokeType 2 pulls from a URL and needs invokeUrl.
        vo.put("invokeType", 2);
        assertEquals("pull方式，拉取地址不能为空", json("/portal/saveMessageClass", vo).get("message"));
        vo.put("invokeUrl", "http://127.0.0.1/x");
        // Minute 61 is out of range, so the cron is rejected.
        vo.put("cron", "0 61 * * * ?");
        assertEquals("Cron不正确，请重新填写", json("/portal/saveMessageClass", vo).get("message"));
        // invokeType 3 runs SQL and needs an appId.
        vo.put("invokeType", 3);
        vo.put("cron", "0 0 8 * * ?");
        assertEquals("执行sql，应用不能为空", json("/portal/saveMessageClass", vo).get("message"));
        vo.put("appId", 7);
        // A data-changing statement after a semicolon is caught whether a newline or a tab
        // separates its words.
        vo.put("invokeUrl", "select 1;\ndelete from t");
        assertEquals("不能包含update/inster/alter等更改数据或数据结构的关键字", json("/portal/saveMessageClass", vo).get("message"));
        vo.put("invokeUrl", "select 1;delete\tfrom t");
        assertEquals("不能包含update/inster/alter等更改数据或数据结构的关键字", json("/portal/saveMessageClass", vo).get("message"));

        // SQL 分类：脚本存为 tools 的模块，分类记下 sheetId
        vo.put("invokeUrl", "select order_no from orders");
        String id = saveClass(vo);
        // Saving a SQL class stores the script as a ToolsStub module and keeps its sheet id on the
        // class. The module is named message_ plus the class name.
        String sheetId = jdbc.queryForObject("SELECT tools_sheet_id FROM portal_message_class WHERE id = ?", String.class, id);
        assertEquals("message_另一个", ToolsStub.modules().get(sheetId).get("moduleName"));
        assertEquals("select order_no from orders", ToolsStub.modules().get(sheetId).get("sql"));
        // 取字段时改脚本：同样不能改数据
        assertEquals("不能包含update/inster/alter等更改数据或数据结构的关键字",
                call("/portal/getInvokeMapKey", "messageClassId", id, "invokeType", 3, "url", "delete from orders").get("message"));
        // The rejected script never reached the module, which still holds the saved SELECT.
        assertEquals("select order_no from orders", ToolsStub.modules().get(sheetId).get("sql"));

        // mode 2 saves a folder from only a name and mode, without the field checks above.
        assertEquals("文件夹保存成功", json("/portal/saveMessageClass", map("name", "文件夹", "mode", 2)).get("value"));
        assertEquals(200, call("/portal/getMessageClassPageList", "pageNum", 1, "pageSize", 10).get("status"));
        String folder = jdbc.queryForObject("SELECT id FROM portal_message_class WHERE name = '文件夹'", String.class);
        assertEquals("删除成功", call("/portal/deleteMessageClass", "id", folder).get("value"));
        // postJson sends no session and is refused.
        assertEquals("用户未登陆", postJson("/portal/saveMessageClass", orderClass(1)).get("message"));
    }

    @Test
    public void dictionaryCronAndInvokeKeys() {
        jdbc.update("INSERT INTO mall_system (code, name, status) VALUES ('crm', '客户系统', 1)");
        ToolsStub.addApp(7, "报表");
        Map<String, Object> dic = (Map<String, Object>) call("/portal/getMessageDictionary").get("value");
        assertEquals("客户系统", ((List<Map<String, Object>>) dic.get("messageSourceList")).get(0).get("name"));
        assertEquals("报表", ((List<Map<String, Object>>) dic.get("appList")).get(0).get("appName"));
        // The dictionary offers eight push options.
        assertEquals(8, ((List<?>) dic.get("pushDingdingList")).size());

        assertEquals(1, ((Map<String, Object>) call("/portal/getCronTime", "cron", "0 0 8 * * ?").get("value")).get("status"));
        // An invalid cron returns its error inside value, not as the top-level message.
        assertEquals("Cron表达式填写错误", ((Map<String, Object>) call("/portal/getCronTime", "cron", "x").get("value")).get("message"));

        // Data is published under orders-pu1, so the call succeeds only if the ${userId}
        // placeholder in the URL resolves to pu1.
        PortalSourceStub.publish("orders-pu1", orders(150));
        Map<String, Object> keys = (Map<String, Object>) call("/portal/getInvokeMapKey", "invokeType", 2,
                "url", "http://127.0.0.1:" + Integer.getInteger("stubs.port", 18090) + "/portal-source/orders-${userId}").get("value");
        // Field keys include the row fields plus the built-in sys_rowCount. Action keys add
        // sys_messagePrimaryKey.
        assertTrue(((List<?>) keys.get("messageClass")).containsAll(Arrays.asList("sys_rowCount", "orderNo", "amount")));
        assertTrue(((List<?>) keys.get("messageAction")).contains("sys_messagePrimaryKey"));
        List<Map<String, Object>> filters = (List<Map<String, Object>>) keys.get("messageClassFilter");
        Map<String, Object> amount = filters.stream().filter(f -> "amount".equals(f.get("filterName"))).findFirst().get();
        assertEquals("Number", amount.get("dataType"));
        // A numeric field offers nine comparison filters.
        assertEquals(9, ((List<?>) amount.get("filters")).size());
    }

    @Test
    public void acceptMessage() {
        String id = saveClass(orderClass(1));
        // Two rows, A150 and A300. The orderClass filter passes 150 and 300 but not 50, 20 or 3,
        // as the later cases show.
        Map<String, Object> r = accept(id, orders(150, 300));
        assertEquals(r.toString(), "接收消息成功", r.get("value"));
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM portal_message_user ORDER BY to_user_id");
        assertEquals(2, rows.size());
        assertEquals("pu2", rows.get(0).get("to_user_id"));
        // Rows are ordered by to_user_id, so pu2's row is first. push_dingding 1 marks a row that
        // passed the filter.
        assertEquals("1", rows.get(0).get("push_dingding"));
        // The title uses the first row, and the head reports the row count, two orders.
        assertEquals("订单A150", rows.get(0).get("message_title"));
        assertEquals("共2单", rows.get(0).get("message_head"));
        // The body is a pipe table: a header of field names, a dash separator, then one line per
        // row, joined by doubled pipes.
        assertEquals("|orderNo|amount||-|-||A150|150||A300|300|", rows.get(0).get("message_body"));
        Map<String, Object> message = jdbc.queryForMap("SELECT * FROM portal_message");
        // The primary key is taken from the first row's orderNo.
        assertEquals("A150", message.get("message_primary_key"));
        assertEquals(0, message.get("status"));
        assertEquals("0", message.get("ding_code"));
        assertEquals("运行成功，获取2条List数据，保存成功", jdbc.queryForObject("SELECT last_message FROM portal_message_class", String.class));

        // The same primary key is refused as a duplicate.
        assertEquals("消息已存在", accept(id, orders(150, 300)).get("message"));
        // 金额都不过条件：没有接收人行，整条消息不保存
        assertEquals("批量插入失败，接收消息失败", accept(id, orders(50, 20)).get("message"));
        // The failed batch left no message row behind, so the count is still 1.
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM portal_message", Integer.class));

        assertEquals("撤回消息成功", ((Map<String, Object>) call("/portal/cancelMessage", "messageClassId", id, "messagePrimaryKey", "A150").get("value")).get("value"));
        assertEquals(Integer.valueOf(-1), jdbc.queryForObject("SELECT status FROM portal_message", Integer.class));
        // Withdrawing sets status -1 on the message and on both recipient rows.
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM portal_message_user WHERE status = -1", Integer.class));
        assertEquals("消息不存在", ((Map<String, Object>) call("/portal/cancelMessage", "messageClassId", id, "messagePrimaryKey", "A9").get("value")).get("message"));
        // 单个对象不过推送条件：接收人不推送
        assertEquals("接收消息成功", accept(id, map("orderNo", "A3", "amount", 3)).get("value"));
        assertEquals(Arrays.asList("0", "0"), jdbc.queryForList("SELECT push_dingding FROM portal_message_user WHERE message_title = '订单A3'", String.class));

        // 两个条件都要满足：100 < 金额 < 1000
        Map<String, Object> both = orderClass(1);
        both.put("name", "双条件");
        ((Map<String, Object>) ((List<?>) both.get("pushVos")).get(0)).put("filters", Arrays.asList(
                map("filterName", "amount", "filter", "GREATER", "filterValue", "100"), map("filterName", "amount", "filter", "LESS", "filterValue", "1000")));
        String bid = saveClass(both);
        // Amount 4 fails the greater-than filter, so neither recipient is pushed.
        accept(bid, map("orderNo", "A4", "amount", 4));
        assertEquals(Arrays.asList("0", "0"), jdbc.queryForList("SELECT push_dingding FROM portal_message_user WHERE message_title = '订单A4'", String.class));
        accept(bid, orders(5, 500, 2000));
        // Only A500 lies between 100 and 1000. Both pushed rows hold its data.
        assertEquals(2, jdbc.queryForObject("SELECT COUNT(*) FROM portal_message_user WHERE push_dingding = '1' AND data LIKE '%\"A500\"%'", Integer.class).intValue());
        // The quotes keep A5 from also matching A500. No recipient row holds the rows that failed.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM portal_message_user WHERE data LIKE '%\"A5\"%' OR data LIKE '%\"A2000\"%'", Integer.class).intValue());
    }

    @Test
    public void acceptMessageRules() {
        String id = saveClass(orderClass(1));
        assertEquals("消息分类不存在", accept("none", orders(150)).get("message"));
        // Posting without publicMessageClassPushVos is rejected, so callers must name push
        // targets.
        assertEquals("PublicMessageClassPushVos不能为空", json("/portal/acceptMessageApi", map("messageClassId", id, "data", orders(150))).get("message"));
        // A bare number as data is rejected as a simple type.
        assertEquals("参数不能为简单类型", accept(id, 5).get("message"));
        // 同样的数据换一个主键：按数据的 MD5 判重
        Map<String, Object> vo = map("messageClassId", id, "messagePrimaryKey", "K1", "data", orders(150),
                "publicMessageClassPushVos", Arrays.asList(map("pushType", "PORTAL", "toUserIds", Arrays.asList("pu1"))));
        assertEquals("接收消息成功", json("/portal/acceptMessageApi", vo).get("value"));
        // The PORTAL push row has push_dingding 0, and the recipient's name is looked up from the
        // id pu1.
        assertEquals("用户1", jdbc.queryForObject("SELECT to_user_name FROM portal_message_user WHERE push_dingding = '0'", String.class));
        vo.put("messagePrimaryKey", "K2");
        // The same data under a new key K2 is caught by the data hash.
        assertEquals("消息数据已存在", json("/portal/acceptMessageApi", vo).get("message"));

        // 隐藏接收人：每行数据只发给它的 hidden_接收人
        Map<String, Object> hidden = orderClass(3);
        hidden.put("name", "隐藏接收人");
        ((Map<String, Object>) ((List<?>) hidden.get("pushVos")).get(0)).put("users", Arrays.asList(map("toUserId", "${hidden_接收人}")));
        String hid = saveClass(hidden);
        List<Map<String, Object>> data = orders(150, 300);
        data.get(0).put("hidden_接收人", "pu2");
        data.get(1).put("hidden_接收人", "pu3");
        assertEquals("接收消息成功", accept(hid, data).get("value"));
        // Rows of this class carry push_dingding 3, the value passed to orderClass.
        Map<String, Object> pu3 = jdbc.queryForMap("SELECT * FROM portal_message_user WHERE to_user_id = 'pu3' AND push_dingding = '3'");
        assertEquals("订单A300", pu3.get("message_title"));
        assertEquals("用户3", pu3.get("to_user_name"));
        // pu3's row holds only its own order's data, A300, not A150.
        assertTrue(((String) pu3.get("data")).contains("A300") && !((String) pu3.get("data")).contains("A150"));
        // The placeholder also works when data is a single object.
        assertEquals("接收消息成功", accept(hid, map("orderNo", "A700", "amount", 700, "hidden_接收人", "pu2")).get("value"));
        assertEquals("用户2", jdbc.queryForObject("SELECT to_user_name FROM portal_message_user WHERE message_title = '订单A700'", String.class));
    }

    @Test
    public void pullSources() {
        String url = "http://127.0.0.1:" + Integer.getInteger("stubs.port", 18090) + "/portal-source/";
        Map<String, Object> pull = orderClass(0);
        pull.put("invokeType", 2);
        pull.put("invokeUrl", url + "orders");
        pull.put("cron", "0 * * * * ?");
        String id = saveClass(pull);
        // Publishes a paged shape: a list plus a page count.
        PortalSourceStub.publish("orders", map("list", orders(150, 300), "pages", 1));
        // With an explicit messageClassId the class runs at once, whatever its cron.
        assertEquals("调用成功", call("/portal/invokeApiData", "messageClassId", id).get("value"));
        assertEquals("A150", jdbc.queryForObject("SELECT message_primary_key FROM portal_message", String.class));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT last_data_count FROM portal_message_class", Integer.class));
        // A successful run records the data count and sets the next run time.
        assertNotNull(jdbc.queryForObject("SELECT next_time FROM portal_message_class", Object.class));

        // 没有 id 时按 cron：每分钟的执行，早上 3 点的这一分钟不执行；没有 cron 的只在 12:00 执行
        pull.put("name", "夜间");
        pull.put("invokeUrl", url + "night");
        pull.put("cron", "0 0 3 * * ?");
        saveClass(pull);
        pull.put("name", "每日");
        pull.put("invokeUrl", url + "daily");
        // cron is cleared in the table after saving, giving a class with no schedule.
        jdbc.update("UPDATE portal_message_class SET cron = NULL WHERE id = ?", saveClass(pull));
        // One new order replaces the earlier data, so this run writes a second message.
        PortalSourceStub.publish("orders", orders(400));
        // Compared at minute precision, matching the once-a-day check described above.
        boolean noon = LocalTime.now().withSecond(0).withNano(0).equals(LocalTime.NOON);
        call("/portal/invokeApiData");
        // orders has now been fetched twice: once by the explicit run and once by this scheduled
        // run.
        assertEquals(2, PortalSourceStub.fetches("orders"));
        assertEquals(0, PortalSourceStub.fetches("night"));
        assertEquals(noon ? 1 : 0, PortalSourceStub.fetches("daily"));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM portal_message", Integer.class));

        // 数据源出错：记下原因，不写消息
        assertEquals("调用成功", call("/portal/urlInvokeTest", "messageClassId",
                jdbc.queryForObject("SELECT id FROM portal_message_class WHERE name = '夜间'", String.class)).get("value"));
        assertEquals("运行失败，数据源不存在:night", jdbc.queryForObject("SELECT last_message FROM portal_message_class WHERE name = '夜间'", String.class));

        // SQL 分类：行来自 tools 服务按 sheetId 执行的脚本
        Map<String, Object> sql = orderClass(0);
        sql.put("name", "SQL订单");
        sql.put("invokeType", 3);
        sql.put("appId", 7);
        sql.put("cron", "0 0 8 * * ?");
        sql.put("invokeUrl", "select * from tools_orders");
        // Creates and resets the table so the script returns exactly one row, A500.
        jdbc.execute("CREATE TABLE IF NOT EXISTS tools_orders (orderNo VARCHAR(16), amount INT)");
        jdbc.update("DELETE FROM tools_orders");
        jdbc.update("INSERT INTO tools_orders VALUES ('A500', 500)");
        call("/portal/invokeApiData", "messageClassId", saveClass(sql));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM portal_message WHERE message_primary_key = 'A500'", Integer.class));
    }

    @Test
    public void messageAdmin() {
        String id = saveClass(orderClass(1));
        accept(id, orders(150, 300));
        String messageId = jdbc.queryForObject("SELECT id FROM portal_message", String.class);
        // 列表只列出登录人是接收人的消息
        assertEquals(0, ((List<?>) ((Map<String, Object>) json("/portal/getMessageList", map("pageNum", 1, "pageSize", 10)).get("value")).get("list")).size());
        // Switches to pu2, one of the two recipients.
        login("pu2");
        List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) json("/portal/getMessageList",
                map("pageNum", 1, "pageSize", 10)).get("value")).get("list");
        assertEquals(1, list.size());
        assertEquals("订单提醒", list.get(0).get("messageClassName"));
        assertEquals(2, ((List<?>) list.get(0).get("users")).size());
        // The first recipient's push state is shown as a failure label.
        assertEquals("钉钉消息推送失败", ((List<Map<String, Object>>) list.get(0).get("users")).get(0).get("pushDingding"));

        Map<String, Object> one = (Map<String, Object>) call("/portal/getMessage", "id", messageId).get("value");
        // dataType reports list because the message was created from a list of two rows.
        assertEquals("list", one.get("dataType"));
        assertEquals(2, ((List<?>) one.get("dataObj")).size());
        Map<String, Object> data = (Map<String, Object>) call("/portal/getMessageData", "messageId", messageId).get("value");
        assertEquals(2, ((List<?>) data.get("dataObj")).size());
        assertEquals("消息不存在", call("/portal/getMessageData", "messageId", "x").get("message"));

        assertEquals("消息id不能为空", call("/portal/deleteMessage").get("message"));
        // deleteMessage withdraws the message and sets status -1, so the row remains.
        assertEquals("撤回消息成功", ((Map<String, Object>) call("/portal/deleteMessage", "messageId", messageId).get("value")).get("value"));
        assertEquals(Integer.valueOf(-1), jdbc.queryForObject("SELECT status FROM portal_message", Integer.class));
        cookie = null;
        // Without a session the data endpoint refuses access.
        assertEquals("用户未登陆", call("/portal/getMessageData", "messageId", messageId).get("message"));
    }
}
