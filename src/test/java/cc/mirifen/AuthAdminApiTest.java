/*
 * Integration tests for the user, role, resource and resource-group, data-right and test-pass
 * endpoints, called over HTTP against the running service. Before each test the listed tables are
 * emptied, a single admin user is inserted, both stubs are reset and the cookie is cleared, so
 * every test starts logged out. login opens a session by fetching a captcha, reads the code Redis
 * holds for that session and signs in. value asserts status 200 and unwraps the value field, and
 * col pulls one field from each row of a list or page.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cc.mirifen.framework.common.utils.sign.MD5;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Before;
import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.util.LinkedMultiValueMap;
import org.springframework.util.MultiValueMap;

import stubs.CmsDistributorStub;
import stubs.SalesClueStub;

/**
 * 用户、角色、资源与资源分组、数据权限、测试通行证的管理（/user、/role、/resource、/department）
 */
@SuppressWarnings("unchecked")
public class AuthAdminApiTest extends ApiTestBase {
    /**
     * Redis is read directly to get the captcha code the service stored for the session, since the
     * test cannot read the image.
     */
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;


    @Before
    public void clean() {
        // A plain DELETE runs on every listed table, so no test depends on rows left behind by
        // another.
        for (String t : Arrays.asList("mall_user", "mall_role", "mall_user_role", "mall_resource", "mall_role_resource", "mall_role_data",
                "mall_resource_group", "mall_resource_group_user", "mall_resource_group_relation", "dingding_dept", "mall_system")) {
            jdbc.update("DELETE FROM " + t);
        }
        // The admin password is hashed with the same MD5 signing call the tests use to check
        // stored hashes, so logging in with the test's admin password succeeds. Group 0 is the
        // group that the list tests below show seeing users and roles of every group.
        jdbc.update("INSERT INTO mall_user (user_id, user_name, user_nick, password, status, platform_group_id, last_update_pass_time) "
                + "VALUES ('admin', 'admin', '管理员', ?, 1, 0, NOW())", MD5.sign("mirifen", "Admin123"));
        SalesClueStub.reset();
        CmsDistributorStub.reset();
        cookie = null;
    }

    private <T> T value(String path, Object... params) {
        Map<String, Object> r = call(path, params);
        // The whole response map is the failure message, so a failing call shows the server's
        // status and message.
        assertEquals(r.toString(), 200, r.get("status"));
        return (T) r.get("value");
    }

    private void login(String name, String pwd) {
        // Clearing the cookie makes the captcha request open a fresh session, whose JSESSIONID
        // send then records.
        cookie = null;
        call("/auth/captcha");
        // The key is captcha_ plus the session id: for the cookie JSESSIONID=ABC the key is
        // captcha_ABC.
        String code = (String) redisTemplate.opsForValue().get("captcha_" + cookie.substring("JSESSIONID=".length()));
        // value asserts status 200, so a refused login fails the test at this point.
        value("/auth/login", "userName", name, "passWord", pwd, "imageValidateCode", code);
    }

    private static List<Object> col(Object list, String key) {
        // Accepts either a page map, whose rows sit under list, or a bare list. For example,
        // {list: [{id: 1}, {id: 2}]} with key id gives [1, 2], in row order.
        List<Map<String, Object>> rows = (List<Map<String, Object>>) (list instanceof Map ? ((Map<String, Object>) list).get("list") : list);
        return rows.stream().map(m -> m.get(key)).collect(Collectors.toList());
    }

    private int resource(String name, int type, Object parentId, String code, String path) {
        // Returns the new resource id. A null code or path is sent as the text null by the form
        // helpers.
        return value("/resource/saveOrUpdateMallResource", "resourceName", name, "resourceType", type, "parentId", parentId,
                "resourceCode", code, "pagePath", path, "serviceId", "crm");
    }

    private String pwd(String userId) {
        // Reads the stored hash straight from the table rather than through the API.
        return jdbc.queryForObject("SELECT password FROM mall_user WHERE user_id = ?", String.class, userId);
    }

