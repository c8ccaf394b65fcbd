/*
 * Filter for project lookups; the paging fields are inherited from PageForm.
 */
package cc.mirifen.survey.domain.dto;

import cc.mirifen.framework.common.utils.page.PageForm;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 项目查询：id 用于加载单个项目，name 模糊匹配
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class ProjectQuery extends PageForm {
    private String id;
    private String name;
    private Integer status;
}
