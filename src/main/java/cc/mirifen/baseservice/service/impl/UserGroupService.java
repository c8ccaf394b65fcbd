/*
 * Manages user groups through the mapper: it validates and saves groups, deletes them, reads one
 * group through a cache, pages the group list into display objects and records status changes.
 * saveGroup does both update and insert, and which one it does depends on whether the id is set
 * and non-zero. The group recount in UserService relies on the update path. The remaining methods
 * turn user ids into contact data (Dingding ids, union ids, mobiles, nickname, user entity). Each
 * string overload splits a comma list and delegates to its list overload.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.constant.GroupTypeEnum;
import cc.mirifen.baseservice.constant.MessageTypeEnum;
import cc.mirifen.baseservice.dao.UserGroupMapper;
import cc.mirifen.baseservice.entity.MallSysUserEntity;
import cc.mirifen.baseservice.entity.UserGroupEntity;
import cc.mirifen.baseservice.entity.UserGroupVo;
import cc.mirifen.baseservice.model.sms.UserGroupQueryVo;
import cc.mirifen.baseservice.service.UserGroupInterface;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;
import com.google.code.ssm.api.ParameterValueKeyProvider;
import com.google.code.ssm.api.ReadThroughSingleCache;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service
public class UserGroupService extends BaseService implements UserGroupInterface {

    @Autowired
    private UserGroupMapper userGroupMapper;

    @Override
    public BaseJsonVo deleteGroup(int groupId) {
        // Looking the group up first lets a missing group be reported apart from a delete that
        // affects no rows.
        UserGroupEntity temp = userGroupMapper.selectByPrimaryKey(groupId);
        if (temp == null) {
            return BaseJsonVo.error("无效的用户组!");
        }
        int result = userGroupMapper.deleteByPrimaryKey(groupId);
        return result > 0 ? BaseJsonVo.success("删除成功") : BaseJsonVo.error("删除失败，请稍后重试");
    }

    /**
     * An id that is null or 0 means a new group, and any other id means an update. The update path
     * returns straight after updateByPrimaryKeySelective, which writes only non-null fields, so
     * the defaults set further down apply only to inserts.
     */
    @Override
    @Transactional
    public BaseJsonVo saveGroup(UserGroupEntity group) {
        //1 更新
        if (group.getId() != null && group.getId() != 0) {
            //更新判断是否重复,根据名称判断组名称是否重复
            if (StringUtils.isNotEmpty(group.getUserGroupName())) {
                UserGroupEntity userGroup = new UserGroupEntity();
                userGroup.setUserGroupName(group.getUserGroupName());
                {
                    //组名称重复性判断..如果组名称有修改,判断新的组名称在库中是否存在,如果存在,判断是否为当前需要修改的组名称重复
                    UserGroupEntity isDuplicate = userGroupMapper.getSingle(userGroup);
                    // A name match counts as a duplicate only when it belongs to another id.
                    // Renaming group 5 to its own name finds id 5 and passes, while a name held by
                    // group 7 is rejected. An empty name skips the check, as with the partial
                    // updates sent by UserService.
                    if (isDuplicate != null && isDuplicate.getId().intValue() != group.getId().intValue()) {
                        return BaseJsonVo.error("组名称重复,保存失败");
                    }
                }
            }
            userGroupMapper.updateByPrimaryKeySelective(group);
            // Reports success without checking how many rows the update affected.
            return BaseJsonVo.success("保存成功!");
        } else {
            //新增，判断是否重复,根据名称判断组名称是否重复
            UserGroupEntity dbGroup = new UserGroupEntity();
            dbGroup.setUserGroupName(group.getUserGroupName());
            // On insert the name check runs even when the name is null.
            UserGroupEntity getDbGroup = userGroupMapper.getSingle(dbGroup);
            if (getDbGroup != null) {
                return BaseJsonVo.error("组名称重复,保存失败");
            }
        }
        // A new group starts with zero members, status 0 (listed as 未更新), a send count of zero and
        // the SMS message type. Any values the caller put in these fields are overwritten.
        group.setCreateTime(DateUtils.now());
        group.setNum(0);
        group.setStatus(0);
        group.setSendNum(0);
        group.setMessageType(MessageTypeEnum.SMS.getValue());
        int result = userGroupMapper.insert(group);
        return result > 0 ? BaseJsonVo.success("") : BaseJsonVo.error("保存失败");
    }

    /**
     * A read-through cache keyed by groupId with expiration 80. saveGroup, deleteGroup and
     * updateStatus in this class do not touch the cache, so a read can return the entity as it was
     * cached until the entry expires.
     */
    @ReadThroughSingleCache(namespace = "UserGroupService.getGroup", expiration = 80)
    @Override
    public UserGroupEntity getGroup(@ParameterValueKeyProvider Integer groupId) {
        return userGroupMapper.selectByPrimaryKey(groupId);
    }

    @Override
    public PageInfo<UserGroupVo> getUserGroupList(UserGroupQueryVo userGroupQuery) {
        // A null query or missing page fields default to page 1 with 20 rows. startPage pages the
        // next mapper query, so that query must follow directly.
        Page page = PageHelper.startPage(userGroupQuery == null || userGroupQuery.getCurrentPage() == null ? 1 : userGroupQuery.getCurrentPage(),
                userGroupQuery == null || userGroupQuery.getPageSize() == null ? 20 : userGroupQuery.getPageSize());
        page.setOrderBy("ID desc");
        List<UserGroupEntity> list = userGroupMapper.getUserGroupList(userGroupQuery);
        List<UserGroupVo> result = new ArrayList<>();
        for (UserGroupEntity item : list) {
            UserGroupVo temp = new UserGroupVo();
            BeanUtils.copyProperties(item, temp);
            temp.setGroupTypeName(GroupTypeEnum.getName(item.getGroupType()));
            temp.setMessageTypeName(MessageTypeEnum.getName(item.getMessageType()));
            // Status 1, which UserService sets when it recounts a group, shows as 已更新, and any
            // other value shows as 未更新.
            temp.setStatusName(item.getStatus() == 1 ? "已更新" : "未更新");
            result.add(temp);
        }
        // The page info is built from the mapper's page so it keeps the totals, and then its
        // entity list is replaced with the converted VOs.
        PageInfo pg = page.toPageInfo();
        pg.setList(result);
        return pg;
    }

    @Override
    public BaseJsonVo updateStatus(Integer groupId, Integer status, Integer groupType) {
        // status must be non-null because it is compared as an int. When status is 0, groupId must
        // name an existing row, since that row's send count is read.
        UserGroupEntity result = userGroupMapper.selectByPrimaryKey(groupId);
        UserGroupEntity update = new UserGroupEntity();
        update.setId(groupId);
        update.setStatus(status);
        update.setUpdateTime(DateUtils.now());
        // Resetting the status to 0 counts one more send: a null count becomes 1 and a count of 4
        // becomes 5. Other statuses leave the count unchanged.
        if (status == 0) {
            update.setSendNum(result.getSendNum() == null ? 1 : result.getSendNum() + 1);
        }
        // The success result carries the affected row count, so an update of 0 rows still reports
        // success.
        return BaseJsonVo.success(userGroupMapper.updateByPrimaryKeySelective(update));
    }

    @Override
    public List<String> getDingdingIdsByUserIds(List<String> userIds) {
        return userGroupMapper.getDingdingIdsByUserIds(userIds);
    }

    @Override
    public List<String> getDingdingIdsByUserIds(String userIds) {
        // Splits on commas without trimming: "a, b" gives "a" and " b", and "" gives a single
        // empty id. The other string overloads behave the same way.
        return getDingdingIdsByUserIds(Arrays.asList(userIds.split(",")));
    }

    @Override
    public List<String> getDingdingUnionIdsByUserIds(List<String> userIds) {
        return userGroupMapper.getDingdingUnionIdsByUserIds(userIds);
    }

    @Override
    public List<String> getDingdingUnionIdsByUserIds(String userIds) {
        return getDingdingUnionIdsByUserIds(Arrays.asList(userIds.split(",")));
    }

    @Override
    public List<String> getMobilesByUserIds(List<String> userIds) {
        return userGroupMapper.getMobilesByUserIds(userIds);
    }

    @Override
    public List<String> getMobilesByUserIds(String userIds) {
        return getMobilesByUserIds(Arrays.asList(userIds.split(",")));
    }

    @Override
    public String getUserNickByUserId(String userId) {
        return userGroupMapper.getUserNickByUserId(userId);
    }

    @Override
    public MallSysUserEntity getUserByUserId(String id) {
        return userGroupMapper.getUserByUserId(id);
    }
}
