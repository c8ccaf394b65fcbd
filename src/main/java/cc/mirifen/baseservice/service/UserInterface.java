/*
 * Declares operations on users kept per group: deleting a group's users, recounting group sizes,
 * paged lookups by group id, saving user lists, storing a push status and building content
 * parameters from a message.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.GroupDetailEntity;
import cc.mirifen.baseservice.entity.GroupDetailExportVo;
import cc.mirifen.baseservice.entity.GroupDetailQuery;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import com.github.pagehelper.PageInfo;

import java.util.LinkedHashMap;
import java.util.List;

public interface UserInterface {
    void savePushStatus(Integer userId, int status);

    /**
     * A LinkedHashMap keeps its entries in insertion order.
     */
    BaseJsonVo<LinkedHashMap<String, String>> getContentParaMap(UserMessageVo userMessage);

    /**
     * 根据用户组ID删除用户
     */
    public BaseJsonVo deleteUser(Integer groupId);


    BaseJsonVo updateAllGroupNum();

    BaseJsonVo updateGroupNum(int groupId);

    /**
     * Overload that takes the count explicitly, beside the form given only a group id.
     */
    BaseJsonVo updateGroupNum(int groupId, int num);

    PageInfo<GroupDetailEntity> getUserByGroupId(GroupDetailQuery groupDetailQuery);

    /**
     * Takes the same query type and returns the same page type as getUserByGroupId.
     */
    PageInfo<GroupDetailEntity> getUserByGroupIdForAICall(GroupDetailQuery groupDetailQuery);

    BaseJsonVo saveUserList(List<GroupDetailEntity> list);


    // 用户列表（导入创建用户）
    BaseJsonVo saveUserList4Import(List<GroupDetailExportVo> list);


}
