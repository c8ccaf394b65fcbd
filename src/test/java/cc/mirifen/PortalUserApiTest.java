/*
 * Checks the receiving side of the message center: what recipients see and change through /portal,
 * and what the push job sends through the DingTalk, CMS and SMS stubs. Each test saves a class
 * with classWith and reports orders with accept. It then reads portal_message_user rows by
 * recipient and push type to check what the endpoints wrote. login switches the user that later
 * calls act as, and pu1 is active when every test starts.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import stubs.CmsDingdingStub;
import stubs.DingTalkStub;
import stubs.SmsOpenStub;

/**
 * 消息中心的接收端：用户阅读和处理消息、推送到钉钉和短信、日历与任务（/portal）
 */
@SuppressWarnings("unchecked")
public class PortalUserApiTest extends PortalTestBase {

    /**
     * queryForObject needs exactly one match, so this only works while the user has a single row
     * of that push type. push is compared as a string, such as "0".
     */
    private Integer rowOf(String userId, String push) {
        return jdbc.queryForObject("SELECT id FROM portal_message_user WHERE to_user_id = ? AND push_dingding = ?", Integer.class, userId, push);
    }

    private Map<String, Object> row(Integer id) {
        return jdbc.queryForMap("SELECT * FROM portal_message_user WHERE id = ?", id);
    }

    /** 分类：推送方式为 push 的一组推送，给 users */
    private String classWith(String name, int messageType, Object... pushAndUsers) {
        // orderClass(1) supplies the template, the buttons and pu1 as class-level recipient, but
        // its push groups and amount filter are replaced, so these groups have no filters.
        // Arguments alternate push type and String[] of users: (1, {pu2, pu3}, 7, {pu2}) makes two
        // groups, and any other type at an odd index throws ClassCastException.
        Map<String, Object> vo = orderClass(1);
        vo.put("name", name);
        vo.put("messageType", messageType);
        vo.put("messageLevel", 0);
        List<Object> pushes = new java.util.ArrayList<>();
        for (int i = 0; i < pushAndUsers.length; i += 2) {
            List<Object> users = new java.util.ArrayList<>();
            for (String u : (String[]) pushAndUsers[i + 1]) {
                users.add(map("toUserId", u));
            }
            pushes.add(map("pushDingding", pushAndUsers[i], "users", users, "filters", new java.util.ArrayList<>()));
        }
        vo.put("pushVos", pushes);
        return saveClass(vo);
    }

    @Test
    public void usersReadAndProcess() {
        // This creates one push-0 group for pu2 and pu3. Because sending is merged, the two orders
        // form a single portal_message, which the next line's queryForObject requires.
        String id = classWith("任务", 2, 0, new String[]{"pu2", "pu3"});
        accept(id, orders(150, 300));
        String messageId = jdbc.queryForObject("SELECT id FROM portal_message", String.class);
        Integer pu2 = rowOf("pu2", "0");
        login("pu2");
        List<Map<String, Object>> list = (List<Map<String, Object>>) ((Map<String, Object>) json("/portal/getUserMessageList",
                map("pageNum", 1, "pageSize", 10)).get("value")).get("list");
        assertEquals(1, list.size());
        Map<String, Object> item = list.get(0);
        assertEquals(pu2, item.get("messageUserId"));
        assertEquals("推送PORTAL", item.get("pushDingding"));
        // The list leaves out dataObj, while the single-message call below returns both data rows.
        assertEquals(null, item.get("dataObj"));
        String link = (String) ((List<Map<String, Object>>) item.get("actions")).get(1).get("buttonUrl");
        // The 处理 button's ${messageId} resolves to pu2's recipient row id, and the whole target is
        // URL-encoded into returnUrl of the middle page.
        assertTrue(link, link.contains("/portal-page/middle?messageId=" + pu2 + "&returnUrl=http%3A%2F%2Fcrm%2Fdo%2F" + pu2));

        Map<String, Object> one = (Map<String, Object>) call("/portal/getUserMessage", "id", messageId).get("value");
        assertEquals(2, ((List<?>) one.get("dataObj")).size());
        assertEquals("list", ((Map<String, Object>) call("/portal/getUserMessageData", "messageUserId", pu2).get("value")).get("dataType"));

        Map<String, Object> count = (Map<String, Object>) ((Map<String, Object>) call("/portal/getPortalCount").get("value")).get("message");
        assertEquals(1, count.get("unProcessCount"));
        assertEquals(1, count.get("todayUnReadCount"));
        // For messageType 2, reading sets is_read but leaves status at 0, and the counts move from
        // unread to read.
        assertEquals("设置消息已读成功", call("/portal/readMessage", "messageUserId", pu2).get("value"));
        assertEquals(1, row(pu2).get("is_read"));
        assertEquals(0, row(pu2).get("status"));
        count = (Map<String, Object>) ((Map<String, Object>) call("/portal/getPortalCount").get("value")).get("message");
        assertEquals(1, count.get("todayReadCount"));
        assertEquals(0, count.get("unReadCount"));

        // 处理：另一个接收人还没处理时消息为部分处理 2，都处理后为 1
        Integer actionId = jdbc.queryForObject("SELECT MIN(id) FROM portal_message_action", Integer.class);
        // MIN(id) takes the first action stored for the class, and the processed row records it as
        // action_id.
        assertEquals(true, call("/portal/processMessage", "messageUserId", pu2, "actionId", actionId).get("value"));
        assertEquals(1, row(pu2).get("status"));
        assertEquals(actionId, row(pu2).get("action_id"));
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT status FROM portal_message", Integer.class));
        // The session is still pu2's, so processing pu3's row is refused. After switching to pu3,
        // pu2's row can be neither fetched nor marked read.
        assertEquals(false, call("/portal/processMessage", "messageUserId", rowOf("pu3", "0")).get("value"));
        login("pu3");
        assertEquals("消息不存在", call("/portal/getUserMessageData", "messageUserId", pu2).get("message"));
        call("/portal/processMessage", "messageUserId", rowOf("pu3", "0"));
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT status FROM portal_message", Integer.class));
        assertEquals("设置消息已读失败", call("/portal/readMessage", "messageUserId", pu2).get("message"));

        // 通知类（messageType 1）：阅读即处理
        accept(classWith("通知", 1, 0, new String[]{"pu3"}), orders(700));
        // pu3 now has two push-0 rows, so rowOf would throw; the notice row is found through its
        // message primary key instead.
        Integer notice = jdbc.queryForObject("SELECT u.id FROM portal_message_user u JOIN portal_message m ON m.id = u.message_id"
                + " WHERE m.message_primary_key = 'A700'", Integer.class);
        call("/portal/readMessage", "messageUserId", notice);
        assertEquals(1, row(notice).get("status"));
    }

