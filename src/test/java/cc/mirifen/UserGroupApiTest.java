/*
 * Exercises the tag, tag option, group rule and user group endpoints, and customers that arrive by
 * Redis publish. clean empties the six tables involved and resets CmsCustomerStub. Groups are made
 * through the saveGroup endpoint, while tags and options are inserted with SQL. Saving a rule list
 * stores a built result_sql and exec_status on tag_rule rows, which the tests compare as exact
 * text. Imports that finish asynchronously are waited on with await, which polls and then asserts.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.excel.EasyExcel;

import java.io.ByteArrayOutputStream;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Supplier;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.core.io.ByteArrayResource;
import org.springframework.data.redis.core.StringRedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import stubs.CmsCustomerStub;

/**
 * 标签、用户组规则、用户组，以及 select.customer.channel 上到来的客户
 */
@SuppressWarnings("unchecked")
public class UserGroupApiTest extends ApiTestBase {
    /**
     * Used only to publish JSON messages on the save.rule and select.customer.channel channels.
     */
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Before
    public void clean() {
        for (String t : Arrays.asList("tag", "tag_option", "tag_rule", "tag_type_rule", "user_group", "group_detail")) {
            jdbc.update("DELETE FROM " + t);
        }
        CmsCustomerStub.reset();
    }

    /**
     * Looks the group up by name, so names must be unique within a test.
     */
    private int group(String name, int groupType) {
        assertEquals(200, post("/userGroup/saveGroup", "userGroupName", name, "groupType", groupType).get("status"));
        return jdbc.queryForObject("SELECT id FROM user_group WHERE user_group_name = ?", Integer.class, name);
    }

    /**
     * Inserts a top-level tag (pid 0, tag_class 1) named "tag" plus id. temp_sql may hold a
     * {source} placeholder that rule building replaces with source; filter_field is the column the
     * rules compare.
     */
    private void tag(int id, int type, String tempSql, String source, String field) {
        jdbc.update("INSERT INTO tag (id, pid, type, tag_class, name, temp_sql, source, filter_field) VALUES (?, 0, ?, 1, ?, ?, ?, ?)",
                id, type, "tag" + id, tempSql, source, field);
    }

    /**
     * Counts actual rows, whereas num below reads the stored counter; userGroups shows the two
     * differing.
     */
    private int members(int groupId) {
        return jdbc.queryForObject("SELECT COUNT(*) FROM group_detail WHERE group_id = ?", Integer.class, groupId);
    }

    private int num(int groupId) {
        return jdbc.queryForObject("SELECT num FROM user_group WHERE id = ?", Integer.class, groupId);
    }

    /**
     * Polls up to 100 times at 100 ms, about 10 seconds, then asserts, so a timeout fails with
     * 等待超时.
     */
    private static void await(Supplier<Boolean> done) throws InterruptedException {
        for (int i = 0; i < 100 && !done.get(); i++) {
            Thread.sleep(100);
        }
        assertTrue("等待超时", done.get());
    }

    private Map<String, Object> saveRules(String json) throws Exception {
        // The JSON list is URL-encoded and sent as the single form field list.
        return post("/groupRule/saveGroupRuleList", "list", URLEncoder.encode(json, "UTF-8"));
    }

    private Map<String, Object> rule(int groupId, int tagId) {
        // Returns the lowest-id rule for the group and tag, and throws IndexOutOfBoundsException
        // when there is none.
        return jdbc.queryForList("SELECT * FROM tag_rule WHERE group_id = ? AND tag_id = ? ORDER BY id", groupId, tagId).get(0);
    }

