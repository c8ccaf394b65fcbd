/*
 * Sends a plain SMS by POSTing mobiles, content and bizId as request parameters to the address in
 * the sms-open.url property, and returns whatever HttpComponentUtil.execute gives back for that
 * request.
 */
package cc.mirifen.framework.common.utils.open;

import cc.mirifen.framework.common.utils.SpringUtil;
import cc.mirifen.framework.common.utils.http.HttpComponentUtil;
import cc.mirifen.framework.common.utils.http.HttpRequest;

import java.util.LinkedHashMap;
import java.util.Map;

import org.springframework.core.env.Environment;

/**
 * 普通短信：POST 到短信开放接口（设置 sms-open.url），返回接口的应答（短信流水号）
 */
public class SmsUtil {

    public static String sendSms(String mobiles, String content, String bizId) {
        Map<String, String> params = new LinkedHashMap<>();
        params.put("mobiles", mobiles);
        params.put("content", content);
        params.put("bizId", bizId);
        // The URL is read from the Spring Environment on every call, so the application context
        // must already be up; an unset property gives a null URL.
        HttpRequest request = new HttpRequest(SpringUtil.getBean(Environment.class).getProperty("sms-open.url"), params);
        request.setMethod("POST");
        return HttpComponentUtil.execute(request);
    }
}
