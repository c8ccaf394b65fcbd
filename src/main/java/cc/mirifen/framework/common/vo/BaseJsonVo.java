/*
 * Common response wrapper carrying a status code, a message and a payload, built through static
 * factories for success (200), error (500) and parameter error (400). The error factories copy the
 * message into error_msg as well. isSuccess, getError_code and getError_msg are marked
 * @JsonIgnore, so JSON output holds only status, message and value.
 */
package cc.mirifen.framework.common.vo;

import com.fasterxml.jackson.annotation.JsonIgnore;

import java.io.Serializable;

/**
 * 统一返回对象：{status, message, value}，status 200 为成功
 */
public class BaseJsonVo<T> implements Serializable {
    private static final long serialVersionUID = 1L;

    public static final int SUCCESS = 200;
    public static final int ERROR = 500;
    public static final int PARAM_ERROR = 400;

    private int status;
    private String message;
    private T value;
    /**
     * No factory sets this, so getError_code reports the status unless a caller sets a code
     * explicitly.
     */
    private Object error_code;
    private String error_msg;

    public BaseJsonVo() {
    }

    public BaseJsonVo(int status, String message, T value) {
        this.status = status;
        this.message = message;
        this.value = value;
    }

    public static <T> BaseJsonVo<T> success(T value) {
        return new BaseJsonVo<>(SUCCESS, "success", value);
    }

    public static <T> BaseJsonVo<T> success(String message, T value) {
        return new BaseJsonVo<>(SUCCESS, message, value);
    }

    public static <T> BaseJsonVo<T> error() {
        // Delegates with the text "error", so message and error_msg both read "error".
        return error("error");
    }

    public static <T> BaseJsonVo<T> error(String message) {
        BaseJsonVo<T> vo = new BaseJsonVo<>(ERROR, message, null);
        vo.setError_msg(message);
        return vo;
    }

    public static <T> BaseJsonVo<T> paramError(String message) {
        BaseJsonVo<T> vo = new BaseJsonVo<>(PARAM_ERROR, message, null);
        vo.setError_msg(message);
        return vo;
    }

    @JsonIgnore
    public boolean isSuccess() {
        return status == SUCCESS;
    }

    public int getStatus() { return status; }
    public void setStatus(int status) { this.status = status; }
    public String getMessage() { return message; }
    public void setMessage(String message) { this.message = message; }
    public T getValue() { return value; }
    public void setValue(T value) { this.value = value; }
    @JsonIgnore
    public Object getError_code() { return error_code == null ? status : error_code; }
    public void setError_code(Object error_code) { this.error_code = error_code; }
    @JsonIgnore
    public String getError_msg() { return error_msg; }
    public void setError_msg(String error_msg) { this.error_msg = error_msg; }

    @Override
    public String toString() {
        // error_code and error_msg are left out of the text.
        return "BaseJsonVo{status=" + status + ", message='" + message + "', value=" + value + '}';
    }
}
