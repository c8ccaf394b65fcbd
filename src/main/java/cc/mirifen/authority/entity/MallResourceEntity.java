/*
 * Resource row for menus and buttons. parentId links a resource to its parent, and Lombok @Data
 * generates the accessors.
 */
package cc.mirifen.authority.entity;

import lombok.Data;

/**
 * 菜单与按钮资源（表 mall_resource）
 */
@Data
public class MallResourceEntity {
    private Integer resourceId;
    private String resourceName;
    /** 1 菜单 2 按钮 */
    private Integer resourceType;
    private Integer parentId;
    private String resourceCode;
    private String pagePath;
    /** 所属系统（服务） */
    private String serviceId;
    private String icon;
    private Integer sort;
}
