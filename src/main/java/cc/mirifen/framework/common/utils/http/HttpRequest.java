/*
 * Mutable holder for a URL, a parameter map and a method. The method stays GET unless setMethod
 * changes it, and HttpComponentUtil reads all three fields.
 */
package cc.mirifen.framework.common.utils.http;

import java.util.Map;

/**
 * http 请求参数，method 默认 GET
 */
public class HttpRequest {

    private String url;
    /**
     * The map is stored as passed, not copied.
     */
    private Map<?, ?> params;
    private String method = "GET";

    public HttpRequest(String url, Map<?, ?> params) {
        this.url = url;
        this.params = params;
    }

    public String getUrl() {
        return url;
    }

    public Map<?, ?> getParams() {
        return params;
    }

    public String getMethod() {
        return method;
    }

    public void setMethod(String method) {
        this.method = method;
    }
}
