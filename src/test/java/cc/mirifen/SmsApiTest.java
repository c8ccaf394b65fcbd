/*
 * Drives the SMS endpoints against recording stubs. MwSmsStub logs gateway sends and keeps a
 * balance, CmsShortLinkStub maps short links to long ones, and MwAimStub decides which numbers
 * take rich messages and records their URLs. MallBlacklistStub holds blocked numbers and TmallStub
 * logs Tmall requests. clean empties the app, template and message tables and the two stub sets,
 * but not the send logs or the link map, so each test uses its own mobile range and compares
 * against counts taken first.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;

import stubs.CmsShortLinkStub;
import stubs.MallBlacklistStub;
import stubs.MwAimStub;
import stubs.MwSmsStub;
import stubs.TmallStub;

/**
 * 短信：应用与模板、发送、黑名单、状态报告与余额、智能短信
 */
@SuppressWarnings("unchecked")
public class SmsApiTest extends ApiTestBase {

    @Before
    public void clean() {
        jdbc.update("DELETE FROM app");
        jdbc.update("DELETE FROM template");
        jdbc.update("DELETE FROM message");
        MallBlacklistStub.BLACKLIST.clear();
        MwAimStub.CAPABLE.clear();
    }

    /**
     * MAX(id) assumes the new template has the highest id, and params are name and value pairs for
     * the form post.
     */
    private int saveTemplate(Object... params) {
        assertEquals(200, post("/smsConfig/saveTemplate", params).get("status"));
        return jdbc.queryForObject("SELECT MAX(id) FROM template", Integer.class);
    }

    /** 网关收到的发往该手机号的短信内容 */
    private static List<String> sentTo(String mobile) {
        // Matches the exact number and keeps send order; a request for a mobile with a -1234
        // suffix is logged under the bare number.
        return MwSmsStub.sent().stream().filter(s -> s.mobile.equals(mobile)).map(s -> s.content).collect(Collectors.toList());
    }

    private Map<String, Object> message(String mobile) {
        List<Map<String, Object>> rows = jdbc.queryForList("SELECT * FROM message WHERE mobile = ?", mobile);
        // Returns the first row for the mobile, or null when none was written.
        return rows.isEmpty() ? null : rows.get(0);
    }

    /** 后台线程写库：等到条件成立 */
    private void await(String sql, Object... args) throws InterruptedException {
        // Polls up to 50 times at 100 ms, about five seconds, then asserts once more so that a
        // timeout fails with the SQL text. sql must yield an integer count.
        for (int i = 0; i < 50 && jdbc.queryForObject(sql, Integer.class, args) == 0; i++) {
            Thread.sleep(100);
        }
        assertTrue(sql, jdbc.queryForObject(sql, Integer.class, args) > 0);
    }

    @Test
    public void appsAndTemplates() {
        post("/smsConfig/saveApp", "name", "会员", "prefix", "示例");
        post("/smsConfig/saveApp", "name", "订单", "prefix", "示例");
        List<Map<String, Object>> apps = (List<Map<String, Object>>) ((Map<String, Object>) post("/smsConfig/getAppList", "currentPage", 1, "pageSize", 10).get("value")).get("list");
        // The list comes back newest first, so index 1 is the 会员 app.
        assertEquals(Arrays.asList("订单", "会员"), apps.stream().map(a -> a.get("name")).collect(Collectors.toList()));
        Object appId = apps.get(1).get("id");
        // Saving with only id and name renames the app, and the prefix check below shows that the
        // omitted field is kept.
        post("/smsConfig/saveApp", "id", appId, "name", "会员中心");

        int id = saveTemplate("appId", appId, "name", "权益", "type", 1, "template", "权益到账");
        saveTemplate("appId", apps.get(0).get("id"), "name", "发货", "template", "已发货");
        // Only the text is sent here, and the name check below shows the name is kept.
        post("/smsConfig/saveTemplate", "id", id, "template", "权益已到账");

        // Filtered by appId, only 权益 matches, with total and pages of 1 and appName showing the
        // rename. With no filter at all, both templates come back.
        Map<String, Object> page = (Map<String, Object>) post("/smsConfig/getTemplateList", "currentPage", 1, "pageSize", 10, "appId", appId).get("value");
        List<Map<String, Object>> list = (List<Map<String, Object>>) page.get("list");
        assertEquals(1, list.size());
        assertEquals(1, page.get("total"));
        assertEquals(1, page.get("pages"));
        assertEquals("权益已到账", list.get(0).get("template"));
        assertEquals("权益", list.get(0).get("name"));
        assertEquals("会员中心", list.get(0).get("appName"));
        assertEquals("示例", jdbc.queryForObject("SELECT prefix FROM app WHERE id = ?", String.class, appId));
        assertEquals(2, ((List<?>) ((Map<String, Object>) post("/smsConfig/getTemplateList").get("value")).get("list")).size());
    }