    /** 管理员建两个用户、一个带三个资源（一个半选）和数据权限的角色，给其中一人；此人登录后菜单与权限正好是这些 */
    @Test
    public void adminGrantsRoleAndUserSeesIt() {
        login("admin", "Admin123");
        // platformIds is sent twice, and the two values end up stored joined as 1,3.
        String u1 = value("/user/saveOrUpdateMallUser", "userName", "lisi", "userNick", "李四", "password", "Lisi1234",
                "platformGroupId", 1, "platformIds", 1, "platformIds", 3);
        String u2 = value("/user/saveOrUpdateMallUser", "userName", "wangwu", "userNick", "王五", "password", "Wang1234");
        assertEquals(MD5.sign("mirifen", "Lisi1234"), pwd(u1));
        assertEquals("1,3", jdbc.queryForObject("SELECT platform_id FROM mall_user WHERE user_id = ?", String.class, u1));
        // With no userId the call is a create, so reusing an existing user name is refused by
        // message.
        assertEquals("用户名已存在", call("/user/saveOrUpdateMallUser", "userName", "lisi", "password", "x").get("message"));
        // 带 userId 为更新：没带密码则密码不变
        value("/user/saveOrUpdateMallUser", "userId", u2, "userNick", "王五五");
        assertEquals("王五五", value("/user/getUserNickName", "userId", u2));
        assertEquals(MD5.sign("mirifen", "Wang1234"), pwd(u2));

        // Resources are built as a menu, a page under it, and two type 2 buttons under the page.
        int role = value("/role/saveOrUpdateMallRole", "roleName", "客服", "status", 1, "platformGroupId", 1);
        int menu = resource("客户", 1, 0, null, null);
        int page = resource("客户列表", 1, menu, "customer_list", "/customer/list");
        int export = resource("导出", 2, page, "customer_export", null);
        resource("删除", 2, page, "customer_delete", null);
        // page and export are granted fully and menu only half-selected. The listing reports the
        // two full grants as hasRight 1 and the half one as 2, which gives 1, 1, 2.
        value("/role/saveRoleResource", "roleId", role, "resourceIds", page + "," + export, "resourceHalfIds", menu);
        assertEquals(Arrays.asList(1, 1, 2), col(value("/role/getMallRoleResourceList", "roleId", role), "hasRight"));
        value("/role/saveRoleData", "roleId", role, "dataType", 1, "dataIds", "5,6");
        // Only u1 gets the role, so u2 stays without one for the checks at the end.
        value("/user/saveUserRole", "userId", u1, "roleIds", role);

        login("lisi", "Lisi1234");
        // Without btnShow only the type 1 resources, menu and page, appear. With btnShow 1 the
        // granted export button is added, and the ungranted delete button is absent both times.
        assertEquals(Arrays.asList(menu, page), col(value("/auth/getSysUserMenu"), "resourceId"));
        assertEquals(Arrays.asList(menu, page, export), col(value("/auth/getSysUserMenu", "btnShow", 1), "resourceId"));
        // Returns the granted button codes under the page that has this route.
        assertEquals(Collections.singletonList("customer_export"), value("/role/getUserRoleRight", "userId", u1, "pageRouterUrl", "/customer/list"));
        // This endpoint is called with query parameters and no form body, and it answers with the
        // bare map rather than a status wrapper. Data type 1 maps to the ids 5 and 6, split from
        // the saved text 5,6.
        Map<String, Object> data = rest.postForObject("/role/getRoleDataRight?userId={u}&pageRouterUrl=/customer/list", null, Map.class, u1);
        assertEquals(Collections.singletonMap("1", Arrays.asList("5", "6")), data);
        assertEquals(true, value("/resource/checkResource", "userId", u1, "resourceCode", "customer_export"));
        assertEquals(false, value("/resource/checkResource", "userId", u1, "resourceCode", "customer_delete"));

        // A user with no role gets an empty menu and an empty data-right map.
        login("wangwu", "Wang1234");
        assertEquals(Collections.emptyList(), value("/auth/getSysUserMenu"));
        assertEquals(Collections.emptyMap(), rest.postForObject("/role/getRoleDataRight?userId={u}", null, Map.class, u2));
    }

