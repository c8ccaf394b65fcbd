/*
 * Checked exception for login or permission failures; it carries only a message.
 */
package cc.mirifen.framework.common.utils.exception;

/**
 * 未登录或无权限
 */
public class AuthorizeException extends Exception {
    public AuthorizeException(String message) {
        super(message);
    }
}
