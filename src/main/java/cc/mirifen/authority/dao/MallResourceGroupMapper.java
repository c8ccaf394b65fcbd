/*
 * MyBatis mapper for resource groups, their members, and the groups each one may see. The delete
 * and insert methods come in pairs keyed by groupId, so a caller can replace a group's whole
 * member or relation list by deleting first and then inserting.
 */
package cc.mirifen.authority.dao;

import cc.mirifen.authority.entity.MallResourceGroupEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface MallResourceGroupMapper extends BaseDao<MallResourceGroupEntity, Integer> {

    List<Map<String, Object>> getGroupUsers(@Param("groupId") Integer groupId);

    int deleteGroupUsers(@Param("groupId") Integer groupId);

    int insertGroupUsers(@Param("groupId") Integer groupId, @Param("userIds") List<String> userIds);

    int deleteRelations(@Param("groupId") Integer groupId);

    int insertRelations(@Param("groupId") Integer groupId, @Param("relations") List<String> relations);

    /** 组员、本组的关联与指向本组的关联 */
    int deleteGroupLinks(@Param("groupId") Integer groupId);

    List<MallResourceGroupEntity> getVisibleGroups(@Param("resourceId") Integer resourceId, @Param("groupId") Integer groupId);
}