    @Test
    public void passwordChangeChecksOldOne() {
        // Without a session the change is refused by message.
        assertEquals("用户未登陆", call("/user/updatePassWord", "oldPassword", "Admin123", "newPassword", "New45678").get("message"));
        login("admin", "Admin123");
        // Clearing the timestamp lets the later not-null check prove that a successful change
        // writes it.
        jdbc.update("UPDATE mall_user SET last_update_pass_time = NULL");
        // An empty old password fails with status 400, while a wrong one gets a message.
        assertEquals(400, call("/user/updatePassWord", "oldPassword", "", "newPassword", "New45678").get("status"));
        assertEquals("老密码不正确", call("/user/updatePassWord", "oldPassword", "Wrong", "newPassword", "New45678").get("message"));
        value("/user/updatePassWord", "oldPassword", "Admin123", "newPassword", "New45678");
        assertEquals(MD5.sign("mirifen", "New45678"), pwd("admin"));
        assertNotNull(jdbc.queryForObject("SELECT last_update_pass_time FROM mall_user", Object.class));
        // Signing in with the new password succeeds only if the stored hash changed.
        login("admin", "New45678");
    }

    @Test
    public void userListsAndLookups() {
        jdbc.update("INSERT INTO dingding_dept (id, name) VALUES (1, '研发部'), (2, '市场部')");
        // u1 stores platforms 1,3 and dingding_dept_id 2,1. u2 has status 0, u3 belongs to group
        // 2, and u1 and u2 share financial department 7.
        jdbc.update("INSERT INTO mall_user (user_id, user_name, user_nick, password, email, status, platform_group_id, platform_id, "
                + "dingding_dept_id, financial_dept_id, employee_id) VALUES "
                + "('u1', 'lisi', '李四', 'h1', 'lisi@corp.example', 1, 1, '1,3', '2,1', 7, 'E01'), "
                + "('u2', 'wangwu', '王五', 'h2', 'ww@corp.example', 0, 1, NULL, NULL, 7, NULL), "
                + "('u3', 'zhaoliu', '赵六', 'h3', NULL, 1, 2, NULL, NULL, 8, NULL)");
        jdbc.update("INSERT INTO mall_user_role (user_id, role_id) VALUES ('u1', 4), ('u1', 9)");
        assertEquals("用户未登陆", call("/user/getMallUserList").get("message"));
        login("admin", "Admin123");
        Map<String, Object> page = value("/user/getMallUserList", "userNick", "李");
        Map<String, Object> u1 = ((List<Map<String, Object>>) page.get("list")).get(0);
        assertNull(u1.get("password"));
        // Ids are resolved to names: group 1, platforms 1 and 3 as a comma-joined list, and
        // dingding_dept_id 2,1 as the names of departments 1 and 2, in that order.
        assertEquals("米日粉电商", u1.get("platformGroupName"));
        assertEquals("米日粉小程序,米日粉京东旗舰店", u1.get("platformNames"));
        assertEquals("研发部,市场部", u1.get("dingdingDeptId"));
        // With the admin in group 0, all four users come back, the admin included.
        assertEquals(4, col(value("/user/getMallUserList"), "userId").size());
        // 只能看到本公司的用户
        jdbc.update("UPDATE mall_user SET platform_group_id = 2 WHERE user_id = 'admin'");
        login("admin", "Admin123");
        // After logging in again as a group 2 member, only that group's users remain. A set is
        // compared because the order is not checked.
        assertEquals(new HashSet<>(Arrays.asList("u3", "admin")), new HashSet<>(col(value("/user/getMallUserList"), "userId")));

        assertEquals(Collections.singletonList("u2"), col(value("/user/getMallUserPageList", "userNick", "王五"), "userId"));
        // name matches on user name, so li finds the two user names that contain it.
        assertEquals(Arrays.asList("u1", "u3"), col(value("/user/getUserListForDorpbox", "name", "li"), "userId"));
        // nameOrEmail also matches on email, so ww@ finds u2.
        assertEquals(Collections.singletonList("u2"), col(value("/user/getAllSysUserWithoutPage", "nameOrEmail", "ww@"), "userId"));
        assertEquals(Arrays.asList("研发部", "市场部"), col(value("/user/getDeparts"), "name"));
        // u2 also has financial department 7 but is not listed; of the two users, it is the one
        // with status 0.
        assertEquals(Collections.singletonList("u1"), col(value("/user/getAllUserOptionList", "financialDeptId", 7), "first"));
        Map<String, Object> rd = value("/user/getUserRoleAndDept", "userId", "u1");
        assertEquals(Arrays.asList(4, 9), rd.get("roleIds"));
        // deptIds keeps the stored order 2, 1 rather than sorting it.
        assertEquals(Arrays.asList(2, 1), rd.get("deptIds"));
        assertEquals("用户不存在", call("/user/getUserRoleAndDept", "userId", "nobody").get("message"));
        assertEquals("u1", ((Map<String, Object>) value("/user/getDistributorUser", "employeeId", "E01")).get("userId"));
        assertEquals("用户不存在", call("/user/getDistributorUser", "employeeId", "E99").get("message"));
        assertEquals("用户不存在", call("/user/getUserNickName", "userId", "nobody").get("message"));
        // With only userName the call answers 500, while adding userNick gives 200 with a null
        // value.
        assertEquals(500, call("/user/getMainDataUsers", "userName", "1,2").get("status"));
        assertNull(value("/user/getMainDataUsers", "userName", "1,2", "userNick", "u1"));
    }

