/*
 * Wraps DingTalk's open API clients for robot messages, DING alerts, to-dos, calendar events and
 * Teambition tasks. Each public call builds a fresh SDK client from config(), puts the access
 * token from token() on the request headers, and uses the configured robot code for robot calls.
 * token() caches one token per instance and refreshes it shortly before expiry. Sends return
 * sent(id), recalls echo their input, and SDK failures propagate as exceptions.
 */
package cc.mirifen.baseservice.service.DingTalk;

import cc.mirifen.framework.common.enums.dingding.DingRemindTypeEnum;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.aliyun.dingtalkcalendar_1_0.models.ListEventsViewHeaders;
import com.aliyun.dingtalkcalendar_1_0.models.ListEventsViewRequest;
import com.aliyun.dingtalkcalendar_1_0.models.ListEventsViewResponseBody;
import com.aliyun.dingtalkoauth2_1_0.models.GetAccessTokenRequest;
import com.aliyun.dingtalkoauth2_1_0.models.GetAccessTokenResponseBody;
import com.aliyun.dingtalkproject_1_0.models.GetTbUserIdByStaffIdHeaders;
import com.aliyun.dingtalkproject_1_0.models.GetTbUserIdByStaffIdRequest;
import com.aliyun.dingtalkproject_1_0.models.SearchUserTaskHeaders;
import com.aliyun.dingtalkproject_1_0.models.SearchUserTaskRequest;
import com.aliyun.dingtalkrobot_1_0.models.BatchRecallOTOHeaders;
import com.aliyun.dingtalkrobot_1_0.models.BatchRecallOTORequest;
import com.aliyun.dingtalkrobot_1_0.models.BatchSendOTOHeaders;
import com.aliyun.dingtalkrobot_1_0.models.BatchSendOTORequest;
import com.aliyun.dingtalkrobot_1_0.models.OrgGroupRecallHeaders;
import com.aliyun.dingtalkrobot_1_0.models.OrgGroupRecallRequest;
import com.aliyun.dingtalkrobot_1_0.models.OrgGroupSendHeaders;
import com.aliyun.dingtalkrobot_1_0.models.OrgGroupSendRequest;
import com.aliyun.dingtalkrobot_1_0.models.RobotRecallDingHeaders;
import com.aliyun.dingtalkrobot_1_0.models.RobotRecallDingRequest;
import com.aliyun.dingtalkrobot_1_0.models.RobotSendDingHeaders;
import com.aliyun.dingtalkrobot_1_0.models.RobotSendDingRequest;
import com.aliyun.dingtalktodo_1_0.models.CreateTodoTaskHeaders;
import com.aliyun.dingtalktodo_1_0.models.CreateTodoTaskRequest;
import com.aliyun.teaopenapi.models.Config;
import com.aliyun.teautil.models.RuntimeOptions;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Service;

/**
 * 钉钉开放接口（机器人单聊/群聊、DING、待办、日历、Teambition 任务）；发送成功时 value 为 {statusCode, openDingId}
 */
@Service
public class DingTalkService {
    /**
     * Both default to https and api.dingtalk.com when their properties are absent.
     */
    @Value("${dingtalk.protocol:https}")
    private String protocol;
    @Value("${dingtalk.endpoint:api.dingtalk.com}")
    private String endpoint;
    /**
     * Credentials for the token request; they have no defaults, so a missing property fails
     * startup.
     */
    @Value("${dingtalk.appKey}")
    private String appKey;
    @Value("${dingtalk.appSecret}")
    private String appSecret;
    /**
     * Sent on every robot send and recall request.
     */
    @Value("${dingtalk.robotCode}")
    private String robotCode;

    /**
     * Cached token and its deadline in epoch milliseconds, touched only inside the synchronized
     * token().
     */
    private String accessToken;
    private long tokenExpireAt;

    /**
     * Shared by every client here: the configured protocol and endpoint plus the fixed region id.
     */
    private Config config() {
        Config config = new Config();
        config.protocol = protocol;
        config.regionId = "central";
        config.endpoint = endpoint;
        return config;
    }

    /**
     * Synchronized so concurrent callers cause at most one refresh and never read a token with a
     * mismatched deadline.
     */
    private synchronized String token() throws Exception {
        if (accessToken == null || System.currentTimeMillis() > tokenExpireAt) {
            GetAccessTokenResponseBody body = new com.aliyun.dingtalkoauth2_1_0.Client(config())
                    .getAccessToken(new GetAccessTokenRequest().setAppKey(appKey).setAppSecret(appSecret)).getBody();
            accessToken = body.getAccessToken();
            // Expires 300 seconds early: with expireIn 7200 the token is replaced after 6900
            // seconds, and an expireIn of 300 or less leaves the deadline at or before now, so
            // later calls refetch.
            tokenExpireAt = System.currentTimeMillis() + (body.getExpireIn() - 300) * 1000L;
        }
        return accessToken;
    }

