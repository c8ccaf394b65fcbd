/*
 * MyBatis mapper for roles: a filtered list returning MallRoleEntityVo rows, which add
 * platformGroupName, and deleteRole, which clears a role together with its links.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallRoleEntity;
import cc.mirifen.authority.entity.MallRoleEntityVo;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MallRoleMapper extends BaseDao<MallRoleEntity, Integer> {

    List<MallRoleEntityVo> getMallRoleList(@Param("roleName") String roleName, @Param("platformGroupId") Integer platformGroupId,
                                           @Param("userId") String userId);

    /** 角色及其资源、数据权限与用户关联 */
    int deleteRole(@Param("roleId") int roleId);
}
