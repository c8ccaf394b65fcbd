/*
 * Built by AiCallConstant.getAiCallToken from the accessToken and expiresIn fields of the token
 * reply.
 */
package cc.mirifen.sms.aicall.commons.out;

import java.io.Serializable;

import lombok.Data;

/**
 * 智齿接口令牌，expiresIn 为有效秒数
 */
@Data
public class TokenInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    private String accessToken;
    private Integer expiresIn;
}