    /**
     * Shared by batch sends, group sends, DING and to-dos, so openDingId may hold a process query
     * key or a to-do id.
     */
    private static BaseJsonVo sent(String openDingId) {
        Map<String, Object> map = new HashMap<>();
        map.put("statusCode", "200");
        map.put("openDingId", openDingId);
        return BaseJsonVo.success(map);
    }

    /** 机器人批量单聊 */
    public BaseJsonVo robotO2OMsgBatchSend(List<String> userIds, String msgKey, String msgParam) throws Exception {
        // A null or empty recipient list returns an error before any token fetch or request.
        if (userIds == null || userIds.isEmpty()) {
            return BaseJsonVo.error("钉钉用户为空");
        }
        // msgKey and msgParam go through unchanged; the robot comes from configuration, not the
        // caller.
        BatchSendOTORequest request = new BatchSendOTORequest().setRobotCode(robotCode).setUserIds(userIds)
                .setMsgKey(msgKey).setMsgParam(msgParam);
        BatchSendOTOHeaders headers = new BatchSendOTOHeaders();
        headers.xAcsDingtalkAccessToken = token();
        // The returned processQueryKey is what rollBackrobotO2OMsgBatchSend expects for a recall.
        return sent(new com.aliyun.dingtalkrobot_1_0.Client(config())
                .batchSendOTOWithOptions(request, headers, new RuntimeOptions()).getBody().getProcessQueryKey());
    }

    /** 机器人群聊 */
    public BaseJsonVo robotToGroupMsg(String openConversationId, String msgKey, String msgParam) throws Exception {
        // No guard here: the conversation id and message fields pass through as given.
        OrgGroupSendRequest request = new OrgGroupSendRequest().setRobotCode(robotCode).setOpenConversationId(openConversationId)
                .setMsgKey(msgKey).setMsgParam(msgParam);
        OrgGroupSendHeaders headers = new OrgGroupSendHeaders();
        headers.xAcsDingtalkAccessToken = token();
        // This key, together with the same conversation id, is what rollBackrobotToGroupMsg needs.
        return sent(new com.aliyun.dingtalkrobot_1_0.Client(config())
                .orgGroupSendWithOptions(request, headers, new RuntimeOptions()).getBody().getProcessQueryKey());
    }

    /** DING 消息：应用内 1、短信 2、电话 3 */
    public BaseJsonVo robotO2OMsgDingMessage(List<String> userIds, DingRemindTypeEnum remindType, String content) throws Exception {
        if (userIds == null || userIds.isEmpty()) {
            return BaseJsonVo.error("钉钉用户为空");
        }
        // remindType maps by ordinal plus one, so the enum's declaration order must match the API
        // codes.
        RobotSendDingRequest request = new RobotSendDingRequest().setRobotCode(robotCode).setReceiverUserIdList(userIds)
                .setRemindType(remindType.ordinal() + 1).setContent(content);
        RobotSendDingHeaders headers = new RobotSendDingHeaders();
        headers.xAcsDingtalkAccessToken = token();
        // rollBackRobotO2OMsgDingMessage takes this openDingId to recall the alert.
        return sent(new com.aliyun.dingtalkrobot_1_0.Client(config())
                .robotSendDingWithOptions(request, headers, new RuntimeOptions()).getBody().getOpenDingId());
    }

    public BaseJsonVo rollBackRobotO2OMsgDingMessage(String openDingId) throws Exception {
        RobotRecallDingHeaders headers = new RobotRecallDingHeaders();
        headers.xAcsDingtalkAccessToken = token();
        // The response body is ignored; success echoes the given id.
        new com.aliyun.dingtalkrobot_1_0.Client(config()).robotRecallDingWithOptions(
                new RobotRecallDingRequest().setRobotCode(robotCode).setOpenDingId(openDingId), headers, new RuntimeOptions());
        return BaseJsonVo.success(openDingId);
    }

