/*
 * Both the mobile and the code must be non-null and contain a non-whitespace character to pass
 * validation.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

import lombok.Data;

import org.hibernate.validator.constraints.NotBlank;

/**
 * 短信验证码校验参数
 */
@Data
public class ValidateCodeDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    @NotBlank(message = "手机号不能为空")
    private String mobile;
    @NotBlank(message = "验证码不能为空")
    private String validateCode;
}
