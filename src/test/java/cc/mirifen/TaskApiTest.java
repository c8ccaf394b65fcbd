/*
 * Tests the marketing task endpoints end to end. It covers defining whole SMS tasks, the lists and
 * parameter lists, plain saves and deletion, and audit, cancel and stop transitions. It also
 * covers previews that issue a coupon before sending, message limits, and realtime tasks pushed
 * once due. saveWhole merges default fields with overrides and returns the row id by task name;
 * task() reads the raw row and wholeTask() reads the API view. clean() empties the tables and
 * resets the activity, customer, cash and blacklist stubs, and ms() and at() build times relative
 * to now.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import stubs.CmsActiveStub;
import stubs.CmsCustomerStub;
import stubs.MallBlacklistStub;
import stubs.MallCashStub;
import stubs.MwSmsStub;

/**
 * 营销任务：定义、列表、审核、撤销、停止、预览；消息限制；实时任务
 */
@SuppressWarnings("unchecked")
public class TaskApiTest extends ApiTestBase {

    /**
     * Formats timestamps as the same text the endpoints take, so read-back next_time and
     * begin_time can be compared with the strings that were sent.
     */
    static final SimpleDateFormat FMT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    @Before
    public void clean() {
        for (String t : Arrays.asList("task", "task_content", "task_content_sms", "task_content_wx_action", "task_detail",
                "template", "user_group", "tag_rule", "group_detail", "message_limit", "realtime_task")) {
            // Each listed table is emptied so names and activity bindings from one test cannot
            // clash with another; saveWhole finds tasks by name.
            jdbc.update("DELETE FROM " + t);
        }
        CmsActiveStub.reset();
        CmsCustomerStub.reset();
        MallCashStub.reset();
        // The blacklist is a shared collection that is cleared in place.
        MallBlacklistStub.BLACKLIST.clear();
    }

    static long ms(long offsetSeconds) {
        // Returns epoch milliseconds shifted by whole seconds; ms(-86400) is one day ago and is
        // used for activity start and end times.
        return System.currentTimeMillis() + offsetSeconds * 1000;
    }

    static String at(long offsetSeconds) {
        // Uses the same offset as ms() but formats it with FMT for SQL parameters; at(-60) is one
        // minute ago, which makes a realtime row due.
        return FMT.format(new Date(System.currentTimeMillis() + offsetSeconds * 1000));
    }

    /** 定时循环的整个短信任务，返回任务id */
    int saveWhole(Object... more) {
        // The defaults describe a regular SMS task with first exec and fetch times and periods of
        // 86400 seconds, one day.
        Object[] base = {"taskName", "会员日", "taskDesc", "每月会员日", "taskPushType", "REGULAR", "taskType", 1,
                "theSql", "SELECT customer_id FROM vip", "smsContent", "会员日到了", "chanId", "c1",
                "firstExecTime", "2030-01-01 10:00:00", "execPeriod", 86400, "firstFetchUserTime", "2030-01-01 09:00:00", "fetchUserPeriod", 86400};
        // A LinkedHashMap lets later pairs from more replace the defaults while keeping the first
        // insertion order. For example, saveWhole("taskName", "周末") renames the task, and new keys
        // such as taskId are appended.
        Map<String, Object> params = new java.util.LinkedHashMap<>();
        for (Object[] a : Arrays.asList(base, more)) {
            for (int i = 0; i < a.length; i += 2) {
                params.put((String) a[i], a[i + 1]);
            }
        }
        // The merged map is flattened back into alternating name/value arguments for post.
        Object[] flat = params.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray();
        assertEquals(200, post("/taskMessage/saveWholeTask", flat).get("status"));
        // The id is found by task name, so task names must be unique or queryForObject fails.
        return jdbc.queryForObject("SELECT id FROM task WHERE task_name = ?", Integer.class, params.get("taskName"));
    }

    Map<String, Object> task(int id) {
        return jdbc.queryForMap("SELECT * FROM task WHERE id = ?", id);
    }

    Map<String, Object> wholeTask(int id) {
        Map<String, Object> r = post("/task/getTask", "taskId", id);
        assertEquals(r.toString(), 200, r.get("status"));
        // The whole-task view sits nested at value.task in the response.
        return (Map<String, Object>) ((Map<String, Object>) r.get("value")).get("task");
    }

    static List<String> sentTo(String mobile) {
        // Collects, in recorded order, the content of every SMS from MwSmsStub whose mobile field
        // equals the argument.
        return MwSmsStub.sent().stream().filter(s -> s.mobile.equals(mobile)).map(s -> s.content).collect(Collectors.toList());
    }