    @Test
    public void userRolesAreReplaced() {
        jdbc.update("INSERT INTO mall_role (role_id, role_name, status) VALUES (1, '运营', 1), (2, '财务', 1), (3, '客服', 1)");
        // This test makes no login. A missing userId gives 400.
        assertEquals(400, call("/user/saveUserRole", "roleIds", "1").get("status"));
        value("/user/saveUserRole", "userId", "u1", "roleIds", "1,2");
        // The second save replaces the first set, so role 1 is dropped and roles 2 and 3 remain.
        value("/user/saveUserRole", "userId", "u1", "roleIds", "2,3");
        Map<String, Object> page = value("/user/getMallUserRoleList", "userId", "u1");
        assertEquals(Arrays.asList("财务", "客服"), col(page, "roleName"));
        // Deletes the first mapping row by its own id, the one for role 2, which leaves role 3.
        value("/user/deleteUserRole", "id", col(page, "id").get(0));
        assertEquals(Collections.singletonList(3), col(value("/user/getMallUserRoleList", "userId", "u1"), "roleId"));
    }

    @Test
    public void rolesAndTheirResources() {
        jdbc.update("INSERT INTO mall_role (role_id, role_name, status, platform_group_id) VALUES (1, '运营', 1, 1), (2, '财务', 0, 2), (3, '客服', 1, 1)");
        // The u9 mapping gives role 3 a user-role row for the delete check at the end.
        jdbc.update("INSERT INTO mall_user_role (user_id, role_id) VALUES ('admin', 1), ('admin', 2), ('u9', 3)");
        jdbc.update("INSERT INTO mall_role_resource (role_id, resource_id, has_right) VALUES (1, 10, 1), (1, 11, 1), (3, 10, 1)");
        jdbc.update("INSERT INTO mall_role_data (role_id, data_type, data_id) VALUES (1, 1, '5')");
        assertEquals("用户未登陆", call("/role/saveOrUpdateMallRole", "roleName", "x").get("message"));
        login("admin", "Admin123");
        // roleId 0 with an empty name fails with 400. An existing id is updated, and an unknown
        // one is reported missing.
        assertEquals(400, call("/role/saveOrUpdateMallRole", "roleId", 0, "roleName", "").get("status"));
        value("/role/saveOrUpdateMallRole", "roleId", 3, "roleName", "客服主管");
        assertEquals("角色不存在", call("/role/saveOrUpdateMallRole", "roleId", 99, "roleName", "x").get("message"));

        // The admin is in group 0 here and sees all three roles, listed as 1, 2, 3.
        assertEquals(Arrays.asList(1, 2, 3), col(value("/role/getMallRoleList"), "roleId"));
        // The name fragment matches role 2, whose group name is resolved from group 2.
        assertEquals(Collections.singletonList("米日粉零售"), col(value("/role/getMallRoleList", "roleName", "财"), "platformGroupName"));
        assertEquals(Arrays.asList(1, 2), col(value("/role/getMallRoleList", "userId", "admin"), "roleId"));
        assertEquals(Arrays.asList("运营", "财务", "客服主管"), col(value("/role/findRoleList"), "roleName"));
        // Only roles 1 and 3 are returned; role 2 is the one with status 0.
        assertEquals(Arrays.asList(1, 3), col(value("/role/getAllRoles"), "roleId"));
        // 角色公司为 1 的管理员只看到本公司的角色
        jdbc.update("UPDATE mall_user SET platform_group_id = 1 WHERE user_id = 'admin'");
        login("admin", "Admin123");
        assertEquals(Arrays.asList(1, 3), col(value("/role/getMallRoleList"), "roleId"));

        assertEquals("roleId不能为空", call("/role/saveRoleResource", "resourceIds", "1").get("message"));
        List<Object> rows = col(value("/role/getMallRoleResourceList", "roleId", 1), "id");
        // The first row is the grant of resource 10, so only resource 11 remains.
        value("/role/deleteRoleResource", "id", rows.get(0));
        assertEquals(Collections.singletonList(11), col(value("/role/getMallRoleResourceList", "roleId", 1), "resourceId"));
        // 不带资源保存即清空
        value("/role/saveRoleResource", "roleId", 1);
        assertEquals(Collections.emptyList(), value("/role/getMallRoleResourceList", "roleId", 1));

        value("/role/deleteRole", "id", 3);
        for (String t : Arrays.asList("mall_role", "mall_role_resource", "mall_user_role")) {
            // Deleting role 3 clears its rows in the role, role-resource and user-role tables.
            assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM " + t + " WHERE role_id = 3", Integer.class).intValue());
        }
        value("/role/deleteRole", "id", 1);
        // Deleting role 1 also removes its data rights, which were the only ones inserted.
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM mall_role_data", Integer.class).intValue());
        // Without pageRouterUrl the call is refused.
        assertEquals("参数为空", call("/role/getUserRoleRight", "userId", "admin").get("message"));
    }