    @Test
    public void sendTemplateWithShortLinkAndBlacklist() {
        // ${mobile} in shortLink is filled per recipient before shortening, so each number gets
        // its own link.
        int id = saveTemplate("appId", 1, "name", "权益", "template", "您的权益已到账：", "shortLink", "https://m.example.com/vip?mobile=${mobile}");
        MallBlacklistStub.BLACKLIST.add("13911100003");
        long balance = MwSmsStub.balance();

        for (String mobile : Arrays.asList("13911100001", "13911100002", "13911100003")) {
            // The blacklisted third number still gets the success text, but nothing reaches the
            // gateway for it.
            assertEquals("发送成功", post("/sms/send", "mobile", mobile, "templateId", id).get("value"));
        }
        for (String mobile : Arrays.asList("13911100001", "13911100002")) {
            List<String> texts = sentTo(mobile);
            assertEquals(1, texts.size());
            assertTrue(texts.get(0), texts.get(0).startsWith("您的权益已到账：http://s.stub.example/"));
            // The template text 您的权益已到账： has 8 characters, so substring(8) is the short link. The
            // link map resolves it to the long URL with the mobile filled in.
            assertEquals("https://m.example.com/vip?mobile=" + mobile, CmsShortLinkStub.links().get(texts.get(0).substring(8)));
        }
        assertTrue(sentTo("13911100003").isEmpty());
        // The balance drops by one per delivered text, so by 2 rather than 3.
        assertEquals(balance - 2, MwSmsStub.balance());
        assertNull("模板发送不写 message", message("13911100001"));

        // An id 100 above the saved one is unknown: the call returns status 500 and no text is
        // sent.
        Map<String, Object> unknown = post("/sms/send", "mobile", "13911100004", "templateId", id + 100);
        assertEquals(500, unknown.get("status"));
        assertEquals("模板不存在", unknown.get("message"));
        assertTrue(sentTo("13911100004").isEmpty());
    }

    @Test
    public void sendTemplateContentBranches() {
        int plain = saveTemplate("appId", 1, "name", "无链接", "template", "明天到货");
        int fixed = saveTemplate("appId", 1, "name", "固定短链", "template", "戳我：", "shortLink", "http://t.example/5x5o410");
        // channelTemplateNo makes the template go out as a rich message to numbers listed in
        // MwAimStub.CAPABLE.
        int caixin = saveTemplate("appId", 1, "name", "彩信", "template", "看视频：", "channelTemplateNo", "T900");
        // This is a baseline size, taken because the link map is not cleared between tests.
        int links = CmsShortLinkStub.links().size();

        post("/sms/send", "mobile", "13911200001", "templateId", plain);
        post("/sms/send", "mobile", "13911200002", "templateId", fixed);
        assertEquals(Collections.singletonList("明天到货"), sentTo("13911200001"));
        assertEquals(Collections.singletonList("戳我：http://t.example/5x5o410"), sentTo("13911200002"));
        assertEquals("t.example 链接原样附上，不调 cms", links, CmsShortLinkStub.links().size());

        MwAimStub.CAPABLE.add("13911200003");
        post("/sms/send", "mobile", "13911200003", "templateId", caixin);
        post("/sms/send", "mobile", "13911200004", "templateId", caixin);
        // 看视频： has 4 characters, so substring(4) is the rich-message URL, whose stub record holds
        // the mobile as custFlag.
        String aim = sentTo("13911200003").get(0);
        assertTrue(aim, aim.startsWith("看视频：http://aim.stub.example/"));
        assertEquals("13911200003", MwAimStub.urls().get(aim.substring(4)).get("custFlag"));
        assertEquals("终端不支持时发普通短信", Collections.singletonList("看视频："), sentTo("13911200004"));
    }