    @Test
    public void defineWholeTaskReadAndList() {
        // A1 runs from one day ago to one day ahead.
        CmsActiveStub.addActive("A1", "会员日活动", 1, ms(-86400), ms(86400));
        int id = saveWhole("activeNo", "A1");
        Map<String, Object> t = wholeTask(id);
        assertEquals("会员日", t.get("taskName"));
        assertEquals("SELECT customer_id FROM vip", t.get("theSql"));
        assertEquals("会员日到了", t.get("smsContent"));
        assertEquals("c1", t.get("chanId"));
        assertEquals("2030-01-01 10:00:00", t.get("firstExecTime"));
        assertEquals(86400, t.get("execPeriod"));
        Map<String, Object> row = task(id);
        // A new task starts at task_status 0, which the list below labels as awaiting audit.
        assertEquals(0, row.get("task_status"));
        assertEquals(1, row.get("message_type"));
        // next_time is first set to firstExecTime.
        assertEquals("2030-01-01 10:00:00", FMT.format(row.get("next_time")));
        // The task's group row and SQL tag rule row are created with it and linked through
        // group_id.
        assertEquals(3, (int) jdbc.queryForObject("SELECT group_type FROM user_group WHERE id = ?", Integer.class, row.get("group_id")));
        assertEquals(3, (int) jdbc.queryForObject("SELECT exec_status FROM tag_rule WHERE group_id = ?", Integer.class, row.get("group_id")));
        // 任务组的 SQL 规则没有条件类型：规则列表照常列出
        List<Map<String, Object>> rules = (List<Map<String, Object>>) post("/groupRule/getRuleList", "groupId", row.get("group_id")).get("value");
        // The SQL rule's condition name comes back as an empty string rather than null.
        assertEquals("", rules.get(0).get("conditionName"));
        assertEquals(1, ((List<?>) post("/groupRule/getSelectTagTypeRuleList", "groupId", row.get("group_id")).get("value")).size());

        // 新任务不动别的任务的内容；同名任务被拒；编辑只换自己的内容
        int other = saveWhole("taskName", "周末", "smsContent", "周末特惠");
        // Saving the second task left the first task's content unchanged.
        assertEquals("会员日到了", wholeTask(id).get("smsContent"));
        Map<String, Object> dup = post("/taskMessage/saveWholeTask", "taskName", "周末", "taskPushType", "MANUAL", "taskType", 1, "smsContent", "x");
        // A new whole task with an existing name is refused with status 500 and the group-name
        // duplicate message.
        assertEquals(500, dup.get("status"));
        assertEquals("组名称重复,保存失败", dup.get("message"));
        // With taskId, the same task is edited and keeps its name and activity.
        saveWhole("taskId", id, "activeNo", "A1", "smsContent", "会员日加倍");
        assertEquals("会员日加倍", wholeTask(id).get("smsContent"));
        assertEquals("周末特惠", wholeTask(other).get("smsContent"));
        // The edit replaced the content row instead of adding a second one.
        assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM task_content WHERE task_id = ?", Integer.class, id));

        // The name filter matches by substring and picks only the first task.
        Map<String, Object> page = (Map<String, Object>) post("/taskMessage/getTaskList", "currentPage", 1, "pageSize", 10, "taskName", "会员").get("value");
        List<Map<String, Object>> list = (List<Map<String, Object>>) page.get("list");
        assertEquals(1, list.size());
        // Each list row joins the current content, the group name, the activity name from
        // CmsActiveStub and a status label.
        assertEquals("会员日加倍", list.get(0).get("content"));
        assertEquals("会员日", list.get(0).get("groupName"));
        assertEquals("会员日活动", list.get(0).get("activeName"));
        assertEquals("待审核", list.get(0).get("taskStatusName"));
        // With no filter and no paging, both tasks are listed.
        assertEquals(2, ((List<?>) ((Map<String, Object>) post("/taskMessage/getTaskList").get("value")).get("list")).size());

        Map<String, Object> paras = (Map<String, Object>) post("/taskMessage/getTaskParaList").get("value");
        // Two tasks yield two groups and two templates.
        assertEquals(2, ((List<?>) paras.get("groupList")).size());
        assertEquals(2, ((List<?>) paras.get("templateList")).size());
        // The lists have fixed sizes: six message types and three push types.
        assertEquals(6, ((List<?>) ((Map<String, Object>) post("/task/taskList").get("value")).get("messageTypeList")).size());
        assertEquals(3, ((List<?>) ((Map<String, Object>) post("/task/getTaskParamList").get("value")).get("pushTypeList")).size());
    }

