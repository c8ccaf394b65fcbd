/*
 * Puts one templeteMessageSend message on the queue through MessageQueueService, then polls
 * MwSmsStub's record of sent SMS until the expected text arrives or time runs out. The template is
 * saved through /smsConfig/saveTemplate after the template table and blacklist are cleared, so
 * MAX(id) is that template. Three recipients cover a delivered message, a blacklisted number and a
 * type with no handler. The expected result depends on the hour the test runs.
 */
package cc.mirifen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.time.LocalTime;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.junit.Test;
import org.springframework.beans.factory.annotation.Autowired;

import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.framework.common.enums.jms.MessageQueueTagEnum;
import cc.mirifen.framework.common.vo.jms.MessageParam;
import cc.mirifen.framework.common.vo.jms.MessageResult;
import cc.mirifen.framework.core.jms.MessageQueueService;
import stubs.MallBlacklistStub;
import stubs.MwSmsStub;

/**
 * 消息队列（本地 RocketMQ，.ci/run 先启动）：templeteMessageSend 消息经 Broker 到 TempleteMessageSendListener，再由 MessageContext 发出
 */
public class MessageQueueApiTest extends ApiTestBase {
    @Autowired
    private MessageQueueService messageQueueService;

    /**
     * Builds one recipient. The template id is passed as a string.
     */
    private static UserMessageVo user(String mobile, int type, int templateId) {
        UserMessageVo vo = new UserMessageVo();
        vo.setMobile(mobile);
        vo.setType(type);
        vo.setTemplateId(String.valueOf(templateId));
        return vo;
    }

    /**
     * Returns the contents of every recorded SMS to that mobile, in recorded order.
     */
    private static List<String> sentTo(String mobile) {
        return MwSmsStub.sent().stream().filter(s -> s.mobile.equals(mobile)).map(s -> s.content).collect(Collectors.toList());
    }

    @Test
    public void templeteMessageSendReachesListener() throws InterruptedException {
        jdbc.update("DELETE FROM template");
        MallBlacklistStub.BLACKLIST.clear();
        assertEquals(200, post("/smsConfig/saveTemplate", "appId", 1, "name", "任务", "template", "会员日到店有礼").get("status"));
        int templateId = jdbc.queryForObject("SELECT MAX(id) FROM template", Integer.class);
        MallBlacklistStub.BLACKLIST.add("13919000002");

        List<UserMessageVo> list = new ArrayList<>();
        list.add(user("13919000003", 5, templateId)); // 商城动作没有消息处理器，跳过
        list.add(user("13919000002", 1, templateId));
        list.add(user("13919000001", 1, templateId));
        Map<String, Object> body = new HashMap<>();
        body.put("action", "all");
        body.put("list", list);
        body.put("platformId", 1);
        // Taken before sending: hours 8 through 22 inclusive count as open.
        boolean open = LocalTime.now().getHour() >= 8 && LocalTime.now().getHour() <= 22;
        MessageResult result = messageQueueService.sendBaseMessage(MessageQueueTagEnum.templeteMessageSend, new MessageParam("k1", body));
        // The message string is the failure text, and the status must be true.
        assertTrue(String.valueOf(result.getMsg()), result.isStatus());
        assertNotNull(result.getSendResult().getMessageId());

        // Polls up to 200 times at 100 ms, about 20 s, and stops as soon as a message to the first
        // number is recorded. Outside sending hours it waits the full time.
        for (int i = 0; i < 200 && sentTo("13919000001").isEmpty(); i++) {
            Thread.sleep(100);
        }
        assertEquals("8-22时发送，其余时间不发", open ? Collections.singletonList("会员日到店有礼") : Collections.emptyList(), sentTo("13919000001"));
        assertTrue(sentTo("13919000002").isEmpty());
        assertTrue(sentTo("13919000003").isEmpty());
    }
}
