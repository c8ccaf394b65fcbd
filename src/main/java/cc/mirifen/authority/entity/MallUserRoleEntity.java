/*
 * Plain Lombok bean with one row per user and role pair.
 */
package cc.mirifen.authority.entity;

import lombok.Data;

/**
 * 用户的角色（表 mall_user_role）
 */
@Data
public class MallUserRoleEntity {
    private Integer id;
    private String userId;
    private Integer roleId;
}
