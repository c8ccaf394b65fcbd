/*
 * Request body for applyAimUrl, flattened to tplId and paramList, with userid added.
 */
package cc.mirifen.sms.service.impl.MW;

import java.io.Serializable;
import java.util.List;

import lombok.Data;

/**
 * 申请智能短信短链：模板号及每个客户的参数
 */
@Data
public class ShortUrlBO implements Serializable {
    private static final long serialVersionUID = 1L;

    private String tplId;
    private List<ShortUrlParam> paramList;
}
