/*
 * Paging for getPublicTemplatesList, posted as pageNum and pageSize plus userid.
 */
package cc.mirifen.sms.service.impl.MW;

import java.io.Serializable;

import lombok.Data;

/**
 * 智能短信公共模板分页查询
 */
@Data
public class PublicTemplateQueryDo implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer pageNum;
    private Integer pageSize;
}