    @Test
    public void roleDataRights() {
        // Seeds pools 5 and 6 in one stub and distributors 31 and 41 in the other. The lookups
        // that follow run before any login.
        SalesClueStub.addPool(5, "华东线索池");
        SalesClueStub.addPool(6, "华南线索池");
        CmsDistributorStub.addDistributor(2, 31, "销售经销商A");
        CmsDistributorStub.addDistributor(1, 41, "CMS经销商B");
        assertEquals(Arrays.asList(1, 2, 3), col(value("/role/getDataTypes"), "value"));
        assertEquals(Arrays.asList(5, 6), col(value("/role/getDataTypeList", "dataType", 1, "currentPage", 1, "pageSize", 20), "first"));
        // The pageSize sent to the endpoint is forwarded, so the stub's first recorded query
        // carries 20.
        assertEquals(20, SalesClueStub.queries().get(0).get("pageSize"));
        assertEquals(Collections.singletonList("销售经销商A"), col(value("/role/getDataTypeList", "dataType", 2), "second"));
        assertEquals(Collections.singletonList(41), col(value("/role/getDataTypeList", "dataType", 3, "appId", 2), "first"));
        // The recorded appIds show data type 2 asking for app 2 and data type 3 asking for app 1,
        // even though appId 2 was passed with type 3.
        assertEquals(Arrays.asList("2", "1"), CmsDistributorStub.queries().stream().map(q -> q.get("appId")).collect(Collectors.toList()));
        assertEquals("没有匹配的类型", call("/role/getDataTypeList", "dataType", 9).get("message"));

        jdbc.update("INSERT INTO mall_role (role_id, role_name, status) VALUES (1, '运营', 1), (2, '停用', 0)");
        jdbc.update("INSERT INTO mall_user_role (user_id, role_id) VALUES ('admin', 1), ('admin', 2)");
        assertEquals("用户未登陆", call("/role/saveRoleData", "roleId", 1, "dataType", 1, "dataIds", "5").get("message"));
        login("admin", "Admin123");
        // Without dataType the save fails with 400.
        assertEquals(400, call("/role/saveRoleData", "roleId", 1, "dataIds", "5").get("status"));
        value("/role/saveRoleData", "roleId", 1, "dataType", 1, "dataIds", "5,9");
        // Saving type 1 again replaces 5,9 with 6 instead of adding to it.
        value("/role/saveRoleData", "roleId", 1, "dataType", 1, "dataIds", "6");
        value("/role/saveRoleData", "roleId", 1, "dataType", 2, "dataIds", "31");
        value("/role/saveRoleData", "roleId", 2, "dataType", 1, "dataIds", "5");
        List<Map<String, Object>> list = value("/role/getMallRoleDataList", "roleId", 1, "dataType", 1);
        // Both stub pools are listed by name, and sel marks only the saved id 6.
        assertEquals(Arrays.asList(false, true), col(list, "sel"));
        assertEquals(Arrays.asList("华东线索池", "华南线索池"), col(list, "name"));
        Map<String, Object> rights = rest.postForObject("/role/getRoleDataRight?userId=admin", null, Map.class);
        // Role 2's id 5 is absent from type 1; role 2 is the one with status 0.
        assertEquals(Collections.singletonList("6"), rights.get("1"));
        assertEquals(Collections.singletonList("31"), rights.get("2"));
        // 没有该页面的角色不算
        assertEquals(Collections.emptyMap(), rest.postForObject("/role/getRoleDataRight?userId=admin&pageRouterUrl=/x", null, Map.class));

        // Data id 0 for type 3 shows as a single select-all row.
        value("/role/saveRoleData", "roleId", 1, "dataType", 3, "dataIds", "0");
        list = value("/role/getMallRoleDataList", "roleId", 1, "dataType", 3);
        assertEquals("全选", list.get(0).get("name"));
        // Deleting that row by its id leaves the row unselected.
        value("/role/deleteRoleData", "id", jdbc.queryForObject("SELECT id FROM mall_role_data WHERE data_type = 3", Integer.class));
        assertEquals(Collections.singletonList(false), col(value("/role/getMallRoleDataList", "roleId", 1, "dataType", 3), "sel"));
        // 全部取消勾选：该类数据权限清空
        value("/role/saveRoleData", "roleId", 1, "dataType", 2, "dataIds", "");
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM mall_role_data WHERE role_id = 1 AND data_type = 2", Integer.class).intValue());
    }

