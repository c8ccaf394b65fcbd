package cc.mirifen.baseservice.dao;

import cc.mirifen.baseservice.entity.MallSysUserEntity;
import cc.mirifen.baseservice.entity.UserGroupEntity;
import cc.mirifen.baseservice.model.sms.UserGroupQueryVo;
import cc.mirifen.framework.core.baseclass.BaseDao;

import java.util.List;

import org.apache.ibatis.annotations.Mapper;
import org.apache.ibatis.annotations.Param;

/**
 * Groups plus user lookups for DingTalk ids, mobile numbers and nicknames.
 */
@Mapper
public interface UserGroupMapper extends BaseDao<UserGroupEntity, Integer> {

	/**
	 * 获取指定的用户组列表
	 *
	 * @param queryVo 参数
	 * @return 组
	 */
	List<UserGroupEntity> getUserGroupList(UserGroupQueryVo queryVo);

	/**
	 * 获取钉钉openid
	 * @param userIds 用户id集合
	 * @return 钉钉openid
	 */
	List<String> getDingdingIdsByUserIds(List<String> userIds);

	/**
	 * 获取钉钉unionid
	 * @param userIds 用户id集合
	 * @return 钉钉unionid
	 */
	List<String> getDingdingUnionIdsByUserIds(List<String> userIds);

	/**
	 * 获取用户电话
	 * @param userIds 用户id集合
	 * @return 电话集合
	 */
	List<String> getMobilesByUserIds(List<String> userIds);

	/**
	 * 通过用户ID获取用户昵称
	 * @param userId
	 * @return 昵称
	 */
	String getUserNickByUserId(@Param("userId") String userId);

	MallSysUserEntity getUserByUserId(@Param("userId") String userId);
}
