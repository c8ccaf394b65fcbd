/*
 * Plain Lombok bean. dataType is an Integer, so compare it with RoleDataType.getValue().
 */
package cc.mirifen.authority.entity;

import lombok.Data;

/**
 * 角色的数据权限（表 mall_role_data）
 */
@Data
public class MallRoleDataEntity {
    private Integer id;
    private Integer roleId;
    /** 数据id，"0" 为全部 */
    private String dataId;
    /** RoleDataType */
    private Integer dataType;
}
