/*
 * Paged member query that defaults to page 1 of 20 rows, with groupId and pushStatus as filter
 * fields.
 */
package cc.mirifen.baseservice.entity;

import lombok.Data;

@Data
public class GroupDetailQuery {
    private Integer currentPage = 1;
    private Integer pageSize = 20;
    private Integer groupId;
    private Integer pushStatus;
}
