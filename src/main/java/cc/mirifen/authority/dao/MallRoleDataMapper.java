/*
 * MyBatis mapper for role data permissions: bulk delete by role and type, and the lookup of a
 * user's role data rows that MallRoleDataService groups by data type.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallRoleDataEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MallRoleDataMapper extends BaseDao<MallRoleDataEntity, Integer> {

    int deleteRoleDatas(@Param("roleId") Integer roleId, @Param("dataType") Integer dataType);

    List<MallRoleDataEntity> getUserRoleDatas(@Param("userId") String userId, @Param("pageRouterUrl") String pageRouterUrl,
                                              @Param("dataType") Integer dataType);
}
