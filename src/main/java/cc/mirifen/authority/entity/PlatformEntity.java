/*
 * Plain Lombok bean for a platform; platformGroupId points to the owning company row.
 */
package cc.mirifen.authority.entity;

import lombok.Data;

/**
 * 平台（表 platform，种子数据 data.sql）
 */
@Data
public class PlatformEntity {
    private Integer platformId;
    private String platformName;
    private Integer platformGroupId;
    /** 1 有效 */
    private Integer valid;
}
