/*
 * MyBatis mapper for role-to-resource rows; deleteByRoleId clears every resource of one role in a
 * single call.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallRoleResourceEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MallRoleResourceMapper extends BaseDao<MallRoleResourceEntity, Integer> {

    int deleteByRoleId(@Param("roleId") Integer roleId);
}