    @Test
    public void saveTaskRulesAndDelete() {
        Map<String, Object> r = post("/taskMessage/saveTask", "taskName", "周期", "messageType", 1, "taskType", 1, "periodType", 1,
                "execTime", "2030-01-01 10:00:00", "activeNo", "B1", "groupId", 9);
        assertEquals(200, r.get("status"));
        int id = jdbc.queryForObject("SELECT id FROM task WHERE task_name = '周期'", Integer.class);
        // For a periodic task, next_time is execTime plus one day at the same clock time.
        assertEquals("2030-01-02 10:00:00", FMT.format(task(id).get("next_time")));
        post("/taskMessage/saveTask", "taskName", "一次", "messageType", 1, "taskType", 1, "periodType", 0, "execTime", "2030-01-01 10:00:00");
        Map<String, Object> once = jdbc.queryForMap("SELECT * FROM task WHERE task_name = '一次'");
        // A one-off task gets a window of ten minutes on each side of execTime, so 10:00 gives
        // 09:50 to 10:10.
        assertEquals("2030-01-01 09:50:00", FMT.format(once.get("begin_time")));
        assertEquals("2030-01-01 10:10:00", FMT.format(once.get("end_time")));

        assertEquals("名称重复,保存失败", post("/taskMessage/saveTask", "taskName", "周期", "periodType", 0).get("message"));
        // An activity may be bound to only one task, and this also holds when editing a different
        // task.
        assertEquals("活动已绑定其他任务,请换一个活动再试,保存失败", post("/taskMessage/saveTask", "taskName", "新", "activeNo", "B1", "periodType", 0).get("message"));
        assertEquals("活动已绑定其他任务,请换一个活动再试,保存失败", post("/taskMessage/saveTask", "id", once.get("id"), "taskName", "一次", "activeNo", "B1", "periodType", 0).get("message"));
        jdbc.update("UPDATE task SET task_status = 2 WHERE id = ?", id);
        // Once a task is sending, at status 2, saveTask refuses changes.
        assertEquals("任务发送中不允许修改", post("/taskMessage/saveTask", "id", id, "taskName", "周期", "periodType", 1, "execTime", "2030-01-01 10:00:00").get("message"));

        // saveTask2 still updates a sending task's description and leaves its status alone.
        post("/task/saveTask2", "id", id, "taskDesc", "改过");
        assertEquals("改过", task(id).get("task_desc"));
        assertEquals(2, task(id).get("task_status"));

        // Deletion is refused while sending; deleting the other task leaves one row.
        Map<String, Object> refused = post("/taskMessage/deleteTask", "taskId", id);
        assertEquals(500, refused.get("status"));
        assertEquals("任务:发送中不允许删除", refused.get("message"));
        assertEquals(200, post("/taskMessage/deleteTask", "taskId", once.get("id")).get("status"));
        assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM task", Integer.class));

        // 不给周期的一次任务
        assertEquals(200, post("/taskMessage/saveTask", "taskName", "无周期", "messageType", 1, "taskType", 1, "execTime", "2030-01-01 10:00:00").get("status"));
        // Without periodType, the task is scheduled like a one-off, with the same ten-minute lead.
        assertEquals("2030-01-01 09:50:00", FMT.format(jdbc.queryForObject("SELECT begin_time FROM task WHERE task_name = '无周期'", Date.class)));
    }

