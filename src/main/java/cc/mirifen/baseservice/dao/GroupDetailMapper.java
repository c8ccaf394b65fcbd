/*
 * MyBatis mapper for group member rows. Beyond BaseDao, it deletes or counts the members of a
 * group and lists a group's members, with the id always bound as groupId.
 */
package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.GroupDetailEntity;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;
import java.util.Map;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

@Mapper
public interface GroupDetailMapper extends BaseDao<GroupDetailEntity, Integer> {
	
	/*
	 * 通过组id删除组成员
	 * 
	 */
	int deleteByGroupId(@Param("groupId")Integer groupId);
	
	/*
	 * 获取用户组中的用户数
	 */
	int getGroupUserNumber(@Param("groupId")Integer groupId);
	
	/*
	 * 
	 * 获取组成员详情
	 */
	List<GroupDetailEntity> getListForAICall(@Param("groupId")Integer groupId);

    /**
     * Takes no filter and returns each row as an untyped column map.
     */
    List<Map<String, Object>> getMultiGroupDetail();
}
