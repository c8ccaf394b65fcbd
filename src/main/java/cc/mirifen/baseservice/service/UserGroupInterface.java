/*
 * Declares user-group management (delete, save, fetch, paged listing and status change) alongside
 * lookups that map user ids to Dingding ids, Dingding union ids, mobile numbers, a nickname or a
 * user entity.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.MallSysUserEntity;
import cc.mirifen.baseservice.entity.UserGroupEntity;
import cc.mirifen.baseservice.entity.UserGroupVo;
import cc.mirifen.baseservice.model.sms.UserGroupQueryVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.List;

public interface UserGroupInterface {
	/**
	 * Takes a primitive int, so it cannot receive null, while the other group methods take
	 * Integer.
	 */
	public BaseJsonVo deleteGroup(int groupId);

	public BaseJsonVo saveGroup(UserGroupEntity entity);

	public UserGroupEntity getGroup(Integer groupId);

	public PageInfo<UserGroupVo> getUserGroupList(UserGroupQueryVo vo);

	public BaseJsonVo updateStatus(Integer groupId, Integer status, Integer userId);

	/**
	 * Each id lookup is overloaded, taking either a List or a single String; how ids are laid out
	 * inside that String is left to the implementation.
	 */
	public List<String> getDingdingIdsByUserIds(List<String> userIds);

	public List<String> getDingdingIdsByUserIds(String userIds);

	public List<String> getDingdingUnionIdsByUserIds(List<String> userIds);

	/**
	 * 获取用户钉钉unionid
	 * @param userIds
	 * @return
	 */
	public List<String> getDingdingUnionIdsByUserIds(String userIds);

	public List<String> getMobilesByUserIds(List<String> userIds);

	public List<String> getMobilesByUserIds(String userIds);

	public String getUserNickByUserId(String userId);


	public MallSysUserEntity getUserByUserId(String id);
}
