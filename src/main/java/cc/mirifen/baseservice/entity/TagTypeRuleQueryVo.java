/*
 * Paged query for tag type rules, page 1 of 10 by default, filterable by tagType.
 */
package cc.mirifen.baseservice.entity;

import lombok.Data;

@Data
public class TagTypeRuleQueryVo {
    private Integer currentPage = 1;
    private Integer pageSize = 10;
    private Integer tagType;
}
