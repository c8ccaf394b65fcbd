/*
 * Plain Lombok bean for a role; MallRoleEntityVo extends it for list views.
 */
package cc.mirifen.authority.entity;

import lombok.Data;

/**
 * 角色（表 mall_role）
 */
@Data
public class MallRoleEntity {
    private Integer roleId;
    private String roleName;
    /** 1 启用 */
    private Integer status;
    /** 0 为全部公司 */
    private Integer platformGroupId;
}
