/*
 * Turns an AuthorizeException from any controller into a JSON error body built from the
 * exception's message, so callers get that payload instead of a servlet error page.
 */
package cc.mirifen.authority.config;

import cc.mirifen.framework.common.utils.exception.AuthorizeException;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import org.springframework.web.bind.annotation.ControllerAdvice;
import org.springframework.web.bind.annotation.ExceptionHandler;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * getUser() 未登录时抛出的 AuthorizeException 答为 {status:500, message:"用户未登陆"}
 */
@ControllerAdvice
public class AuthorizeExceptionHandler {

    @ExceptionHandler(AuthorizeException.class)
    @ResponseBody
    public BaseJsonVo authorize(AuthorizeException e) {
        return BaseJsonVo.error(e.getMessage());
    }
}