    @Test
    public void testPassesPerSystem() {
        // crm has control_status 1 and oms has 0.
        jdbc.update("INSERT INTO mall_system (code, name, status, control_status) VALUES ('crm', 'CRM', 1, 1), ('oms', 'OMS', 1, 0)");
        assertEquals("用户未登陆", call("/role/setTestAuthor", "sysCode", "CRM").get("message"));
        login("admin", "Admin123");
        // The code is sent upper-case when setting the pass and lower-case when reading it, and
        // both calls reach the same pass.
        assertEquals(true, value("/role/setTestAuthor", "sysCode", "CRM"));
        Map<String, Object> pass = value("/role/getTestAuthor", "sysCode", "crm");
        String author = (String) pass.get("value");
        assertTrue(author.startsWith("admin_"));
        // The pass is admin_ plus a suffix, and urlParam is ready to append to a URL as
        // testAuthor=pass.
        assertEquals("testAuthor=" + author, pass.get("urlParam"));
        // 非生产环境有效期 10 年
        assertTrue(((String) pass.get("time")).compareTo(String.valueOf(java.time.Year.now().getValue() + 9)) > 0);
        // The Redis TTL is in seconds: 9 × 365 × 24 × 3600 = 283,824,000, so the key crm_admin
        // must outlive nine years.
        assertTrue(redisTemplate.getExpire("crm_admin") > 9L * 365 * 24 * 3600);

        List<Map<String, Object>> systems = value("/role/getControlSystems");
        assertEquals(Arrays.asList("crm", "oms"), col(systems, "id"));
        // Both systems are listed, but only crm has a pass; oms has null.
        assertEquals(Arrays.asList(author, null), col(systems, "value"));

        // Dropping the cookie shows that the check works without a session.
        cookie = null;
        value("/role/checkTestAuthor", "path", "/crm/customer/list", "author", author);
        // A pass is accepted only for paths under its own system. A wrong pass and a missing pass
        // are refused with different messages.
        assertEquals("认证错误", call("/role/checkTestAuthor", "path", "/oms/order", "author", author).get("message"));
        assertEquals("认证错误", call("/role/checkTestAuthor", "path", "/crm/customer", "author", "admin_x").get("message"));
        assertEquals("认证为空", call("/role/checkTestAuthor", "path", "/crm").get("message"));
    }