    @Test
    public void auditCancelStop() {
        // A1 is running, A2 ended yesterday, and A3 is never added.
        CmsActiveStub.addActive("A1", "进行中", 1, ms(-86400), ms(86400));
        CmsActiveStub.addActive("A2", "已结束", 1, ms(-2 * 86400), ms(-86400));
        int ok = saveWhole("activeNo", "A1");
        int ended = saveWhole("taskName", "过期", "activeNo", "A2");
        int missing = saveWhole("taskName", "无活动", "activeNo", "A3");

        // A successful audit moves the status from 0 to 1, and a second audit is refused.
        assertEquals("审核成功", post("/taskMessage/auditTask", "taskId", ok).get("value"));
        assertEquals(1, task(ok).get("task_status"));
        assertEquals("任务已审核过", post("/taskMessage/auditTask", "taskId", ok).get("message"));
        assertEquals("任务关联的活动已结束，审核失败", post("/taskMessage/auditTask", "taskId", ended).get("message"));
        assertEquals("任务关联的活动不存在，审核失败", post("/taskMessage/auditTask", "taskId", missing).get("message"));
        // A refused audit leaves the status at 0.
        assertEquals(0, task(ended).get("task_status"));
        jdbc.update("UPDATE task SET group_id = 0 WHERE id = ?", missing);
        // With the group gone, the group message is returned even though the activity is also
        // missing, so the group is checked before the activity.
        assertEquals("任务关联的用户组不存在，审核失败", post("/taskMessage/auditTask", "taskId", missing).get("message"));

        assertEquals("撤销成功", post("/taskMessage/cancelTask", "taskId", ok).get("value"));
        assertEquals(0, task(ok).get("task_status"));
        // Cancel returns an audited task to 0 and refuses a task already awaiting audit.
        assertEquals("任务待审核,无法撤销", post("/taskMessage/cancelTask", "taskId", ok).get("message"));

        // 停止：定时循环且无周期的回到待拉取，其余完成
        jdbc.update("UPDATE task SET task_status = 2 WHERE id IN (?, ?)", ok, ended);
        // Making ended MANUAL leaves the two sending tasks differing only in push type.
        jdbc.update("UPDATE task SET task_push_type = 'MANUAL' WHERE id = ?", ended);
        assertEquals(200, rest.getForObject("/taskMessage/stopTask", Map.class).get("status"));
        // The regular task goes to 4, the manual one to 3, and the task that was not sending stays
        // at 0.
        assertEquals(4, task(ok).get("task_status"));
        assertEquals(3, task(ended).get("task_status"));
        assertEquals(0, task(missing).get("task_status"));
    }

    @Test
    public void previewSendsCouponThenText() {
        CmsActiveStub.addActive("A1", "新品", 1, ms(-86400), ms(86400));
        // A1 gets a batch of size 1, so the second preview finds it used up.
        MallCashStub.addBatch("A1", 1);
        int id = saveWhole("activeNo", "A1", "smsContent", "新品上市，速来");
        // Preview issues a coupon to the account and then sends the task's SMS text.
        assertEquals(200, post("/taskMessage/preview", "taskId", id, "account", "13708100001").get("status"));
        assertEquals(Arrays.asList("新品上市，速来"), sentTo("13708100001"));
        // The coupon is recorded with the account as customerId and the activity number as
        // bindCode.
        assertEquals("13708100001", MallCashStub.tickets().get(0).get("customerId"));
        assertEquals("A1", MallCashStub.tickets().get(0).get("bindCode"));

        // 券发完了：消息不发
        post("/taskMessage/preview", "taskId", id, "account", "13708100002");
        assertTrue(sentTo("13708100002").isEmpty());
        // 黑名单：不发
        MallCashStub.addBatch("A1", 5);
        MallBlacklistStub.BLACKLIST.add("13708100003");
        post("/taskMessage/preview", "taskId", id, "account", "13708100003");
        assertTrue(sentTo("13708100003").isEmpty());

        // Re-adding A1 with 0 as its third value replaces it, and preview then reports the
        // activity as not enabled.
        CmsActiveStub.addActive("A1", "新品", 0, ms(-86400), ms(86400));
        assertEquals("任务关联的活动未启用，预览失败", post("/taskMessage/preview", "taskId", id, "account", "13708100004").get("message"));
        // An unknown task id is refused, and neither refusal sends anything.
        assertEquals("无效的任务", post("/taskMessage/preview", "taskId", id + 100, "account", "13708100004").get("message"));
        assertTrue(sentTo("13708100004").isEmpty());
    }

    @Test
    public void messageLimits() {
        // limitTime and limitNum are stored per pair of limitType and taskType.
        assertEquals(200, post("/taskMessage/saveMessageLimit", "limitType", 1, "taskType", 1, "limitTime", 60, "limitNum", 2).get("status"));
        // The same pair is refused even with a different limitNum.
        assertEquals("保存失败，限制规则已存在!", post("/taskMessage/saveMessageLimit", "limitType", 1, "taskType", 1, "limitNum", 9).get("message"));
        post("/taskMessage/saveMessageLimit", "limitType", 1, "taskType", 2, "limitTime", 30, "limitNum", 1);
        List<Map<String, Object>> list = (List<Map<String, Object>>) post("/taskMessage/getMessageLimitList").get("value");
        assertEquals(2, list.size());
        // The first listed limit is the first one saved, with labels for both type codes.
        Map<String, Object> first = list.get(0);
        assertEquals("SMS", first.get("limitTypeName"));
        assertEquals("通知", first.get("taskTypeName"));

        // An update carrying only limitId and limitNum changes the count and keeps limitTime at
        // 60.
        post("/taskMessage/saveMessageLimit", "limitId", first.get("limitId"), "limitNum", 5);
        assertEquals(5, (int) jdbc.queryForObject("SELECT limit_num FROM message_limit WHERE limit_id = ?", Integer.class, first.get("limitId")));
        assertEquals(60, (int) jdbc.queryForObject("SELECT limit_time FROM message_limit WHERE limit_id = ?", Integer.class, first.get("limitId")));
        assertEquals(200, post("/taskMessage/deleteMessageLimit", "limitId", first.get("limitId")).get("status"));
        assertEquals(1, ((List<?>) post("/taskMessage/getMessageLimitList").get("value")).size());
        // Deleting a missing limit reports status 500 inside value, not at the top level.
        assertEquals(500, ((Map<String, Object>) post("/taskMessage/deleteMessageLimit", "limitId", first.get("limitId")).get("value")).get("status"));
    }