    @Test
    public void subscribe() {
        // Both classes also carry pu1 as class-level recipient from orderClass, and pu1 is the
        // caller here.
        String a = classWith("甲", 2, 0, new String[]{"pu2"});
        String b = classWith("乙", 2, 0, new String[]{"pu2"});
        assertEquals("保存成功", call("/portal/subscribeMessageClass", "messageClassIds", a + "," + b).get("value"));
        // A second call with only b replaces the earlier choice, so the list below marks b with 1
        // and a with 0.
        call("/portal/subscribeMessageClass", "messageClassIds", b);
        List<Map<String, Object>> list = (List<Map<String, Object>>) call("/portal/subscribeMessageClassList").get("value");
        assertEquals(2, list.size());
        for (Map<String, Object> c : list) {
            assertEquals(c.get("id").equals(b) ? 1 : 0, c.get("isSubscribe"));
        }
        // 订阅只改分类级的接收人，推送方式里的接收人留着
        classWith("丙", 2, 0, new String[]{"pu1"});
        // push_id IS NOT NULL selects the push-group recipient rows, which are separate from the
        // class-level ones.
        call("/portal/subscribeMessageClass", "messageClassIds", b);
        assertEquals(Integer.valueOf(1), jdbc.queryForObject("SELECT COUNT(*) FROM portal_message_class_user WHERE to_user_id = 'pu1' AND push_id IS NOT NULL", Integer.class));
    }

    @Test
    public void pushPendingRows() {
        // With no DingTalk id, pu3's card row is rejected with code 100 and no stub call is made.
        // That is why exactly one send is recorded.
        jdbc.update("UPDATE mall_user SET dingding_id = NULL WHERE user_id = 'pu3'");
        // Two groups give three rows: push 1 for pu2 and pu3, and push 7 for pu2. A single call to
        // the push endpoint handles all of them.
        accept(classWith("推送", 2, 1, new String[]{"pu2", "pu3"}, 7, new String[]{"pu2"}), orders(150));
        call("/portal/pushMessageToDingding");

        Map<String, Object> card = row(rowOf("pu2", "1"));
        assertEquals("200", card.get("ding_code"));
        Map<String, Object> sent = DingTalkStub.sent().get(0);
        assertEquals(card.get("open_ding_id"), sent.get("processQueryKey"));
        assertEquals(Arrays.asList("ding2"), sent.get("userIds"));
        assertEquals("portal-robot", sent.get("robotCode"));
        assertEquals("sampleActionCard6", sent.get("msgKey"));
        String param = (String) sent.get("msgParam");
        // The button URL carries the id of pu2's push-1 row, URL-encoded.
        assertTrue(param, param.contains("\"buttonTitle2\":\"处理\"") && param.contains("crm%2Fdo%2F" + rowOf("pu2", "1")));

        Map<String, Object> sms = row(rowOf("pu2", "7"));
        assertEquals("200", sms.get("ding_code"));
        // SmsOpenStub is not reset in clean, so the newest entry is read.
        Map<String, String> text = SmsOpenStub.sent().get(SmsOpenStub.sent().size() - 1);
        assertEquals(sms.get("open_ding_id"), text.get("msgId"));
        assertEquals("13900000002", text.get("mobiles"));
        // The text is the title, a space and CRLF, then the head, whose ${sys_rowCount} is 1 for
        // one order.
        assertEquals("订单A150 \r\n共1单", text.get("content"));

        Map<String, Object> noDing = row(rowOf("pu3", "1"));
        assertEquals("100", noDing.get("ding_code"));
        assertEquals("系统拦截-推送用户钉钉Id不存在", noDing.get("ding_error"));
        assertEquals(1, DingTalkStub.sent().size());
    }

