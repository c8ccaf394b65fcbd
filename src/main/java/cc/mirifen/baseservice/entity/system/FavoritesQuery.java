/*
 * Adds favorite filters by user, path, title and system to the paging form; equality also compares
 * the inherited paging fields.
 */
package cc.mirifen.baseservice.entity.system;

import cc.mirifen.framework.common.utils.page.PageForm;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 收藏查询，文本字段模糊匹配
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class FavoritesQuery extends PageForm {
    private String userId;
    private String pagePath;
    private String pageTitle;
    private String systemName;
}
