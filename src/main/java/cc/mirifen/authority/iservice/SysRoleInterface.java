/*
 * Service contract for roles and what they grant: role edits, paged and full role lists, a role's
 * resource rows, and the resource codes a user holds on one page.
 */
package cc.mirifen.authority.iservice;

import cc.mirifen.authority.entity.MallRoleEntity;
import cc.mirifen.authority.entity.MallRoleEntityVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.List;

/**
 * 角色与角色的资源（/role）
 */
public interface SysRoleInterface {
    BaseJsonVo saveMallRole(MallRoleEntity role);

    BaseJsonVo updateMallRole(MallRoleEntity role);

    /** 角色名模糊查询；platformGroupId 为 0 不限公司；userId 不为空时只要该用户的角色 */
    PageInfo<MallRoleEntityVo> getMallRoleList(int pageNum, int pageSize, String roleName, Integer platformGroupId, String userId);

    /**
     * Unpaged and unfiltered, unlike getMallRoleList.
     */
    List<MallRoleEntity> getAllRoles();

    /** 角色的资源行 [MallRoleResourceEntity] */
    BaseJsonVo getRoleResources(Integer roleId);

    /** 删除角色的全部资源 */
    void deleteRoleResource(Integer roleId);

    /** 删除角色及其资源、数据权限与用户关联 */
    void deleteRole(int roleId);

    /** 用户（启用的角色）在页面 pageRouterUrl 下拥有的资源编码；rightType 为资源类型，空为全部 */
    BaseJsonVo getUserRoleRight(String userId, String pageRouterUrl, Integer rightType);
}