    @Test
    public void resourcesAndResourceGroups() {
        // This test makes no login. u1 and u2 are inserted for the group-member checks.
        jdbc.update("INSERT INTO mall_system (code, name, status) VALUES ('crm', 'CRM', 1)");
        jdbc.update("INSERT INTO mall_user (user_id, user_name, user_nick) VALUES ('u1', 'lisi', '李四'), ('u2', 'wangwu', '王五')");
        int menu = resource("客户", 1, 0, null, null);
        int page = resource("客户列表", 1, menu, "customer_list", "/customer/list");
        int other = resource("订单", 1, 0, null, null);
        // An id of 0 with no name fails with 400.
        assertEquals(400, call("/resource/saveOrUpdateMallResource", "resourceId", 0).get("status"));
        // The /department paths answer the same calls as /resource; here one renames other.
        value("/department/saveOrUpdateMallResource", "resourceId", other, "resourceName", "订单管理");
        assertEquals("资源不存在", call("/resource/saveOrUpdateMallResource", "resourceId", 999, "resourceName", "x").get("message"));
        // Role 1 gets the page, for the roleId filters below.
        jdbc.update("INSERT INTO mall_role_resource (role_id, resource_id, has_right) VALUES (1, ?, 1)", page);

        // Even with pageSize 1, all three resources are returned, ordered menu, other, page.
        assertEquals(Arrays.asList(menu, other, page), col(value("/resource/getMallResourceList", "pageSize", 1), "resourceId"));
        assertEquals(Collections.singletonList(page), col(value("/resource/getMallResourceList", "roleId", 1), "resourceId"));
        assertEquals(Collections.singletonList("CRM"), col(value("/resource/getBaseSystem"), "name"));
        assertEquals(Collections.singletonList("订单管理"), col(value("/resource/getMallParentResourceList", "resourceName", "订单"), "resourceName"));
        // The parent list gives the two top-level resources. The leaf list under menu gives page,
        // and gives nothing for role 2, which has no grants.
        assertEquals(Arrays.asList(menu, other), col(value("/department/getMallParentResourceList"), "resourceId"));
        assertEquals(Collections.singletonList(page), col(value("/resource/getMallleafResourceList", "resourceId", menu), "resourceId"));
        assertEquals(Collections.emptyList(), col(value("/department/getMallleafResourceList", "resourceId", menu, "roleId", 2), "resourceId"));

        Map<String, Object> g1 = value("/resource/saveResourceGroups", "resourceId", page, "groupName", "华东组");
        Object id1 = g1.get("groupId");
        Object id2 = ((Map<String, Object>) value("/department/saveResourceGroups", "resourceId", page, "groupName", "华南组")).get("groupId");
        value("/resource/saveResourceGroups", "groupId", id2, "groupName", "华南大组");
        assertEquals(Arrays.asList("华东组", "华南大组"), col(value("/resource/getResourceGroups", "resourceId", page), "groupName"));
        // Saving members returns the count saved. The next save replaces u1,u2 with u2 alone and
        // returns 1.
        assertEquals(2, (int) (Integer) value("/resource/saveResourceGroupUsers", "groupId", id1, "userIds", "u1,u2"));
        assertEquals(1, (int) (Integer) value("/department/saveResourceGroupUsers", "groupId", id1, "userIds", "u2"));
        assertEquals(Collections.singletonList("王五"), col(value("/resource/getResourceGroupUsers", "groupId", id1), "userNick"));
        assertEquals(400, call("/resource/getResourceGroupUsers").get("status"));
        // The relation is one-way: group 1 sees group 2, and group 2 sees none.
        assertEquals(1, (int) (Integer) value("/resource/saveResourceGroupRelations", "groupId", id1, "relations", id2));
        assertEquals(Collections.singletonList(id2), col(value("/department/getResourceVisibleGroups", "resourceId", page, "groupId", id1), "groupId"));
        assertEquals(Collections.emptyList(), value("/resource/getResourceVisibleGroups", "resourceId", page, "groupId", id2));
        // 不带组员保存即清空
        assertEquals(0, (int) (Integer) value("/resource/saveResourceGroupUsers", "groupId", id1));
        assertEquals(Collections.emptyList(), value("/resource/getResourceGroupUsers", "groupId", id1));

        value("/resource/saveResourceGroupUsers", "groupId", id2, "userIds", "u1");
        // Deleting group 2 returns 1 and also removes its member u1 and the relation. Afterwards
        // group 1 sees nothing and the member table is empty.
        assertEquals(1, (int) (Integer) value("/department/delResourceGroup", "groupId", id2));
        assertEquals(Collections.singletonList(id1), col(value("/resource/getAllResourceGroups", "resourceId", page), "groupId"));
        assertEquals(Collections.emptyList(), value("/resource/getResourceVisibleGroups", "resourceId", page, "groupId", id1));
        assertEquals(0, jdbc.queryForObject("SELECT COUNT(*) FROM mall_resource_group_user", Integer.class).intValue());
    }
}
