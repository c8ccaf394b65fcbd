/*
 * MyBatis mapper for user-to-role rows: it lists a user's roles as maps and deletes all of one
 * user's role rows at once.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallUserRoleEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MallUserRoleMapper extends BaseDao<MallUserRoleEntity, Integer> {

    List<Map<String, Object>> getUserRoleList(@Param("userId") String userId);

    int deleteByUserId(@Param("userId") String userId);
}
