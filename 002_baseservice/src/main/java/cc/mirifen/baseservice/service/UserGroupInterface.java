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
	 * Takes a primitive int, so a null id cannot be passed, unlike getGroup, which takes Integer.
	 */
	public BaseJsonVo deleteGroup(int groupId);

	public BaseJsonVo saveGroup(UserGroupEntity entity);

	public UserGroupEntity getGroup(Integer groupId);

	public PageInfo<UserGroupVo> getUserGroupList(UserGroupQueryVo vo);

	/**
	 * Parameters start with capitals, unlike the rest of this interface.
	 */
	public BaseJsonVo updateStatus(Integer GroupId, Integer Status, Integer userId);

	/**
	 * Each lookup has a list form taking user ids and a String form taking a group id; same name,
	 * different meaning of the argument.
	 */
	public List<String> getDingdingIdsByUserIds(List<String> userIds);

	public List<String> getDingdingIdsByUserIds(String groupId);

	public List<String> getDingdingUnionIdsByUserIds(List<String> userIds);

	/**
	 * 获取用户钉钉unionid
	 * @param groupId
	 * @return
	 */
	public List<String> getDingdingUnionIdsByUserIds(String groupId);

	public List<String> getMobilesByUserIds(List<String> userIds);

	public List<String> getMobilesByUserIds(String groupId);

	public String getUserNickByUserId(String userId);


	public MallSysUserEntity getUserByUserId(String id);
}
