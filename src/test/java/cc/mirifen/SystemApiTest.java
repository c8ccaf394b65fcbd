/*
 * Checks the running application as a whole. Every @Controller bean must have a request mapping,
 * and /eurekaChangeStatus must switch the Eureka instance status. /system must save and list
 * systems while clearing a Redis key, and /ruleType must save, list, edit and delete rule types.
 * Each test checks both the HTTP answer and the state behind it through the autowired beans, jdbc
 * or Redis.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.netflix.appinfo.ApplicationInfoManager;
import com.netflix.appinfo.InstanceInfo;

import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationContext;
import org.springframework.data.redis.core.RedisTemplate;
import org.springframework.stereotype.Controller;
import org.springframework.web.method.HandlerMethod;
import org.springframework.web.servlet.mvc.method.annotation.RequestMappingHandlerMapping;

/**
 * 启动、Eureka状态、系统注册、规则类型
 */
public class SystemApiTest extends ApiTestBase {
    @Autowired
    private ApplicationContext context;
    @Autowired
    private RequestMappingHandlerMapping handlerMapping;
    @Autowired
    private ApplicationInfoManager applicationInfoManager;
    @Autowired
    private RedisTemplate<String, Object> redisTemplate;

    @Test
    public void everyControllerIsMapped() {
        // Controller beans may be AOP proxies, so their target class is compared with each handler
        // method's bean type. A controller without any mapped method fails with its class name.
        for (Object controller : context.getBeansWithAnnotation(Controller.class).values()) {
            Class<?> type = org.springframework.aop.support.AopUtils.getTargetClass(controller);
            boolean mapped = false;
            for (HandlerMethod method : handlerMapping.getHandlerMethods().values()) {
                // The |= keeps the flag true once any handler matches.
                mapped |= method.getBeanType() == type;
            }
            assertTrue(type + " 未映射", mapped);
        }
    }

    @Test
    public void eurekaChangeStatus() {
        // Without a status parameter, the endpoint answers with usage text.
        assertEquals("请输入状态,支持：down，up", rest.getForObject("/eurekaChangeStatus", String.class));
        // The reply echoes the status as given, and ApplicationInfoManager confirms the instance
        // status really changed.
        assertEquals("服务已经OUT_OF_SERVICE!", rest.getForObject("/eurekaChangeStatus?status=OUT_OF_SERVICE", String.class));
        assertEquals(InstanceInfo.InstanceStatus.OUT_OF_SERVICE, applicationInfoManager.getInfo().getStatus());
        assertEquals("服务已经up!", rest.getForObject("/eurekaChangeStatus?status=up", String.class));
        assertEquals(InstanceInfo.InstanceStatus.UP, applicationInfoManager.getInfo().getStatus());
        assertEquals("服务已经down!", rest.getForObject("/eurekaChangeStatus?status=down", String.class));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void systemRegistry() {
        jdbc.update("DELETE FROM mall_system");
        // A value planted under this key must be gone after a save, which shows that saving
        // invalidates it.
        redisTemplate.opsForValue().set("gateway.enableSystemList1", "x");
        assertEquals(200, post("/system/saveSystem", "code", "crm", "name", "客户系统", "status", 1, "controlStatus", 0).get("status"));
        assertNull(redisTemplate.opsForValue().get("gateway.enableSystemList1"));
        post("/system/saveSystem", "code", "oms", "name", "订单系统", "status", 0, "controlStatus", 1);
        // Saving code oms again updates the existing entry, so the name changes and the list still
        // holds two systems.
        post("/system/saveSystem", "code", "oms", "name", "订单中心", "status", 0, "controlStatus", 1);

        Map<String, Object> oms = (Map<String, Object>) post("/system/getSystemEntity", "code", "oms").get("value");
        assertEquals("订单中心", oms.get("name"));
        assertEquals(2, ((List<?>) post("/system/getSystemList").get("value")).size());
        // sysType 1 yields only crm, saved with status 1; sysType 2 yields only oms, saved with
        // controlStatus 1.
        assertEquals(java.util.Collections.singletonList("crm"), post("/system/getEnableSystemList", "sysType", 1).get("value"));
        assertEquals(java.util.Collections.singletonList("oms"), post("/system/getEnableSystemList", "sysType", 2).get("value"));

        // Code and name are each required, and a missing sysType is refused.
        assertEquals("系统编码为空", post("/system/saveSystem", "name", "x").get("message"));
        assertEquals("系统名称为空", post("/system/saveSystem", "code", "x").get("message"));
        assertEquals("参数错误", post("/system/getEnableSystemList").get("message"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void ruleTypes() {
        jdbc.update("DELETE FROM tag_type_rule");
        assertEquals(200, post("/ruleType/save", "tagType", 3, "ruleType", 1, "name", "等于").get("status"));
        post("/ruleType/save", "tagType", 3, "ruleType", 2, "name", "大于");
        post("/ruleType/save", "tagType", 4, "ruleType", 1, "name", "其他");

        Map<String, Object> page = (Map<String, Object>) post("/ruleType/getRuleTypeList", "tagType", 3, "currentPage", 1, "pageSize", 10).get("value");
        List<Map<String, Object>> list = (List<Map<String, Object>>) page.get("list");
        assertEquals(2, list.size());
        // The later-saved row comes first, and each row carries a tag type name alongside its
        // code.
        assertEquals("大于", list.get(0).get("name"));
        assertEquals("优惠券", list.get(0).get("tagTypeName"));

        // Index 1 is the earlier-saved row. After it is renamed and the other row is deleted, only
        // the renamed row remains.
        Object firstId = list.get(1).get("id");
        post("/ruleType/save", "id", firstId, "tagType", 3, "ruleType", 1, "name", "等于X");
        post("/ruleType/delete", "id", list.get(0).get("id"));
        // Listing without paging parameters still returns the page map with its list.
        list = (List<Map<String, Object>>) ((Map<String, Object>) post("/ruleType/getRuleTypeList", "tagType", 3).get("value")).get("list");
        assertEquals(1, list.size());
        assertEquals("等于X", list.get(0).get("name"));

        List<Object> classes = (List<Object>) post("/ruleType/getRuleClassList").get("value");
        // The rule class list has a fixed size of five.
        assertEquals(5, classes.size());
    }
}
