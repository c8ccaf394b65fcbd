/*
 * Unchecked exception built from a result enum: the enum's name becomes the message and its value
 * is kept as the numeric code.
 */
package cc.mirifen.baseservice.exception;

import cc.mirifen.baseservice.constant.BaseResultEnum;

/**
 * 业务异常，消息为错误码的说明
 */
public class BaseException extends RuntimeException {
    private static final long serialVersionUID = 1L;

    private final int code;

    public BaseException(BaseResultEnum result) {
        super(result.getName());
        this.code = result.getValue();
    }

    public int getCode() {
        return code;
    }
}