    @Test
    public void pushChannelsAndPendingRules() {
        accept(classWith("渠道", 2, 2, new String[]{"pu2"}, 3, new String[]{"pu2"}, 6, new String[]{"pu2"}), orders(150));
        accept(classWith("昨天", 2, 1, new String[]{"pu2"}), orders(800));
        // The only A800 row is moved back one day, and A900 is cancelled by class id and primary
        // key before the push run.
        jdbc.update("UPDATE portal_message_user SET create_time = NOW() - INTERVAL 1 DAY WHERE message_title = '订单A800'");
        accept(classWith("撤回", 2, 1, new String[]{"pu2"}), orders(900));
        call("/portal/cancelMessage", "messageClassId", jdbc.queryForObject("SELECT id FROM portal_message_class WHERE name = '撤回'", String.class),
                "messagePrimaryKey", "A900");
        call("/portal/pushMessageToDingding");

        Map<String, Object> todo = DingTalkStub.sent().stream().filter(s -> "todo".equals(s.get("api"))).findFirst().get();
        assertEquals("union2", todo.get("operatorUnionId"));
        assertEquals(40, todo.get("priority"));
        assertEquals(jdbc.queryForObject("SELECT id FROM portal_message WHERE message_primary_key = 'A150'", String.class), todo.get("sourceId"));
        // Each channel's returned id is stored as open_ding_id on the matching recipient row.
        assertEquals(todo.get("id"), row(rowOf("pu2", "2")).get("open_ding_id"));
        Map<String, Object> ding = DingTalkStub.sent().stream().filter(s -> "ding".equals(s.get("api"))).findFirst().get();
        assertEquals(1, ding.get("remindType"));
        assertEquals(ding.get("openDingId"), row(rowOf("pu2", "3")).get("open_ding_id"));
        // CmsDingdingStub is not reset in clean either, so the newest notice is read.
        Map<String, String> notice = CmsDingdingStub.notices().get(CmsDingdingStub.notices().size() - 1);
        assertEquals("ding2", notice.get("dingdingId"));
        assertEquals(notice.get("taskId"), row(rowOf("pu2", "6")).get("open_ding_id"));
        // 昨天的和撤回的不推送
        assertEquals(2, DingTalkStub.sent().size());
        assertEquals(Integer.valueOf(2), jdbc.queryForObject("SELECT COUNT(*) FROM portal_message_user WHERE ding_code = '0'", Integer.class));
    }

    @Test
    public void calendarsAndTasks() {
        // pu1 is logged in, so only union1 events count and pu2's event must not appear.
        DingTalkStub.addEvent("union1", "周会", "2026-03-02T10:00:00", "2026-03-02T11:00:00");
        DingTalkStub.addEvent("union1", "复盘", "2026-03-02T15:00:00", "2026-03-02T16:00:00");
        DingTalkStub.addEvent("union1", "月初", "2026-02-26T09:00:00", "2026-02-26T09:30:00");
        DingTalkStub.addEvent("union1", "下月", "2026-04-20T09:00:00", "2026-04-20T09:30:00");
        DingTalkStub.addEvent("union2", "别人的", "2026-03-03T09:00:00", "2026-03-03T09:30:00");
        DingTalkStub.addEvent("union1", "全天", "2026-03-05", "2026-03-06");
        // Three days are expected in ascending order: the prior-month event, the day with two
        // events, and the all-day event, whose date-only strings are accepted. The next-month
        // event falls outside the range.
        List<Map<String, Object>> days = (List<Map<String, Object>>) call("/portal/findCalendars", "date", "2026-03-15").get("value");
        assertEquals(3, days.size());
        assertEquals("全天", ((List<Map<String, Object>>) days.get(2).get("list")).get(0).get("summary"));
        assertEquals("2026-02-26", days.get(0).get("date"));
        List<Map<String, Object>> day = (List<Map<String, Object>>) days.get(1).get("list");
        assertEquals(2, day.size());
        // beginTime is rendered as hours and minutes, and the first event is tagged 钉钉 as its
        // source.
        assertEquals("10:00", day.stream().filter(e -> "周会".equals(e.get("summary"))).findFirst().get().get("beginTime"));
        assertEquals("钉钉", day.get(0).get("source"));

        DingTalkStub.addTask("ding1", "写周报");
        DingTalkStub.addTask("ding2", "别人的任务");
        // Tasks are matched by pu1's DingTalk id ding1, so ding2's task is left out.
        List<Map<String, Object>> tasks = (List<Map<String, Object>>) call("/portal/getTBTask").get("value");
        assertEquals(1, tasks.size());
        assertEquals("写周报", tasks.get(0).get("content"));
    }
}
