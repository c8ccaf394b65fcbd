/*
 * Adds platformId, which TaskEntity lacks, and display names that can be filled from the enums'
 * getName, which returns an empty string for unknown codes.
 */
package cc.mirifen.baseservice.entity;

import lombok.Data;
import lombok.EqualsAndHashCode;

/**
 * 任务列表的一行：任务及其内容、用户组、活动与各名称
 */
@Data
@EqualsAndHashCode(callSuper = true)
public class TaskVo extends TaskEntity {
    private static final long serialVersionUID = 1L;

    private String content;
    private String groupName;
    private String activeName;
    private String messageTypeName;
    private String periodTypeName;
    private String taskStatusName;
    private Integer platformId;
}
