/*
 * Service contract for menu and button resources, and for the per-resource groups that control
 * which groups each group can see. Group editing is split into separate calls. Save the group
 * first to get its groupId, then use that id to replace its members and visible groups.
 */
package cc.mirifen.authority.iservice;

import cc.mirifen.authority.entity.MallResourceEntity;
import cc.mirifen.authority.entity.MallResourceGroupEntity;
import cc.mirifen.baseservice.entity.MallSystemEntity;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 资源与资源分组（/resource、/department）；roleId 不为空时只要该角色的资源
 */
public interface SysResourceInterface {
    /**
     * Wraps the outcome in BaseJsonVo rather than returning the entity.
     */
    BaseJsonVo saveMallResource(MallResourceEntity resource);

    BaseJsonVo updateMallResource(MallResourceEntity resource);

    PageInfo<MallResourceEntity> getMallResourceList(int pageNum, int pageSize, String resourceName, Integer roleId);

    /** 资源可归属的系统 */
    List<MallSystemEntity> getBaseSystem();

    /** 顶级资源 */
    PageInfo<MallResourceEntity> getMallParentResourceList(int pageNum, int pageSize, String resourceName, Integer resourceType, Integer roleId);

    /** resourceId 的下级资源 */
    PageInfo<MallResourceEntity> getMallleafResourceList(int pageNum, int pageSize, Integer resourceId, Integer roleId);

    PageInfo<MallResourceGroupEntity> getResourceGroupList(int pageNum, int pageSize, Integer resourceId);

    /** [{userId, userNick}] */
    BaseJsonVo getResourceGroupUsers(Integer groupId);

    /** 没有 groupId 新建，否则更新 */
    MallResourceGroupEntity saveResourceGroup(MallResourceGroupEntity group);

    /** 换成这些组员（空id略过），返回组员数 */
    int saveResourceGroupUser(Integer groupId, String[] userIds);

    /** 换成这些可见的组（空id略过），返回个数 */
    int saveResourceGroupRelations(Integer groupId, String[] relations);

    /** 删除组及其组员与关联 */
    int delResourceGroup(Integer groupId);

    /**
     * Unpaged list of every group under resourceId.
     */
    List<MallResourceGroupEntity> getAllResourceGroups(Integer resourceId);

    /** resourceId 下 groupId 能看到的组 */
    List<MallResourceGroupEntity> getResourceVisibleGroups(Integer resourceId, Integer groupId);

    /** 用户（启用的角色）是否有编码为 resourceCode 的资源 */
    boolean checkResource(String userId, String resourceCode);

    /** 页面地址以其 pagePath 结尾的资源（多个时取 pagePath 最长的）；没有返回 null */
    MallResourceEntity getMallResource(String pagePath);

    /**
     * Overloaded with getMallResource(String). A bare null argument does not compile, so cast it
     * to pick one.
     */
    MallResourceEntity getMallResource(Integer id);
}
