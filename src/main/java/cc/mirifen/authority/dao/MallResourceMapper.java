/*
 * MyBatis mapper for menu and button resources. Its queries resolve what a user's roles grant: the
 * resource tree for a system, page-level resource codes, and a count for a single code.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallResourceEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MallResourceMapper extends BaseDao<MallResourceEntity, Integer> {

    /** 用户的有效角色授予的资源；serviceId 为空不限系统，withButton 为 false 时只要菜单 */
    List<MallResourceEntity> getUserResources(@Param("userId") String userId, @Param("serviceId") String serviceId,
                                              @Param("withButton") boolean withButton);

    /** 空的条件不过滤；roleId 不为空时只要该角色的资源 */
    List<MallResourceEntity> getResourceList(@Param("resourceName") String resourceName, @Param("resourceType") Integer resourceType,
                                             @Param("parentId") Integer parentId, @Param("roleId") Integer roleId);

    /** 用户的有效角色授予的、页面 pageRouterUrl 的下级资源编码 */
    List<String> getUserPageRights(@Param("userId") String userId, @Param("pageRouterUrl") String pageRouterUrl,
                                   @Param("rightType") Integer rightType);

    /**
     * Returns an int count of matching rows for this user and code, which is zero when none match.
     */
    int countUserResource(@Param("userId") String userId, @Param("resourceCode") String resourceCode);

    /** 页面地址 pageUrl 以其 page_path 结尾的资源，page_path 最长的一个 */
    MallResourceEntity getResourceByPage(@Param("pageUrl") String pageUrl);
}
