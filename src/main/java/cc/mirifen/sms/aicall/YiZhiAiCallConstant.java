/*
 * Imports phone numbers into an outbound-call task with one POST to url + /task/importCustomer,
 * passing appKey and appSecret as headers, and turns the reply into a BaseJsonVo. Every exception
 * is caught, so errors come back as results and never propagate.
 */
package cc.mirifen.sms.aicall;

import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.sms.aicall.commons.in.YiZhiPhoneUser;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.stereotype.Component;
import org.springframework.web.client.RestTemplate;

/**
 * 一知AI外呼接口（地址与凭证为设置 aicall.yizhi.*）：向外呼任务导入号码。回复 {code, msg, data}，code 200 为成功
 */
@Component
public class YiZhiAiCallConstant {
    private static final Logger logger = LoggerFactory.getLogger(YiZhiAiCallConstant.class);
    private static final RestTemplate REST = new RestTemplate();
    private static String url;
    private static String appKey;
    private static String appSecret;

    /**
     * Instance setters fill static fields, so the static addMobileToTask can read them once Spring
     * has created the bean.
     */
    @Value("${aicall.yizhi.url}")
    public void setUrl(String value) {
        url = value;
    }

    @Value("${aicall.yizhi.appKey}")
    public void setAppKey(String value) {
        appKey = value;
    }

    @Value("${aicall.yizhi.appSecret}")
    public void setAppSecret(String value) {
        appSecret = value;
    }

    public static BaseJsonVo addMobileToTask(Long taskId, List<YiZhiPhoneUser> users) {
        HttpHeaders headers = new HttpHeaders();
        headers.set("appKey", appKey);
        headers.set("appSecret", appSecret);
        Map<String, Object> body = new HashMap<>();
        body.put("taskId", taskId);
        body.put("customers", users);
        try {
            Map<?, ?> reply = REST.postForObject(url + "/task/importCustomer", new HttpEntity<>(body, headers), Map.class);
            // String.valueOf makes both a numeric 200 and the text "200" count as success.
            if ("200".equals(String.valueOf(reply.get("code")))) {
                // On success the reply's msg becomes the message and its data becomes the value.
                return BaseJsonVo.success(String.valueOf(reply.get("msg")), reply.get("data"));
            }
            return BaseJsonVo.error(String.valueOf(reply.get("msg")));
        } catch (Exception e) {
            // Covers transport errors and a null reply body.
            logger.error("一知导入号码失败", e);
            return BaseJsonVo.error("一知接口调用失败:" + e.getMessage());
        }
    }
}
