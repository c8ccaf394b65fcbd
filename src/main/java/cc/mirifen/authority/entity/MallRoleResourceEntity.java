/*
 * Plain Lombok bean with one row per role and resource pair.
 */
package cc.mirifen.authority.entity;

import lombok.Data;

/**
 * 角色的资源（表 mall_role_resource）
 */
@Data
public class MallRoleResourceEntity {
    private Integer id;
    private Integer roleId;
    private Integer resourceId;
    /** 1 全选 2 半选（有部分下级） */
    private Integer hasRight;
}