    public BaseJsonVo rollBackrobotO2OMsgBatchSend(String openDingIds) throws Exception {
        BatchRecallOTOHeaders headers = new BatchRecallOTOHeaders();
        headers.xAcsDingtalkAccessToken = token();
        // Splits on commas without trimming, so "k1,k2" recalls two batches and " k2" keeps its
        // space; a null argument throws NullPointerException after the token fetch but before the
        // recall is sent.
        new com.aliyun.dingtalkrobot_1_0.Client(config()).batchRecallOTOWithOptions(new BatchRecallOTORequest()
                .setRobotCode(robotCode).setProcessQueryKeys(Arrays.asList(openDingIds.split(","))), headers, new RuntimeOptions());
        return BaseJsonVo.success(openDingIds);
    }

    public BaseJsonVo rollBackrobotToGroupMsg(String openConversationId, String openDingIds) throws Exception {
        OrgGroupRecallHeaders headers = new OrgGroupRecallHeaders();
        headers.xAcsDingtalkAccessToken = token();
        // Uses the same comma splitting within the given conversation and returns the joined
        // string unchanged.
        new com.aliyun.dingtalkrobot_1_0.Client(config()).orgGroupRecallWithOptions(new OrgGroupRecallRequest()
                .setRobotCode(robotCode).setOpenConversationId(openConversationId)
                .setProcessQueryKeys(Arrays.asList(openDingIds.split(","))), headers, new RuntimeOptions());
        return BaseJsonVo.success(openDingIds);
    }

    /** 待办：以第一个执行人（unionId）为创建人 */
    public BaseJsonVo todo(List<String> unionIds, String title, String content, String url, String sourceId, Integer priority) throws Exception {
        if (unionIds == null || unionIds.isEmpty()) {
            return BaseJsonVo.error("钉钉用户为空");
        }
        // The first union id is also passed as the API call's unionId argument, so list order
        // matters; one URL serves both the app and PC links.
        CreateTodoTaskRequest request = new CreateTodoTaskRequest().setSubject(title).setDescription(content)
                .setExecutorIds(unionIds).setCreatorId(unionIds.get(0)).setSourceId(sourceId).setPriority(priority)
                .setDetailUrl(new CreateTodoTaskRequest.CreateTodoTaskRequestDetailUrl().setAppUrl(url).setPcUrl(url));
        CreateTodoTaskHeaders headers = new CreateTodoTaskHeaders();
        headers.xAcsDingtalkAccessToken = token();
        // The new to-do's id comes back through sent under the openDingId key.
        return sent(new com.aliyun.dingtalktodo_1_0.Client(config())
                .createTodoTaskWithOptions(unionIds.get(0), request, headers, new RuntimeOptions()).getBody().getId());
    }

    /** 主日历在 timeMin ~ timeMax（ISO-8601）之间的日程 */
    public BaseJsonVo<ListEventsViewResponseBody> findCalendars(String unionId, String timeMin, String timeMax, String nextToken) throws Exception {
        // Always reads the calendar id "primary" and returns the SDK response body unchanged;
        // nextToken is forwarded for paging.
        ListEventsViewHeaders headers = new ListEventsViewHeaders();
        headers.xAcsDingtalkAccessToken = token();
        return BaseJsonVo.success(new com.aliyun.dingtalkcalendar_1_0.Client(config()).listEventsViewWithOptions(unionId, "primary",
                new ListEventsViewRequest().setTimeMin(timeMin).setTimeMax(timeMax).setNextToken(nextToken), headers, new RuntimeOptions()).getBody());
    }

    /** 钉钉用户（userId）作为执行人的 Teambition 任务 */
    public BaseJsonVo getTBTask(String dingdingId) throws Exception {
        // A null or empty id returns an error before any token fetch or request.
        if (dingdingId == null || dingdingId.isEmpty()) {
            return BaseJsonVo.error("钉钉用户为空");
        }
        GetTbUserIdByStaffIdHeaders tbHeaders = new GetTbUserIdByStaffIdHeaders();
        tbHeaders.xAcsDingtalkAccessToken = token();
        com.aliyun.dingtalkproject_1_0.Client client = new com.aliyun.dingtalkproject_1_0.Client(config());
        // First exchanges the DingTalk user id for a Teambition user id, then lists that user's
        // tasks in the executor role.
        String tbUserId = client.getTbUserIdByStaffIdWithOptions(new GetTbUserIdByStaffIdRequest().setUserId(dingdingId),
                tbHeaders, new RuntimeOptions()).getBody().getResult().getTbUserId();
        SearchUserTaskHeaders headers = new SearchUserTaskHeaders();
        // Normally yields the cached token again, unless it expired between the two calls.
        headers.xAcsDingtalkAccessToken = token();
        return BaseJsonVo.success(client.searchUserTaskWithOptions(tbUserId, new SearchUserTaskRequest().setRoleTypes("executor"),
                headers, new RuntimeOptions()).getBody().getResult());
    }
}
