/*
 * Records one login attempt; MallLoginLogService implements it by writing a row.
 */
package cc.mirifen.authority.iservice;

import javax.servlet.http.HttpServletRequest;

public interface MallLoginLogInterface {
    void loginLog(HttpServletRequest request, String userName, boolean success, String message);
}
