/*
 * Paging input holding the page number and page size, which default to page 1 and 10 rows; a
 * setter given null replaces the default with null.
 */
package cc.mirifen.framework.common.utils.page;

import java.io.Serializable;

/**
 * 分页参数
 */
public class PageForm implements Serializable {
    private Integer currentPage = 1;
    private Integer pageSize = 10;

    public Integer getCurrentPage() { return currentPage; }
    public void setCurrentPage(Integer currentPage) { this.currentPage = currentPage; }
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
}
