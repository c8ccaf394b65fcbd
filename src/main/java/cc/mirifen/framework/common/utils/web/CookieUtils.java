/*
 * Writes a cookie that applies to every path of the site and looks one up by name on the request.
 */
package cc.mirifen.framework.common.utils.web;

import javax.servlet.http.Cookie;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

/**
 * cookie 工具
 */
public class CookieUtils {

    /** path 为 /，maxAge -1 表示会话 cookie */
    public static void addCookie(HttpServletResponse response, String domain, String name, String value, int maxAge) {
        Cookie cookie = new Cookie(name, value);
        // A null or empty domain leaves the domain unset, so the browser ties the cookie to the
        // host that sent it.
        if (domain != null && !domain.isEmpty()) {
            cookie.setDomain(domain);
        }
        cookie.setPath("/");
        // Under the Servlet Cookie API a value of 0 makes the browser delete the cookie.
        cookie.setMaxAge(maxAge);
        response.addCookie(cookie);
    }

    /** 没有返回 null */
    public static Cookie getCookie(HttpServletRequest request, String name) {
        Cookie[] cookies = request.getCookies();
        // getCookies returns null, not an empty array, when the request carries no cookies.
        if (cookies == null) {
            return null;
        }
        for (Cookie cookie : cookies) {
            // The first cookie with this name wins; names are compared case-sensitively.
            if (cookie.getName().equals(name)) {
                return cookie;
            }
        }
        return null;
    }
}
