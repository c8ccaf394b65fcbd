/*
 * Adds an optional app id filter to the paging defaults; a null appId leaves the filter unset.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

/**
 * 模板分页查询，可按应用过滤
 */
public class TemplateQueryDTO extends QueryDTO implements Serializable {
    private static final long serialVersionUID = 1L;

    private Integer appId;

    public Integer getAppId() { return appId; }
    public void setAppId(Integer appId) { this.appId = appId; }
}
