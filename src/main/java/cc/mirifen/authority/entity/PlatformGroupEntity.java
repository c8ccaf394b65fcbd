/*
 * Plain Lombok bean for a company row, referenced by platforms, users and roles.
 */
package cc.mirifen.authority.entity;

import lombok.Data;

/**
 * 平台组（公司，表 platform_group，种子数据 data.sql）
 */
@Data
public class PlatformGroupEntity {
    private Integer platformGroupId;
    private String platformGroupName;
    /** 1 有效 */
    private Integer valid;
}
