/*
 * Paging for getMyTemplatesList; MWIntellectServiceImpl posts these fields with userid added.
 */
package cc.mirifen.sms.service.impl.MW;

import java.io.Serializable;

import lombok.Data;

/**
 * 智能短信自有模板分页查询
 */
@Data
public class PrivateTemplateQueryDo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer pageNum;
    private Integer pageSize;
}
