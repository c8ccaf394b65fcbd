/*
 * Exercises the task-push endpoints end to end against the database, Redis and the stub services.
 * Each test starts from the state left by clean and builds audited tasks through smsTask, which
 * saves a task, fills its group with members and then audits it. The tests then drive endpoints
 * that stage members into the per-task MESSAGE_REDIS_KEY and UNSEND_MESSAGE_REDIS_KEY sets, move
 * them to the queue or push them at once, and check task_status, the push record and logs, and
 * what the stubs received. Asynchronous sends are polled with await, which stops silently at its
 * limit and leaves the failure to the following assertions.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalTime;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;

import cc.mirifen.baseservice.cache.RedisService;
import cc.mirifen.baseservice.entity.GroupDetailEntity;
import stubs.JdCloudSmsStub;
import stubs.MallBlacklistStub;
import stubs.MallCashStub;
import stubs.SobotStub;
import stubs.TmallStub;
import stubs.YiZhiStub;

/**
 * 任务推送：Redis 暂存、消息队列、立即与定时推送、AI外呼、直推与回调、各测试发送
 */
@SuppressWarnings("unchecked")
public class TaskPushApiTest extends ApiTestBase {

    /**
     * Used to read set sizes, key expiries and key patterns, while redisService writes values in
     * the form the application reads them.
     */
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;
    @Autowired
    private RedisService redisService;

    @Before
    public void clean() {
        // Every table the tests touch is emptied before each test, so the COUNT(*) checks and
        // looked-up ids see only rows the current test made.
        for (String t : Arrays.asList("task", "task_content", "task_content_sms", "template", "user_group", "tag_rule",
                "group_detail", "message_limit", "task_push_log", "task_push_record", "task_detail")) {
            jdbc.update("DELETE FROM " + t);
        }
        // Staging sets are per task (prefix plus ":" plus task id), and rate counters carry
        // ":NUM:" in their key, such as "13912100001:NUM:1:1", so wildcards are needed to reach
        // every task and mobile.
        for (String p : Arrays.asList("MESSAGE_REDIS_KEY*", "UNSEND_MESSAGE_REDIS_KEY*", "*:NUM:*", "JUST_PUSHED_AICALL_*", "SOBOT_AI_CALL_TOKEN_REDIS_KEY")) {
            redisTemplate.delete(redisTemplate.keys(p));
        }
        // The stubs keep static state across tests, so the blacklist, cash, Sobot and YiZhi stubs
        // are reset here as well.
        MallBlacklistStub.BLACKLIST.clear();
        MallCashStub.reset();
        SobotStub.reset();
        YiZhiStub.reset();
    }

    /** 审核过的短信任务，成员为给出的手机号（customerId 为 c+手机号），返回任务id */
    private int smsTask(String name, Object[] params, String... mobiles) {
        // The base pairs go in first and params second, so a param with the same key, such as
        // taskPushType REGULAR, replaces the MANUAL default and keeps the key's first position.
        Map<Object, Object> form = new java.util.LinkedHashMap<>();
        Object[] base = {"taskName", name, "taskPushType", "MANUAL", "taskType", 1, "smsContent", name + "通知"};
        for (Object[] a : Arrays.asList(base, params)) {
            for (int i = 0; i < a.length; i += 2) {
                form.put(a[i], a[i + 1]);
            }
        }
        // Flattens the map back into the alternating key, value array that post takes.
        Object[] all = form.entrySet().stream().flatMap(e -> java.util.stream.Stream.of(e.getKey(), e.getValue())).toArray();
        assertEquals(200, post("/taskMessage/saveWholeTask", all).get("status"));
        // Looks the task up by name, so each task name must be unique within a test.
        int id = jdbc.queryForObject("SELECT id FROM task WHERE task_name = ?", Integer.class, name);
        // Members are added after saving because the group id only exists once saveWholeTask has
        // run, and before auditing so the audited task already has its group filled.
        members(groupOf(id), mobiles);
        assertEquals(200, post("/taskMessage/auditTask", "taskId", id).get("status"));
        return id;
    }

