/*
 * Every message-center test starts from the same state: all portal tables are empty, the
 * pu-prefixed users and all mall_system rows are gone, three stubs are reset, and pu3, pu2 and pu1
 * are logged in in turn. Subclasses chain the helpers: orderClass builds a class map, saveClass
 * stores it and returns its id, and accept reports rows built by orders against that id.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Before;

import stubs.DingTalkStub;
import stubs.PortalSourceStub;
import stubs.ToolsStub;

/**
 * 消息中心测试的准备：清表、三个用户 pu1..pu3（最后登录 pu1）
 */
@SuppressWarnings("unchecked")
public abstract class PortalTestBase extends LoginTestBase {

    static final List<String> TABLES = Arrays.asList("portal_message", "portal_message_user", "portal_message_class",
            "portal_message_action", "portal_message_class_user", "portal_message_class_filter", "portal_message_class_push");

    @Before
    public void clean() {
        for (String t : TABLES) {
            jdbc.update("DELETE FROM " + t);
        }
        jdbc.update("DELETE FROM mall_user WHERE user_id LIKE 'pu%'");
        jdbc.update("DELETE FROM mall_system");
        DingTalkStub.reset();
        ToolsStub.reset();
        PortalSourceStub.reset();
        // Logging in from pu3 down to pu1 leaves pu1 as the acting user, so a test that needs
        // another user must call login again before its requests.
        for (int i = 3; i >= 1; i--) {
            login("pu" + i);
        }
    }

    /** 登录为 puN（昵称 用户N，钉钉id dingN，unionId unionN，手机 1390000000N） */
    void login(String userId) {
        // The suffix is everything after the first two characters, so pu2 gets ding2, union2 and
        // mobile 13900000002. An id shorter than two characters throws
        // StringIndexOutOfBoundsException.
        String n = userId.substring(2);
        login(userId, "用户" + n);
        jdbc.update("UPDATE mall_user SET dingding_id = ?, dingding_union_id = ?, mobile = ? WHERE user_id = ?",
                "ding" + n, "union" + n, "1390000000" + n, userId);
    }

    /**
     * Even positions are keys, each followed by its value. A non-String key throws
     * ClassCastException, an odd argument count throws on the last index, and a repeated key keeps
     * the later value.
     */
    static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) {
            m.put((String) kv[i], kv[i + 1]);
        }
        return m;
    }

    /** 分类：两个按钮、推送方式 push 给 pu2/pu3（金额 > 100 才推）、分类接收人 pu1；合并发送 */
    static Map<String, Object> orderClass(int push) {
        // The second button's ${messageId} is expected to resolve to the recipient row id, and
        // $sys_list repeats its pipe-delimited body once per data row.
        return map("name", "订单提醒", "messageSource", "crm", "messageType", 2, "invokeType", 1, "mergeSend", 1, "subscribe", 1,
                "messagePrimaryKey", "${orderNo}", "messageTitle", "订单${orderNo}", "messageHead", "共${sys_rowCount}单",
                "messageBody", "$sys_list{{|${orderNo}|${amount}|}}",
                "actions", Arrays.asList(map("buttonText", "查看", "buttonAction", 1, "buttonUrl", "http://crm/${sys_messagePrimaryKey}"),
                        map("buttonText", "处理", "buttonAction", 2, "buttonUrl", "http://crm/do/${messageId}")),
                "users", Arrays.asList(map("toUserId", "pu1")),
                "pushVos", Arrays.asList(map("pushDingding", push, "users", Arrays.asList(map("toUserId", "pu2"), map("toUserId", "pu3")),
                        "filters", Arrays.asList(map("filterName", "amount", "filter", "GREATER", "filterValue", "100")))));
    }

    String saveClass(Map<String, Object> vo) {
        Map<String, Object> r = json("/portal/saveMessageClass", vo);
        assertEquals(r.toString(), 200, r.get("status"));
        // The lookup is by name, so queryForObject throws if two saved classes share one.
        return jdbc.queryForObject("SELECT id FROM portal_message_class WHERE name = ?", String.class, vo.get("name"));
    }

    /** 上报：push 设置里不加接收人 */
    Map<String, Object> accept(String classId, Object data) {
        return json("/portal/acceptMessageApi", map("messageClassId", classId, "data", data,
                "publicMessageClassPushVos", Arrays.asList(map("pushType", "PORTAL", "toUserIds", new ArrayList<>()))));
    }

    /**
     * orders(150) gives one row with orderNo A150 and amount 150, and later tests find that row as
     * message_primary_key A150.
     */
    static List<Map<String, Object>> orders(int... amounts) {
        List<Map<String, Object>> rows = new ArrayList<>();
        for (int a : amounts) {
            rows.add(map("orderNo", "A" + a, "amount", a));
        }
        return rows;
    }
}
