/*
 * Static helpers wrap the AI outbound-call HTTP API, so callers need no bean reference. Every
 * request goes through call, which picks GET or POST, adds the token header and maps the reply to
 * a BaseJsonVo. Callers fetch a token with getAiCallToken and pass its accessToken to the other
 * methods; a result value of 401 lets them tell an expired token from other failures.
 */
package cc.mirifen.sms.aicall;

import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.aicall.commons.in.TaskContact;
import cc.mirifen.sms.aicall.commons.out.TokenInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 智齿AI外呼接口（地址与应用凭证为设置 aicall.sobot.*）：取令牌、话术模块、建任务、向任务加号码。
 * 回复 {code, msg, data}，code "000000" 为成功；令牌失效时答 code "401"，此时结果的 value 为 401
 */
@Component
public class AiCallConstant {
    private static final Logger logger = LoggerFactory.getLogger(AiCallConstant.class);
    private static final RestTemplate REST = new RestTemplate();
    private static String url;
    private static String appId;
    private static String appKey;

    /**
     * Spring calls these instance setters on the bean, and they copy into static fields; the
     * static methods see null settings until that bean is created.
     */
    @Value("${aicall.sobot.url}")
    public void setUrl(String value) {
        url = value;
    }

    @Value("${aicall.sobot.appId}")
    public void setAppId(String value) {
        appId = value;
    }

    @Value("${aicall.sobot.appKey}")
    public void setAppKey(String value) {
        appKey = value;
    }

    /**
     * Posts appId and appKey without a token header. It returns null on any failed call, and
     * otherwise copies accessToken and expiresIn from data.
     */
    public static TokenInfo getAiCallToken() {
        Map<String, Object> body = new HashMap<>();
        body.put("appId", appId);
        body.put("appKey", appKey);
        BaseJsonVo<Object> rst = call("/token", null, body);
        if (!rst.isSuccess()) {
            logger.error("智齿获取令牌失败:{}", rst.getMessage());
            return null;
        }
        Map<?, ?> data = (Map<?, ?>) rst.getValue();
        TokenInfo tokenInfo = new TokenInfo();
        tokenInfo.setAccessToken(String.valueOf(data.get("accessToken")));
        tokenInfo.setExpiresIn(((Number) data.get("expiresIn")).intValue());
        return tokenInfo;
    }

    public static BaseJsonVo getAiModules(String token) {
        // A null body makes call use GET.
        return call("/aiModules", token, null);
    }

    public static BaseJsonVo createTask(String token) {
        // An empty map, not null, forces a POST with an empty JSON body.
        return call("/task/create", token, new HashMap<>());
    }

    public static BaseJsonVo addMobileToTask(String token, String taskId, List<TaskContact> contacts) {
        Map<String, Object> body = new HashMap<>();
        body.put("taskId", taskId);
        body.put("contacts", contacts);
        return call("/task/addContacts", token, body);
    }

    private static BaseJsonVo<Object> call(String path, String token, Object body) {
        HttpHeaders headers = new HttpHeaders();
        if (token != null) {
            headers.set("token", token);
        }
        try {
            // The method follows the body: null gives GET and anything else gives POST. A null
            // reply or a transport error lands in the catch and becomes an error result.
            Map<?, ?> reply = REST.exchange(url + path, body == null ? HttpMethod.GET : HttpMethod.POST, new HttpEntity<>(body, headers), Map.class).getBody();
            // The code is compared as text, so any reply code other than "000000" counts as an
            // error.
            if ("000000".equals(String.valueOf(reply.get("code")))) {
                return BaseJsonVo.success(reply.get("data"));
            }
            BaseJsonVo<Object> error = BaseJsonVo.error(String.valueOf(reply.get("msg")));
            if ("401".equals(String.valueOf(reply.get("code")))) {
                error.setValue(401);
            }
            return error;
        } catch (Exception e) {
            logger.error("智齿接口{}调用失败", path, e);
            return BaseJsonVo.error("智齿接口调用失败:" + e.getMessage());
        }
    }
}
