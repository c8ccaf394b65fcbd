/*
 * Base paging parameters that default to page 1 and 10 rows per page; the setters accept null,
 * which overwrites these defaults.
 */
package cc.mirifen.baseservice.model.sms;

import java.io.Serializable;

/**
 * 分页查询参数基类
 */
public class QueryDTO implements Serializable {
    protected Integer currentPage = 1;
    protected Integer pageSize = 10;

    public Integer getCurrentPage() { return currentPage; }
    public void setCurrentPage(Integer currentPage) { this.currentPage = currentPage; }
    public Integer getPageSize() { return pageSize; }
    public void setPageSize(Integer pageSize) { this.pageSize = pageSize; }
}
