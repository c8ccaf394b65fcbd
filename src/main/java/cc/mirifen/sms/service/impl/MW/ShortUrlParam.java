/*
 * One paramList entry; the reply pairs each custFlag with its aimUrl.
 */
package cc.mirifen.sms.service.impl.MW;

import java.io.Serializable;

import lombok.Data;

/**
 * 智能短信短链参数：custFlag 为客户标识（手机号）
 */
@Data
public class ShortUrlParam implements Serializable {
    private static final long serialVersionUID = 1L;

    private String custFlag;
}
