/*
 * Request body for queryAimAbility; each number is wrapped in Mobiles so it serialises as mobiles:
 * [{mobile}].
 */
package cc.mirifen.sms.service.impl.MW;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 查询手机号能否接收智能短信
 */
@Data
public class IntellectQueryDo implements Serializable {
    private static final long serialVersionUID = 1L;

    private List<Mobiles> mobiles;

    @Data
    public static class Mobiles implements Serializable {
        private static final long serialVersionUID = 1L;

        private String mobile;
    }
}