    @Test
    public void tagsAndOptions() {
        post("/groupRule/saveTag", "pid", 0, "name", "关注", "type", 1, "tagClass", 1);
        post("/groupRule/saveTag", "pid", 0, "name", "品类", "type", 8, "tagClass", 3);
        List<Map<String, Object>> tags = (List<Map<String, Object>>) post("/groupRule/getTagList", "pid", 0).get("value");
        assertEquals(2, tags.size());
        int productTag = jdbc.queryForObject("SELECT id FROM tag WHERE name = '品类'", Integer.class);
        int subTag = jdbc.queryForObject("SELECT id FROM tag WHERE name = '关注'", Integer.class);

        // 同一标签同一key再保存是更新
        post("/groupRule/saveTagOption", "tagId", productTag, "key", "milk", "value", "牛奶");
        // Saving the same tag and key again updates the row, so milk on the product tag becomes
        // 鲜奶. The same key on another tag adds a separate row, giving 3 rows in total.
        post("/groupRule/saveTagOption", "tagId", productTag, "key", "milk", "value", "鲜奶");
        post("/groupRule/saveTagOption", "tagId", productTag, "key", "cheese", "value", "奶酪");
        post("/groupRule/saveTagOption", "tagId", subTag, "key", "milk", "value", "关注牛奶");
        assertEquals(3, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tag_option", Integer.class));
        assertEquals("鲜奶", ((Map<String, Object>) post("/groupRule/getTagOption", "tagId", productTag, "key", "milk").get("value")).get("tagValue"));
        // The name filter matches option values: 奶酪 finds one of the product tag's two options.
        Map<String, Object> page = (Map<String, Object>) post("/groupRule/getTagOptionListByTagId", "tagId", productTag, "name", "奶酪").get("value");
        assertEquals(1, ((List<?>) page.get("list")).size());
        assertEquals(2, ((List<?>) ((Map<String, Object>) post("/groupRule/getTagOptionListByTagId", "tagId", productTag).get("value")).get("list")).size());

        jdbc.update("INSERT INTO tag_type_rule (tag_type, rule_type, name) VALUES (8, 1, '等于'), (1, 2, '大于')");
        assertEquals(1, ((List<?>) post("/groupRule/getTagTypeRuleListByTagType", "tagType", 8).get("value")).size());
        assertEquals(2, ((List<?>) post("/groupRule/getTagTypeRuleList").get("value")).size());

        Map<String, Object> vo = (Map<String, Object>) post("/groupRule/getTagListVoList", "pid", 0, "groupId", 0).get("value");
        List<Map<String, Object>> classes = (List<Map<String, Object>>) vo.get("list");
        // The tag tree has four classes. The tag with tagClass 3 appears in entry 2 and the one
        // with tagClass 1 in entry 0, with its options attached and the class name copied onto the
        // tag.
        assertEquals(4, classes.size());
        Map<String, Object> trade = classes.get(2);
        assertEquals("交易行为", trade.get("tagClassName"));
        Map<String, Object> product = ((List<Map<String, Object>>) trade.get("tagVos")).get(0);
        assertEquals("品类", product.get("name"));
        assertEquals("交易行为", product.get("tagClassName"));
        assertEquals(2, ((List<?>) product.get("tagOptionList")).size());
        assertEquals(1, ((List<?>) classes.get(0).get("tagVos")).size());
        assertEquals(2, ((List<?>) vo.get("ruleList")).size());

        post("/groupRule/deleteTag", "tagId", subTag);
        assertEquals(1, ((List<?>) post("/groupRule/getTagList", "pid", 0).get("value")).size());
        // Deleting a tag already deleted returns 删除失败 inside value rather than failing the
        // request.
        assertEquals("删除失败", ((Map<String, Object>) post("/groupRule/deleteTag", "tagId", subTag).get("value")).get("message"));

        tag(4, 4, "old", "cash", "BATCH");
        // The import test route rewrites tag 4's temp_sql to the generic CUSTOMER_ID template with
        // a STATUS=1 filter.
        post("/groupRule/testimportLableUser");
        assertEquals("select CUSTOMER_ID from {source} where 1=1 and STATUS=1 ", jdbc.queryForObject("SELECT temp_sql FROM tag WHERE id = 4", String.class));
    }

    @Test
    public void groupRuleListBuildsSql() throws Exception {
        int g = group("规则组", 1);
        tag(1, 1, "select CUSTOMER_ID from {source} where 1=1", "sub", "SUB_DAYS");
        tag(8, 8, "select CUSTOMER_ID from {source} where 1=1", "prod", "CATEGORY");
        tag(3, 3, "", "cash", "X");
        jdbc.update("INSERT INTO tag_option (tag_id, status, tag_key, tag_value) VALUES (8, 1, 'milk', '牛奶')");
        // A member that exists beforehand; after saving rules the group has 0 members, so saving
        // clears group_detail.
        jdbc.update("INSERT INTO group_detail (group_id, customer_id) VALUES (?, 'old')", g);

        // Tag 1 gets ruleType 2 (>) 10 and 4 (<) 20, which are joined into one condition. Tag 8
        // gets two ruleType 1 equals values joined by UNION, with O'K's quote doubled. Tag 3 has
        // an empty temp_sql.
        String json = "[{\"groupId\":" + g + ",\"tagId\":1,\"ruleType\":2,\"ruleValue\":\"10\"},"
                + "{\"groupId\":" + g + ",\"tagId\":1,\"ruleType\":4,\"ruleValue\":\"20\"},"
                + "{\"groupId\":" + g + ",\"tagId\":8,\"ruleType\":1,\"ruleValue\":\"milk\"},"
                + "{\"groupId\":" + g + ",\"tagId\":8,\"ruleType\":1,\"ruleValue\":\"O'K\"},"
                + "{\"groupId\":" + g + ",\"tagId\":3,\"ruleType\":1,\"ruleValue\":\"x\"}]";
        assertEquals(200, saveRules(json).get("status"));
        // Saving the same list twice still leaves 5 rows, so a save replaces the group's rules.
        assertEquals(200, saveRules(json).get("status"));
        assertEquals(5, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tag_rule WHERE group_id = ?", Integer.class, g));
        assertEquals(0, members(g));

        Map<String, Object> sub = rule(g, 1);
        // Both tag 1 conditions land on the first rule, whose result_sql, exec_status 3 and status
        // 1 are asserted.
        assertEquals("select CUSTOMER_ID from sub where 1=1 and SUB_DAYS > 10  and SUB_DAYS < 20 ", sub.get("result_sql"));
        assertEquals(3, sub.get("exec_status"));
        assertEquals(1, sub.get("status"));
        assertEquals("select CUSTOMER_ID from prod where 1=1 and CATEGORY ='milk' UNION select CUSTOMER_ID from prod where 1=1 and CATEGORY ='O''K'",
                rule(g, 8).get("result_sql"));
        Map<String, Object> second = jdbc.queryForList("SELECT * FROM tag_rule WHERE tag_id = 8 ORDER BY id").get(1);
        // The second tag 8 rule keeps an empty result_sql with exec_status 1 because the UNION was
        // stored on the first.
        assertEquals("", second.get("result_sql"));
        assertEquals(1, second.get("exec_status"));
        // Tag 3 has no template, so no SQL is built: result_sql is null and exec_status stays 1.
        assertNull(rule(g, 3).get("result_sql"));
        assertEquals(1, rule(g, 3).get("exec_status"));

        List<Map<String, Object>> rules = (List<Map<String, Object>>) post("/groupRule/getRuleList", "groupId", g).get("value");
        assertEquals(5, rules.size());
        assertEquals("等于", rules.get(0).get("conditionName"));
        assertEquals("已启用", rules.get(0).get("statusName"));

        List<Map<String, Object>> selected = (List<Map<String, Object>>) post("/groupRule/getSelectTagTypeRuleList", "groupId", g).get("value");
        // Each selected rule carries the option's display name, the tag type and the tag's option
        // list.
        Map<String, Object> milk = selected.stream().filter(r -> "milk".equals(r.get("ruleValue"))).findFirst().get();
        assertEquals("牛奶", milk.get("ruleValueName"));
        assertEquals(8, milk.get("tagType"));
        assertEquals("milk", ((List<Map<String, Object>>) milk.get("tagOptionList")).get(0).get("tagKey"));

        // An empty list is refused with this message.
        assertEquals("保存失败,规则为空", saveRules("[]").get("message"));
    }

    @Test
    public void singleRulesAreSavedAndDeleted() {
        int g = group("单规则", 1);
        post("/groupRule/saveGroupRule", "groupId", g, "tagId", 1, "ruleType", 2, "ruleValue", "5");
        int id = (Integer) rule(g, 1).get("id");
        // Given only an id, the save updates that rule's value in place.
        post("/groupRule/saveGroupRule", "id", id, "ruleValue", "6");
        assertEquals("6", rule(g, 1).get("rule_value"));
        post("/groupRule/saveGroupRule", "groupId", g, "tagId", 2, "ruleType", 2, "ruleValue", "7");
        // Deleting one rule by id leaves the other; deleteGroupRule then removes all of the
        // group's rules.
        post("/groupRule/deleteRule", "ruleId", id);
        assertEquals(1, ((List<?>) post("/groupRule/getRuleList", "groupId", g).get("value")).size());
        post("/groupRule/deleteGroupRule", "groupId", g);
        assertEquals(0, ((List<?>) post("/groupRule/getRuleList", "groupId", g).get("value")).size());
    }

    @Test
    public void interactionTagImportsFromCms() throws Exception {
        int g = group("互动组", 1);
        tag(11, 11, "select CUSTOMER_ID from {source} where 1=1", "interaction", "TIME");
        CmsCustomerStub.addCustomer("c1", "13800000001", "o1");
        CmsCustomerStub.addCustomer("c2", "13800000002", "o2");
        CmsCustomerStub.addInteraction("c1", "2024-01-10 08:00:00");
        CmsCustomerStub.addInteraction("c2", "2024-02-10 08:00:00");
        // ruleType 3 and 4 give a start and end time, which are passed to CmsCustomerStub as
        // dateStart and dateEnd. Only c1's interaction (January 10) falls inside, so num becomes
        // 1.
        String json = "[{\"groupId\":" + g + ",\"tagId\":11,\"ruleType\":3,\"ruleValue\":\"2024-01-01 00:00:00\"},"
                + "{\"groupId\":" + g + ",\"tagId\":11,\"ruleType\":4,\"ruleValue\":\"2024-01-31 00:00:00\"}]";
        assertEquals(200, saveRules(json).get("status"));
        await(() -> num(g) == 1);
        Map<String, String> q = CmsCustomerStub.interactionQueries().get(0);
        assertEquals("2024-01-01 00:00:00", q.get("dateStart"));
        assertEquals("2024-01-31 00:00:00", q.get("dateEnd"));
        Map<String, Object> m = jdbc.queryForMap("SELECT * FROM group_detail WHERE group_id = ?", g);
        assertEquals("c1", m.get("customer_id"));
        assertEquals("13800000001", m.get("mobile"));
        // For this tag result_sql stays an empty string and members come from the stub query
        // instead.
        assertEquals("", rule(g, 11).get("result_sql"));
    }

    @Test
    public void customersArriveOnRedisChannel() throws Exception {
        int g = group("频道组", 1);
        CmsCustomerStub.addCustomer("c3", "13800000003", "o3");
        stringRedisTemplate.convertAndSend("save.rule", "{\"groupId\":" + g + ",\"list\":[{\"customerId\":\"x\"}]}");
        // c3 arrives without mobile or openId; both are filled from CmsCustomerStub and
        // push_status starts at 0.
        stringRedisTemplate.convertAndSend("select.customer.channel", "{\"groupId\":" + g + ",\"list\":["
                + "{\"customerId\":\"c1\",\"mobile\":\"13800000001\",\"openId\":\"o1\"},"
                + "{\"customerId\":\"c2\",\"mobile\":\"13800000002\",\"openId\":\"o2\"},"
                + "{\"customerId\":\"c3\"}]}");
        await(() -> num(g) == 3);
        Map<String, Object> c3 = jdbc.queryForMap("SELECT * FROM group_detail WHERE customer_id = 'c3'");
        assertEquals("13800000003", c3.get("mobile"));
        assertEquals("o3", c3.get("open_id"));
        assertEquals(0, c3.get("push_status"));
    }

    @Test
    public void userGroups() {
        int g = group("用户组A", 1);
        // A new group with an existing name is refused, and so is renaming another group to that
        // name. Saving a group under its own name with an id succeeds.
        assertEquals("组名称重复,保存失败", post("/userGroup/saveGroup", "userGroupName", "用户组A").get("message"));
        int t = group("模板组", 3);
        assertEquals("组名称重复,保存失败", post("/userGroup/saveGroup", "id", t, "userGroupName", "用户组A").get("message"));
        assertEquals(200, post("/userGroup/saveGroup", "id", t, "userGroupName", "模板组", "groupDesc", "d").get("status"));

        CmsCustomerStub.addCustomer("c1", "13800000001", "o1");
        // c1 gives only customerId and gets mobile and openId from the stub; c9 is unknown to the
        // stub and keeps a null mobile; the third gives only a mobile.
        List<Map<String, Object>> users = Arrays.asList(
                member(g, "c1", null, null), member(g, "c9", null, "o9"), member(g, "", "13900000000", null));
        assertEquals(200, postJson("/userGroup/saveUserList", users).get("status"));
        Map<String, Object> c1 = jdbc.queryForMap("SELECT * FROM group_detail WHERE customer_id = 'c1'");
        assertEquals("13800000001", c1.get("mobile"));
        assertEquals("o1", c1.get("open_id"));
        assertNull(jdbc.queryForMap("SELECT * FROM group_detail WHERE customer_id = 'c9'").get("mobile"));
        assertEquals(3, num(g));

        Map<String, Object> page = (Map<String, Object>) post("/userGroup/getUserGroupList").get("value");
        // Entry 1 of the list is asserted to be 用户组A along with its status and message type names.
        Map<String, Object> first = ((List<Map<String, Object>>) page.get("list")).get(1);
        assertEquals("用户组A", first.get("userGroupName"));
        assertEquals("SMS", first.get("messageTypeName"));
        assertEquals("已更新", first.get("statusName"));
        assertEquals(3, ((List<?>) ((Map<String, Object>) post("/userGroup/testGetUser", "groupId", g).get("value")).get("list")).size());

        // 只有模板组按成员重算
        jdbc.update("INSERT INTO group_detail (group_id, customer_id) VALUES (?, 'x'), (?, 'y')", t, g);
        // Only the type-3 template group is recounted (t goes to 1, g stays 3); updateGroupNum
        // then recounts g from its rows to 4.
        post("/userGroup/updateAllGroupNum");
        assertEquals(1, num(t));
        assertEquals(3, num(g));
        post("/userGroup/updateGroupNum", "groupId", g);
        assertEquals(4, num(g));

        post("/userGroup/deleteUser", "groupId", t);
        assertEquals(0, num(t));
        // A rule is added so deleting the group can be checked to remove rules and members
        // together; a second delete returns 无效的用户组!.
        jdbc.update("INSERT INTO tag_rule (group_id, tag_id) VALUES (?, 1)", g);
        assertEquals(200, post("/userGroup/deleteGroup", "groupId", g).get("status"));
        assertEquals(0, members(g));
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM tag_rule", Integer.class));
        assertEquals(0, (int) jdbc.queryForObject("SELECT COUNT(*) FROM user_group WHERE id = ?", Integer.class, g));
        assertEquals("无效的用户组!", post("/userGroup/deleteGroup", "groupId", g).get("message"));
    }

    /**
     * Builds one member as a map so the JSON body can carry null fields.
     */
    private static Map<String, Object> member(int groupId, String customerId, String mobile, String openId) {
        Map<String, Object> m = new java.util.HashMap<>();
        m.put("groupId", groupId);
        m.put("customerId", customerId);
        m.put("mobile", mobile);
        m.put("openId", openId);
        return m;
    }

    /** 表头 customerId、openId、手机号、备注 的 Excel 上传 */
    private ResponseEntity<String> upload(int groupId, List<?>... rows) {
        // Writes an in-memory xlsx with four header columns; each row list fills the columns from
        // the left.
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        List<List<String>> head = Arrays.asList(Arrays.asList("customerId"), Arrays.asList("openId"), Arrays.asList("手机号"), Arrays.asList("备注"));
        EasyExcel.write(out).head(head).sheet("模板").doWrite(Arrays.asList(rows));
        MultiValueMap<String, Object> form = new LinkedMultiValueMap<>();
        // ByteArrayResource gives no filename by default; overriding getFilename lets the
        // multipart writer send the part as a file named users.xlsx.
        form.add("file", new ByteArrayResource(out.toByteArray()) {
            @Override
            public String getFilename() {
                return "users.xlsx";
            }
        });
        form.add("groupId", String.valueOf(groupId));
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.MULTIPART_FORM_DATA);
        return rest.postForEntity("/userGroup/upload", new HttpEntity<>(form, headers), String.class);
    }

    @Test
    public void excelTemplateAndUpload() {
        ResponseEntity<byte[]> template = rest.getForEntity("/userGroup/downLoad", byte[].class);
        // headRowNumber(0) reads the header row as data, so row 0 holds the header texts keyed by
        // column index.
        List<Map<Integer, String>> head = EasyExcel.read(new java.io.ByteArrayInputStream(template.getBody())).headRowNumber(0).sheet().doReadSync();
        assertEquals(Arrays.asList("customerId", "openId", "手机号"), Arrays.asList(head.get(0).get(0), head.get(0).get(1), head.get(0).get(2)));

        int g = group("导入组", 1);
        // The second row has only a mobile and is accepted, so both rows become members.
        ResponseEntity<String> ok = upload(g, Arrays.asList("c1", "o1", "13800000001"), Arrays.asList("", "", "13800000002"));
        assertTrue(ok.getBody(), ok.getBody().contains("导入成功"));
        assertEquals(2, members(g));
        assertEquals(2, num(g));

        // The second row has only a remark and none of the three ids, so the upload fails with
        // 500. The valid c5 row is not added either, and the member count stays 2.
        ResponseEntity<String> refused = upload(g, Arrays.asList("c5"), Arrays.asList("", "", "", "备注"));
        assertEquals(500, refused.getStatusCodeValue());
        assertTrue(refused.getBody().contains("customerId,openId,手机号 最少有一项必填"));
        assertEquals(2, members(g));

        // An upload with a header and no rows reports success and adds no members.
        assertTrue(upload(g).getBody().contains("导入成功"));
        assertEquals(2, members(g));
    }
}