    @Test
    public void realtimeTasksPreviewNewCustomers() {
        // c-new is flagged new and c-old is not, while c-none and c-later are unknown to
        // CmsCustomerStub.
        CmsCustomerStub.addCustomer("c-new", "13708200001", null);
        CmsCustomerStub.setNew("c-new");
        CmsCustomerStub.addCustomer("c-old", "13708200002", null);
        int id = saveWhole("smsContent", "欢迎关注");
        for (String account : Arrays.asList("c-new", "c-old", "c-none", "c-later")) {
            // Each account gets a realtime_task row for the same task.
            assertEquals(200, post("/realTask/saveRealTimeTask", "taskId", id, "account", account, "platformId", 1).get("status"));
        }
        Map<String, Object> later = jdbc.queryForMap("SELECT * FROM realtime_task WHERE account = 'c-later'");
        assertEquals(0, later.get("exec_status"));
        // create_time is set about thirty minutes ahead and acts as the due time, so the gap must
        // fall within (29, 30] minutes.
        long due = ((Date) later.get("create_time")).getTime() - System.currentTimeMillis();
        assertTrue(due > 29 * 60_000 && due <= 30 * 60_000);
        // Backdating the other three rows by a minute makes them due, while c-later stays pending.
        jdbc.update("UPDATE realtime_task SET create_time = ? WHERE account <> 'c-later'", at(-60));

        post("/realTask/pushRealTimeTask");
        // Only the new customer receives the text, and c-old gets nothing.
        assertEquals(Arrays.asList("欢迎关注"), sentTo("c-new"));
        assertTrue(sentTo("c-old").isEmpty());
        Map<String, Object> done = jdbc.queryForMap("SELECT * FROM realtime_task WHERE account = 'c-new'");
        // The sent row is marked 1, while c-later, not yet due, stays at 0.
        assertEquals(1, done.get("exec_status"));
        assertEquals(57, done.get("task_id"));
        assertEquals(0, jdbc.queryForObject("SELECT exec_status FROM realtime_task WHERE account = 'c-later'", Integer.class).intValue());

        // 按类型推进：到期的已关注推送行进入营销推送
        jdbc.update("UPDATE realtime_task SET create_time = ? WHERE account IN ('c-new', 'c-old')", at(-60));
        // Type 1 moves the due rows of both known customers to 2, c-none stays at 1, and c-new
        // gets no second message.
        post("/realTask/pushRealTimeTaskByType", "type", 1);
        assertEquals(2, jdbc.queryForObject("SELECT exec_status FROM realtime_task WHERE account = 'c-new'", Integer.class).intValue());
        assertEquals(2, jdbc.queryForObject("SELECT exec_status FROM realtime_task WHERE account = 'c-old'", Integer.class).intValue());
        assertEquals(1, jdbc.queryForObject("SELECT exec_status FROM realtime_task WHERE account = 'c-none'", Integer.class).intValue());
        assertEquals(1, sentTo("c-new").size());

        // 未到期的行占满两页后面跟着到期的：处理过的行离开结果，到期的一行也不漏
        jdbc.update("DELETE FROM realtime_task");
        // 1999 rows due an hour from now are inserted before the two rows that are already due.
        jdbc.update("INSERT INTO realtime_task (task_id, account, platform_id, exec_status, message, create_time) SELECT ?, CONCAT('c-later-', seq), 1, 0, '', ? FROM seq_1_to_1999", id, at(3600));
        jdbc.update("INSERT INTO realtime_task (task_id, account, platform_id, exec_status, message, create_time) VALUES (?, 'c-due-1', 1, 0, '', ?), (?, 'c-due-2', 1, 0, '', ?)", id, at(-60), id, at(-60));
        post("/realTask/pushRealTimeTask");
        // Both due rows must leave status 0 after a single push.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM realtime_task WHERE account LIKE 'c-due-%' AND exec_status = 0", Integer.class).intValue());
    }
}