    private int groupOf(int taskId) {
        return jdbc.queryForObject("SELECT group_id FROM task WHERE id = ?", Integer.class, taskId);
    }

    /**
     * Each member gets customer_id "c" plus the mobile and push_status 0. shop_code is "25" only
     * when the mobile contains '-', so "13912500002-1234" gets 25 and "13912500001" gets null.
     */
    private void members(int groupId, String... mobiles) {
        for (String m : mobiles) {
            jdbc.update("INSERT INTO group_detail (group_id, mobile, customer_id, shop_code, push_status, create_time) VALUES (?, ?, ?, ?, 0, NOW())",
                    groupId, m, "c" + m, m.contains("-") ? "25" : null);
        }
    }

    /**
     * Reads the set "<prefix>:<taskId>", for example MESSAGE_REDIS_KEY:12 for task 12.
     */
    private long size(String set, int taskId) {
        return redisTemplate.opsForSet().size(set + ":" + taskId);
    }

    private int status(int taskId) {
        return jdbc.queryForObject("SELECT task_status FROM task WHERE id = ?", Integer.class, taskId);
    }

    private static List<String> sentTo(String mobile) {
        return TaskApiTest.sentTo(mobile);
    }

    /**
     * Polls at most 150 times at 100 ms, about 15 seconds, and never asserts, so a timeout shows
     * up only in the caller's next assertions.
     */
    private static void await(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 150 && !done.getAsBoolean(); i++) {
            Thread.sleep(100);
        }
    }

    @Test
    public void stageMembersInRedis() {
        // Limit of 1 SMS of task type 1 per mobile within 60 minutes; it applies to both tasks
        // staged below.
        post("/taskMessage/saveMessageLimit", "limitType", 1, "taskType", 1, "limitTime", 60, "limitNum", 1);
        MallBlacklistStub.BLACKLIST.add("13912100003");
        int id = smsTask("会员日", new Object[0], "13912100001", "13912100002", "13912100003");
        post("/taskMessage/pullUserToRedisByTaskId", "taskId", id);
        // Staging moves the task to status 2. The blacklisted third mobile is left out of both
        // sets, while all three group rows are still marked push_status 1.
        assertEquals(2, status(id));
        assertEquals(2, size("MESSAGE_REDIS_KEY", id));
        assertEquals(2, size("UNSEND_MESSAGE_REDIS_KEY", id));
        assertEquals(3, (int) jdbc.queryForObject("SELECT COUNT(*) FROM group_detail WHERE push_status = 1", Integer.class));

        // 消息限制：同类短信60分钟内每号1条，已暂存过的号不再进待发送
        int second = smsTask("周末", new Object[0], "13912100001", "13912100004");
        // Pulling without a task id stages the second task. Both its mobiles enter
        // MESSAGE_REDIS_KEY, but 13912100001 was already counted by the first task, so only
        // 13912100004 enters UNSEND_MESSAGE_REDIS_KEY.
        post("/taskMessage/pullUserToRedis");
        assertEquals(2, status(second));
        assertEquals(2, size("MESSAGE_REDIS_KEY", second));
        assertEquals(1, size("UNSEND_MESSAGE_REDIS_KEY", second));
        assertEquals(2, size("UNSEND_MESSAGE_REDIS_KEY", id));
        // The counter key is mobile:NUM:limitType:taskType, and an expiry above 3500 s matches the
        // 60-minute window of 3600 s.
        assertTrue(redisTemplate.getExpire("13912100001:NUM:1:1") > 3500);

        assertEquals(200, post("/taskMessage/removeCache").get("status"));
        assertTrue(redisTemplate.keys("*MESSAGE_REDIS_KEY*").isEmpty());

        // 任务45：成员恢复未推送，任务回到已审核
        jdbc.update("INSERT INTO task (id, task_name, group_id, task_status, task_push_type, message_type, task_type) VALUES (45, '四十五', ?, 3, 'MANUAL', 1, 1)", groupOf(id));
        assertEquals(200, post("/taskMessage/prepare45push").get("status"));
        assertEquals(1, status(45));
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM group_detail WHERE group_id = ? AND push_status <> 0", Integer.class, groupOf(id)));
    }

    @Test
    public void pushThroughMessageQueue() throws InterruptedException {
        int id = smsTask("队列", new Object[0], "13912200001", "13912200002");
        // Marks every user group as status 1 so the queue step can be seen setting the task's
        // group back to 0.
        jdbc.update("UPDATE user_group SET status = 1");
        // The test route leaves the task's UNSEND set empty; only the real pullUserToRedis below
        // stages the two members.
        assertEquals(200, rest.getForObject("/taskMessage/testPullUserToRedis", Map.class).get("status"));
        assertEquals(0, size("UNSEND_MESSAGE_REDIS_KEY", id));
        post("/taskMessage/pullUserToRedis");
        assertEquals(2, size("UNSEND_MESSAGE_REDIS_KEY", id));
        assertEquals(200, post("/taskMessage/pullMessageToMq").get("status"));
        assertEquals(3, status(id));
        assertEquals(0, (int) jdbc.queryForObject("SELECT status FROM user_group WHERE id = ?", Integer.class, groupOf(id)));

        // The hour is read twice but both reads fall in the same 8 to 22 window check. Outside it
        // the test expects no SMS at all, and await simply runs to its timeout.
        boolean open = LocalTime.now().getHour() >= 8 && LocalTime.now().getHour() <= 22;
        await(() -> !sentTo("13912200002").isEmpty() && !sentTo("13912200001").isEmpty());
        List<String> expected = open ? Collections.singletonList("队列通知") : Collections.emptyList();
        assertEquals("8-22时发送", expected, sentTo("13912200001"));
        assertEquals("8-22时发送", expected, sentTo("13912200002"));
    }

    @Test
    public void pushTaskWritesRecordAndLogs() {
        MallBlacklistStub.BLACKLIST.add("13912300003");
        // 消息限制：60分钟内已发过1条的号不再推
        post("/taskMessage/saveMessageLimit", "limitType", 1, "taskType", 1, "limitTime", 60, "limitNum", 1);
        // Pre-sets the counter for 13912300004 to 1, so that mobile has already reached the limit
        // of 1 before the task runs.
        redisTemplate.opsForValue().increment("13912300004:NUM:1:1", 1);
        int id = smsTask("立即", new Object[0], "13912300001", "13912300002", "13912300003", "13912300004");
        assertEquals("推送中", rest.getForObject("/taskMessage/pushTask?taskId=" + id, Map.class).get("value"));
        assertEquals(1, (int) jdbc.queryForObject("SELECT COUNT(*) FROM task_push_record WHERE task_id = ?", Integer.class, id));
        List<Map<String, Object>> logs = jdbc.queryForList("SELECT * FROM task_push_log WHERE task_id = ? ORDER BY mobile", id);
        // Of four members, the blacklisted 13912300003 and the limited 13912300004 get no log,
        // leaving two rows ordered by mobile: index 0 is 13912300001 and index 1 is 13912300002.
        assertEquals(2, logs.size());
        assertEquals("13912300001", logs.get(0).get("mobile"));
        assertEquals("立即通知", logs.get(0).get("push_text"));
        assertEquals(1, logs.get(1).get("is_success"));
        assertEquals(Collections.singletonList("立即通知"), sentTo("13912300002"));
        assertTrue(sentTo("13912300003").isEmpty());
        assertTrue(sentTo("13912300004").isEmpty());
        assertEquals(3, status(id));

        // 短信回调写回日志
        Object logId = logs.get(0).get("id");
        // The callback overwrites the log row found by taskLogId: succ 0 sets is_success 0 and the
        // error code is stored as given.
        assertEquals(200, post("/taskMessage/saveTaskPushLogResult", "taskLogId", logId, "pushText", "回执", "succ", 0, "errCode", "E1", "errMsg", "空号").get("status"));
        Map<String, Object> log = jdbc.queryForMap("SELECT * FROM task_push_log WHERE id = ?", logId);
        assertEquals("E1", log.get("err_code"));
        assertEquals(0, log.get("is_success"));
        // A log id that matches no row makes the callback answer with status 500.
        assertEquals(500, post("/taskMessage/saveTaskPushLogResult", "taskLogId", -1, "succ", 1).get("status"));

        assertEquals(200, post("/taskMessage/testSendSms", "mobile", "13912300009").get("status"));
        assertEquals(Collections.singletonList("短信测试"), sentTo("13912300009"));
    }

    @Test
    public void triggerPushesDueRegularTaskOnce() throws Exception {
        String past = TaskApiTest.at(-60);
        // The first task is due (firstExecTime in the past) and has execPeriod 86400 and
        // fetchUserPeriod 3600, both in seconds. The second task's first run lies in the future,
        // so it must stay audited.
        int id = smsTask("定时", new Object[]{"taskPushType", "REGULAR", "theSql", "SELECT 1", "firstExecTime", past, "execPeriod", 86400,
                "firstFetchUserTime", past, "fetchUserPeriod", 3600}, "13912400001", "13912400002");
        int future = smsTask("未到", new Object[]{"taskPushType", "REGULAR", "theSql", "SELECT 2", "firstExecTime", TaskApiTest.at(3600), "execPeriod", 86400}, "13912400003");
        // Rules are set to exec_status 1 so the trigger can be seen setting the due task's rule to
        // 3.
        jdbc.update("UPDATE tag_rule SET exec_status = 1");
        assertEquals(200, post("/task/trigger").get("status"));
        await(() -> !sentTo("13912400001").isEmpty() && !sentTo("13912400002").isEmpty());
        assertEquals(4, status(id));
        assertEquals(Collections.singletonList("定时通知"), sentTo("13912400001"));
        assertEquals(1, sentTo("13912400002").size());
        Map<String, Object> task = jdbc.queryForMap("SELECT * FROM task WHERE id = ?", id);
        long exec = TaskApiTest.FMT.parse(past).getTime();
        // Both next times advance one period from the first run, not from now: next_time = exec +
        // 86400 s × 1000 = exec + 86,400,000 ms, and next_fetch_time = exec + 3,600,000 ms.
        assertEquals("下次推送推后一个周期", exec + 86400_000L, ((java.util.Date) task.get("next_time")).getTime());
        assertEquals(exec + 3600_000L, ((java.util.Date) task.get("next_fetch_time")).getTime());
        assertEquals(3, (int) jdbc.queryForObject("SELECT exec_status FROM tag_rule WHERE group_id = ?", Integer.class, groupOf(id)));
        assertEquals(1, status(future));

        // 外部选人服务重新填了组：下次推送时间未到，再触发也不推
        jdbc.update("UPDATE group_detail SET push_status = 0");
        post("/task/trigger");
        Thread.sleep(1500);
        assertEquals(1, sentTo("13912400001").size());
        assertTrue(sentTo("13912400003").isEmpty());
    }

    @Test
    public void aiCallTaskSendsToYiZhiAndSobot() {
        jdbc.update("INSERT INTO user_group (user_group_name, group_type, platform_id, status) VALUES ('AI组', 3, 1, 1)");
        int group = jdbc.queryForObject("SELECT MAX(id) FROM user_group", Integer.class);
        // The member with '-' in its mobile gets shop_code 25 from members, and the two plain
        // numbers get none.
        members(group, "13912500001", "13912500002-1234", "13912500003");
        // Listed as a QY customer, 13912500003 is skipped with push_status -1 and gets no log.
        MallCashStub.QY_CUSTOMERS.add("13912500003");
        // Message type 6 carries both a Sobot task id and a YiZhi task id, so one push can route
        // members to either service.
        post("/taskMessage/saveTask", "taskName", "AI回访", "messageType", 6, "taskType", 1, "taskPushType", "MANUAL", "periodType", 0,
                "execTime", TaskApiTest.at(0), "groupId", group, "aicallTaskId", "S-T1", "yizhiAicallTaskId", 7001);
        int id = jdbc.queryForObject("SELECT id FROM task WHERE task_name = 'AI回访'", Integer.class);
        post("/taskMessage/auditTask", "taskId", id);
        // Stores a stale token so the Sobot call fails once and has to fetch a new token. The
        // count taken before allows exactly one new issue to be checked.
        redisService.save("SOBOT_AI_CALL_TOKEN_REDIS_KEY", "sobot-token-stale");
        int tokens = SobotStub.tokensIssued();

        rest.getForObject("/taskMessage/pushTask?taskId=" + id, Map.class);
        // Ordered by mobile, index 0 is 13912500001 (Zhi_Chi via SobotStub) and index 1 is
        // 13912500002-1234 (Yi_Zhi via YiZhiStub); the member with a shop code goes to YiZhi.
        List<Map<String, Object>> logs = jdbc.queryForList("SELECT * FROM task_push_log WHERE task_id = ? ORDER BY mobile", id);
        assertEquals(2, logs.size());
        assertEquals("Zhi_Chi", logs.get(0).get("ai_service_provider"));
        assertEquals("Yi_Zhi", logs.get(1).get("ai_service_provider"));
        List<Map<String, Object>> contacts = SobotStub.contacts("S-T1");
        assertEquals(1, contacts.size());
        assertEquals("13912500001", contacts.get(0).get("telephone"));
        // The log id is passed as outId to Sobot and as customerGroupId to YiZhi, which ties each
        // external contact to its push log.
        assertEquals(String.valueOf(logs.get(0).get("id")), contacts.get(0).get("outId"));
        assertEquals("过期令牌换新后重试", tokens + 1, SobotStub.tokensIssued());
        List<Map<String, Object>> yizhi = YiZhiStub.customers("7001");
        assertEquals(1, yizhi.size());
        assertEquals("13912500002-1234", yizhi.get(0).get("phoneNumber"));
        assertEquals(((Number) logs.get(1).get("id")).longValue(), ((Number) yizhi.get(0).get("customerGroupId")).longValue());
        assertEquals(Collections.singletonMap("店铺平台", "天猫"), yizhi.get(0).get("properties"));
        assertEquals(-1, (int) jdbc.queryForObject("SELECT push_status FROM group_detail WHERE mobile = '13912500003'", Integer.class));
        // A JUST_PUSHED_AICALL_ marker is stored for the mobile sent to Sobot.
        assertNotNull(redisService.get("JUST_PUSHED_AICALL_13912500001"));
    }

    @Test
    public void pushDirectSendsDelayedMallAction() {
        // A MALL_TRIGGER task with message type 5 and actionId but no group; pushDirect sends to
        // one customer given in the request.
        post("/taskMessage/saveTask", "taskName", "下单后", "messageType", 5, "taskType", 1, "taskPushType", "MALL_TRIGGER", "periodType", 0,
                "execTime", TaskApiTest.at(0), "actionId", "ACT1");
        int id = jdbc.queryForObject("SELECT id FROM task WHERE task_name = '下单后'", Integer.class);
        Map<String, Object> r = post("/taskMessage/pushDirect", "taskId", id, "customerId", "c1", "openId", "o1", "mobile", "13912600001", "delaySecond", 60, "platformId", 1);
        assertEquals(r.toString(), 200, r.get("status"));
        Map<String, Object> log = jdbc.queryForMap("SELECT * FROM task_push_log WHERE task_id = ?", id);
        assertEquals("ACT1", log.get("action_id"));
        assertEquals("5", log.get("push_content_type"));
        // pushDirect writes one push record and links the log to it through task_record_id.
        assertEquals(log.get("task_record_id"), jdbc.queryForObject("SELECT id FROM task_push_record WHERE task_id = ?", Integer.class, id));

        int sms = smsTask("非动作", new Object[0]);
        // pushDirect refuses a task that is not an action task and returns this message.
        assertEquals("该任务不是动作类，不能直接触发", post("/taskMessage/pushDirect", "taskId", sms, "customerId", "c1").get("message"));

        // 没有模板的动作任务：暂存的用户照样进队列，任务完成
        GroupDetailEntity user = new GroupDetailEntity();
        user.setCustomerId("c2");
        user.setGroupId(groupOf(sms));
        // The action task is moved to status 2 on the SMS task's group, and one member is staged
        // by hand so the MQ step has something to drain even though the task has no template.
        jdbc.update("UPDATE task SET task_status = 2, group_id = ? WHERE id = ?", groupOf(sms), id);
        redisService.sadd("UNSEND_MESSAGE_REDIS_KEY:" + id, user);
        assertEquals(200, post("/taskMessage/pullUserToMqByTaskId", "taskId", id).get("status"));
        assertEquals(0, size("UNSEND_MESSAGE_REDIS_KEY", id));
        assertEquals(3, status(id));
    }

    @Test
    public void tmallTestRoutesCarryShopCredentials() {
        // The create route returns the template code, which is also the key under which
        // TmallStub.templates() records the call and the shop's session and app keys.
        String code = (String) post("/task/testTmallOrderSmsCreateTemplate", "remark", "发货", "templatename", "升级提醒").get("value");
        Map<String, String> created = TmallStub.templates().get(code);
        assertEquals("升级提醒", created.get("templateName"));
        assertEquals("2", created.get("templateType"));
        assertEquals("tmall-session-15", created.get("sessionKey"));
        assertEquals("tmall-key-15", created.get("appKey"));
        assertEquals("升级提醒", ((Map<String, Object>) post("/task/testTmallOrderSmsQueryTemplate", "templateCode", code).get("value")).get("templateName"));
        post("/task/testTmallOrderSmsModifyTemplate", "templateCode", code, "templateType", 1, "remark", "改", "templateName", "新名", "templateContent", "新内容");
        assertEquals("新内容", TmallStub.templates().get(code).get("templateContent"));
        assertEquals(200, post("/task/testTmallOrderSmsDeleteTemplate", "templateCode", code).get("status"));

        assertEquals("sms-O1", post("/task/testTmallOrderSms", "orderId", "O1", "oaid", "OA1", "signName", "示例", "template", code, "content", "到了").get("value"));
        // The last call made to TmallStub is the send issued just above.
        Map<String, String> send = TmallStub.calls().get(TmallStub.calls().size() - 1);
        // The single content parameter is sent as a JSON object in templateParam.
        assertEquals("{\"content\":\"到了\"}", send.get("templateParam"));
        assertEquals("tmall-session-15", send.get("sessionKey"));
    }

    @Test
    public void caixinAndJdCloudTestSends() {
        // The caixin test route sends the text of template row 17, which is inserted here.
        jdbc.update("INSERT INTO template (id, app_id, name, template) VALUES (17, 1, '彩信', '彩信测试内容')");
        post("/task/testCaixin", "mobile", "13912700001");
        assertEquals(Collections.singletonList("彩信测试内容"), sentTo("13912700001"));

        assertEquals(200, post("/task/testJDSms").get("status"));
        Map<String, Object> sent = JdCloudSmsStub.sent().get(JdCloudSmsStub.sent().size() - 1);
        assertEquals("YOUR_ACCESS_KEY_ID", sent.get("accessKeyId"));
        // Compared as a set, so the check holds whichever of the two fields carries which number.
        assertEquals(new HashSet<>(Arrays.asList(10028198L, 250627189257L)), new HashSet<>(Arrays.asList(((Number) sent.get("venderId")).longValue(), ((Number) sent.get("orderId")).longValue())));
        assertEquals("YOUR_TEMPLATE_ID", sent.get("templateId"));
    }
}
