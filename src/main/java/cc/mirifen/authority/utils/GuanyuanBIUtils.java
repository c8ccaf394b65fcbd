/*
 * Exchanges an account name for a single-sign-on access token by posting JSON to the BI SSO
 * endpoint under guanyuan.url through HttpRequestUtils. Spring injects the URL once through an
 * instance setter into a static field, so buildAccessToken works statically only after this bean
 * has been created.
 */
package cc.mirifen.authority.utils;

import java.util.HashMap;
import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;
import org.springframework.stereotype.Component;

/**
 * 观远BI单点登录：向BI的SSO接口（${guanyuan.url}，域 guanbi，同 PortalSSOService）为账号换取访问令牌
 */
@Component
public class GuanyuanBIUtils {
    private static final Logger logger = LoggerFactory.getLogger(GuanyuanBIUtils.class);

    private static String url;

    @Value("${guanyuan.url}")
    public void setUrl(String url) {
        // The static field is written from the instance setter so that the static method can read
        // the configured URL.
        GuanyuanBIUtils.url = url;
    }

    /** 成功返回 {token}（可修改），失败返回空 map */
    @SuppressWarnings("rawtypes")
    public static Map<String, String> buildAccessToken(String account) {
        Map<String, String> result = new HashMap<>();
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        Map<String, String> body = new HashMap<>();
        body.put("domainId", "guanbi");
        body.put("loginId", account);
        try {
            Map answer = HttpRequestUtils.sendRequest(url + "/public-api/sso/token", HttpMethod.POST, new HttpEntity<>(body, headers), Map.class).getBody();
            // Only result "ok" counts. The token is read from response.token and passed through
            // String.valueOf, so a missing token is stored as the text "null".
            if (answer != null && "ok".equals(answer.get("result"))) {
                result.put("token", String.valueOf(((Map) answer.get("response")).get("token")));
            } else {
                logger.warn("观远BI账号{}获取令牌失败:{}", account, answer);
            }
        } catch (Exception e) {
            // Any exception, including a transport error or a reply without a response map, is
            // logged, and the empty map is returned.
            logger.error("观远BI账号{}获取令牌失败", account, e);
        }
        return result;
    }
}
