/*
 * Plain Lombok bean for a group row; resourceId ties the group to one resource.
 */
package cc.mirifen.authority.entity;

import lombok.Data;

/**
 * 资源下的分组（表 mall_resource_group）；组员在 mall_resource_group_user，
 * 组能看到的其他组在 mall_resource_group_relation
 */
@Data
public class MallResourceGroupEntity {
    private Integer groupId;
    private Integer resourceId;
    private String groupName;
}