    @Test
    public void pushMessageReportAndBalance() throws InterruptedException {
        // The balance is read through the endpoint before and after one send, expecting a drop of
        // 1.
        long balance = ((Number) post("/sms/getMongateBalance").get("value")).longValue();
        assertEquals(200, post("/sms/pushMessage", "mobile", "13911300001", "content", "您的订单已发货", "custid", "c1").get("status"));
        assertEquals(Collections.singletonList("您的订单已发货"), sentTo("13911300001"));
        assertEquals("c1", MwSmsStub.sent().stream().filter(s -> s.mobile.equals("13911300001")).findFirst().get().custid);
        assertEquals(balance - 1, ((Number) post("/sms/getMongateBalance").get("value")).longValue());

        // pushMessage also writes a message row with custid as biz_id, content as params,
        // send_status 1 and channel MW.
        Map<String, Object> row = message("13911300001");
        assertEquals("c1", row.get("biz_id"));
        assertEquals(1, row.get("send_status"));
        assertEquals("您的订单已发货", row.get("params"));
        assertEquals("MW", row.get("channel"));

        Map<String, Object> rpt = new LinkedHashMap<>();
        rpt.put("custid", "c1");
        rpt.put("mobile", "13911300001");
        rpt.put("status", 0);
        rpt.put("errcode", "DELIVRD");
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("cmd", "RPT_REQ");
        report.put("seqid", 42);
        report.put("rpts", Collections.singletonList(rpt));
        // The reply echoes cmd and seqid with result 0, but the row update happens later, so the
        // test uses await. A delivered status 0 with DELIVRD should set send_status to 2 and fill
        // receive_date.
        Map<String, Object> answer = postJson("/sms/getRptResult", report);
        assertEquals("RPT_REQ", answer.get("cmd"));
        assertEquals(42, answer.get("seqid"));
        assertEquals(0, answer.get("result"));
        await("SELECT COUNT(*) FROM message WHERE mobile = '13911300001' AND send_status = 2 AND fail_code = 'DELIVRD' AND receive_date IS NOT NULL");
    }

    @Test
    public void reportRules() throws InterruptedException {
        String ok = "c-ok";
        String bad = "c-bad";
        post("/sms/pushMessage", "mobile", "13911400001", "content", "a", "custid", ok);
        post("/sms/pushMessage", "mobile", "13911400002", "content", "b", "custid", bad);
        // A status 2 entry should set send_status to 0 and store errcode as fail_code.
        Map<String, Object> failed = new LinkedHashMap<>();
        failed.put("custid", bad);
        failed.put("mobile", "13911400002");
        failed.put("status", 2);
        failed.put("errcode", "MK:0001");
        // otherMobile pairs c-ok with the other test number, so the c-ok row must stay at
        // send_status 1.
        Map<String, Object> otherMobile = new LinkedHashMap<>(failed);
        otherMobile.put("custid", ok);
        otherMobile.put("status", 0);
        Map<String, Object> report = new LinkedHashMap<>();
        report.put("cmd", "RPT_REQ");
        report.put("seqid", 1);
        report.put("rpts", Arrays.asList(otherMobile, failed));
        assertEquals(0, postJson("/sms/getRptResult", report).get("result"));
        await("SELECT COUNT(*) FROM message WHERE biz_id = ? AND send_status = 0 AND fail_code = 'MK:0001'", bad);
        assertEquals("id 与手机号都要对上", 1, message("13911400001").get("send_status"));

        report.put("rpts", Collections.emptyList());
        // An empty rpts list is answered with result -1.
        assertEquals(-1, postJson("/sms/getRptResult", report).get("result"));
        // The test endpoint needs no body and answers with result 0.
        assertEquals(0, post("/sms/testgetRptResult").get("result"));
    }

    @Test
    public void blacklistOnEachSendPath() throws InterruptedException {
        MallBlacklistStub.BLACKLIST.addAll(Arrays.asList("13911500001", "13911500003"));
        // pushMessage refuses a blacklisted number with a message and writes no row, while
        // sendContent and sendContentJD refuse it with status 500.
        Map<String, Object> refused = post("/sms/pushMessage", "mobile", "13911500001", "content", "活动通知", "custid", "c");
        assertEquals("手机号在黑名单中", refused.get("message"));
        assertNull(message("13911500001"));
        assertEquals(500, post("/sms/sendContent", "mobile", "13911500001", "content", "x").get("status"));
        assertEquals(500, post("/sms/sendContentJD", "mobile", "13911500001", "type", "1").get("status"));
        assertEquals("验证码不过黑名单", 200, post("/sms/pushMessage", "mobile", "13911500001", "content", "短信验证码:1234", "custid", "c").get("status"));
        assertEquals(Collections.singletonList("短信验证码:1234"), sentTo("13911500001"));

        // The list is comma separated with a trailing comma. The blacklisted middle number is
        // skipped and gets no row, and since rows appear asynchronously, await waits for the last
        // number.
        post("/sms/batchSend", "mobileList", "13911500002,13911500003,13911500004,", "content", "批量通知", "custid", "b");
        await("SELECT COUNT(*) FROM message WHERE mobile = '13911500004' AND biz_id = 'b'");
        assertEquals(Collections.singletonList("批量通知"), sentTo("13911500002"));
        assertEquals(Collections.singletonList("批量通知"), sentTo("13911500004"));
        assertTrue(sentTo("13911500003").isEmpty());
        assertNull(message("13911500003"));
        // For a number that is not on the blacklist, the check returns the phone as its value.
        assertEquals("13911500002", post("/sms/blackListTest", "phone", "13911500002").get("value"));
    }

