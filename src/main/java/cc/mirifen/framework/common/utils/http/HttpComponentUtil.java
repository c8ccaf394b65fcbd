/*
 * Encodes a request's parameters as a UTF-8 form string and sends it through HttpUtil. For POST,
 * matched in any letter case, the form is the body; for any other method it is appended to the
 * URL.
 */
package cc.mirifen.framework.common.utils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 按 HttpRequest 发送：POST 时参数作为表单体，否则拼到 url 上 GET
 */
public class HttpComponentUtil {

    /** 返回响应体，失败返回 null */
    public static String execute(HttpRequest request) {
        String form = encode(request.getParams());
        if ("POST".equalsIgnoreCase(request.getMethod())) {
            return HttpUtil.request(request.getUrl(), "POST", form);
        }
        String url = request.getUrl();
        if (!form.isEmpty()) {
            // Uses & when the URL already has a query. For example, "/a?x=1" with k=v gives
            // "/a?x=1&k=v".
            url += (url.contains("?") ? "&" : "?") + form;
        }
        return HttpUtil.request(url, "GET", null);
    }

    private static String encode(Map<?, ?> params) {
        StringBuilder sb = new StringBuilder();
        if (params == null) {
            return "";
        }
        try {
            for (Map.Entry<?, ?> e : params.entrySet()) {
                if (sb.length() > 0) {
                    sb.append('&');
                }
                // A null value encodes as empty, so key k with null gives "k="; a null key becomes
                // "null".
                sb.append(URLEncoder.encode(String.valueOf(e.getKey()), "UTF-8")).append('=')
                        .append(e.getValue() == null ? "" : URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
            }
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
        return sb.toString();
    }
}