    @Test
    public void sendContentPaths() {
        assertEquals("发送成功", post("/sms/sendContent", "mobile", "13911600001", "content", "直接发送").get("value"));
        assertEquals("发送成功", post("/sms/sendContentJD", "mobile", "13911600002", "type", "1").get("value"));
        assertEquals(Collections.singletonList("直接发送"), sentTo("13911600001"));
        // type 1 sends a fixed text, which is compared verbatim.
        assertEquals(Collections.singletonList("#2540#梦网能发成功吗？"), sentTo("13911600002"));
        // A wrong code gives 验证失败, and a missing one gives 验证码不能为空.
        assertEquals("验证失败", post("/sms/check", "mobile", "1", "validateCode", "2").get("message"));
        assertEquals("验证码不能为空", post("/sms/check", "mobile", "1").get("message"));
        // The callback is posted with no body through rest directly and answers with a fixed JSON
        // string.
        assertEquals("{ \"status\": true }", rest.postForObject("/sms/callback", null, String.class));
    }

    @Test
    public void legacyMwAndTmall() {
        Map<String, Object> sent = post("/smsConfig/sendWmSms", "mobile", "13911700001", "content", "旧版通道");
        assertEquals(Collections.singletonList("旧版通道"), sentTo("13911700001"));
        // The reply value is the gateway msgid of that send, as a string.
        assertEquals(String.valueOf(MwSmsStub.sent().stream().filter(s -> s.mobile.equals("13911700001")).findFirst().get().msgid), sent.get("value"));
        // Without content the call fails with 参数必传.
        assertEquals("参数必传", post("/smsConfig/sendWmSms", "mobile", "13911700001").get("message"));

        int id = saveTemplate("appId", 1, "name", "物流", "template", "查看物流：", "shortLink", "https://m.example.com/l?m=${mobile}");
        post("/smsConfig/testWmSms", "mobile", "13911700002", "templateId", id);
        String text = sentTo("13911700002").get(0);
        // 查看物流： has 5 characters, so substring(5) is the short link.
        assertEquals("https://m.example.com/l?m=13911700002", CmsShortLinkStub.links().get(text.substring(5)));
        // The -1234 suffix is split off: the text goes to the number before the hyphen, prefixed
        // with #1234#.
        post("/smsConfig/testWmSms", "mobile", "13911700003-1234", "templateId", id);
        assertTrue(sentTo("13911700003").get(0).startsWith("#1234#查看物流：http://s.stub.example/"));
        // An unknown template id gives 模板ID不对.
        assertEquals("模板ID不对", post("/smsConfig/testWmSms", "mobile", "1", "templateId", id + 100).get("message"));

        Map<String, Object> tmall = post("/smsConfig/test", "mobile", "13911700004", "orderNo", "T1001", "oaid", "OA1", "tmallTemplateCode", "SMS_88");
        Map<String, String> order = TmallStub.sent().stream().filter(p -> "T1001".equals(p.get("orderIds"))).findFirst().get();
        // The reply value is the taskSign recorded by the stub. Order number, oaid and template
        // code are passed through as orderIds, oaids and smsTemplateCode.
        assertEquals(order.get("taskSign"), tmall.get("value"));
        assertEquals("SMS_88", order.get("smsTemplateCode"));
        assertEquals("OA1", order.get("oaids"));
        assertEquals("tmall-session-15", order.get("shopToken"));
        assertEquals("{\"url\":\"http://t.shortlink.example/0K9do80\"}", order.get("smsContent"));
    }

    @Test
    public void intellect() {
        MwAimStub.CAPABLE.add("13911800001");
        // Indexed form fields bind a list of mobiles. receiveState follows request order: 1 for
        // the capable number and 0 for the other.
        Map<String, Object> ability = (Map<String, Object>) post("/intellect/queryAimAbility", "mobiles[0].mobile", "13911800001", "mobiles[1].mobile", "13911800002").get("value");
        List<Map<String, Object>> mobiles = (List<Map<String, Object>>) ((Map<String, Object>) ability.get("data")).get("mobiles");
        assertEquals(Arrays.asList(1, 0), mobiles.stream().map(m -> m.get("receiveState")).collect(Collectors.toList()));

        // shortUrlBOItem is sent as a JSON string. The aimUrl returned for the first param is a
        // key in the stub's URL records and carries tplId T7.
        Map<String, Object> url = (Map<String, Object>) post("/intellect/getShortUrl", "shortUrlBOItem", "{\"tplId\":\"T7\",\"paramList\":[{\"custFlag\":\"13911800001\"}]}").get("value");
        String aimUrl = (String) ((List<Map<String, Object>>) ((Map<String, Object>) url.get("data")).get("paramList")).get(0).get("aimUrl");
        assertEquals("T7", MwAimStub.urls().get(aimUrl).get("tplId"));

        // The two template lists are only checked for status 200.
        assertEquals(200, post("/intellect/getMyTemplatesList").get("status"));
        assertEquals(200, post("/intellect/getPublicTemplatesList").get("status"));
    }
}
