/*
 * Maintains rows that tie a message class id and an optional push id to a target user id, all read
 * through the mapper's query-by-example getList. When no push id is given, getList results are
 * narrowed to rows with an empty push id, so class-level rows and push-scoped rows are handled
 * apart. saveMessageUsers and deleteMessageClassUsers delete through the bean fetched from the
 * Spring context. subscribeMessageClass deletes rows directly through the mapper. Each write
 * method runs in one transaction.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.dao.PortalMessageClassUserMapper;
import cc.mirifen.baseservice.entity.PortalMessageClassUserEntity;
import cc.mirifen.baseservice.service.PortalMessageClassUserInterface;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;
import cc.mirifen.framework.core.database.util.SpringContextUtil;

import com.github.pagehelper.util.StringUtil;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import javax.annotation.Resource;

import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;
import org.thymeleaf.util.StringUtils;

@Service
public class PortalMessageClassUserService extends BaseService<PortalMessageClassUserEntity,Integer> implements PortalMessageClassUserInterface {
    @Resource
    private PortalMessageClassUserMapper portalMessageClassUserMapper;

    @Override
    @Transactional
    public BaseJsonVo saveMessageUsers(List<PortalMessageClassUserEntity> users, String classMessageId,String pushId) {
        // A null or empty list returns success without touching storage, so passing no users never
        // clears existing rows.
        if (users == null || users.size() == 0 || StringUtils.isEmpty(classMessageId)) {
            return BaseJsonVo.success("没有需要保存的数据");
        }
        PortalMessageClassUserEntity search = new PortalMessageClassUserEntity();
        search.setMessageClassId(classMessageId);
        search.setPushId(pushId);
        List<PortalMessageClassUserEntity> lst = portalMessageClassUserMapper.getList(search);
        // Without a push id, only rows whose push id is empty survive, so push-scoped rows are
        // never deleted here.
        if(StringUtil.isEmpty(pushId))
            lst = lst.stream().filter(c -> StringUtil.isEmpty(c.getPushId())).collect(Collectors.toList());
        for(PortalMessageClassUserEntity item : lst)
        {
            // A stored row whose id matches no incoming id is deleted. Example: stored ids 1, 2, 3
            // and incoming ids 2 and null delete 1 and 3. New rows have null ids, so they never
            // protect a stored row.
            if(users.stream().filter(c -> item.getId().equals(c.getId())).count() == 0) {
                // Deletion goes through the Spring-managed bean rather than this, so the call
                // passes through whatever the container wraps around it.
                SpringContextUtil.getBean(this.getClass()).deleteByPrimaryKey(item.getId());
            }
        }
        for(PortalMessageClassUserEntity item : users){
            // Items keep whatever push id they arrived with; only the class id is overwritten.
            item.setMessageClassId(classMessageId);
            // Items with an empty target user are neither inserted nor updated. If such an item
            // has an id, the delete pass above has still kept its stored row.
            if(StringUtil.isNotEmpty(item.getToUserId())) {
                // A null id marks a new row, which gets a creation time and is inserted. Any other
                // row gets a selective update.
                if (item.getId() == null) {
                    item.setCreateTime(new Date());
                    portalMessageClassUserMapper.insertSelective(item);
                } else {
                    portalMessageClassUserMapper.updateByPrimaryKeySelective(item);
                }
            }
        }

        return BaseJsonVo.success("保存成功");
    }

    @Override
    public List<PortalMessageClassUserEntity> getMessageClassUsers(String messageClassId,String pushId) {
        PortalMessageClassUserEntity search = new PortalMessageClassUserEntity();
        search.setMessageClassId(messageClassId);
        search.setPushId(pushId);
        List<PortalMessageClassUserEntity> lst = portalMessageClassUserMapper.getList(search);
        // The same push-id narrowing as in saveMessageUsers decides which rows are returned.
        if(StringUtil.isEmpty(pushId))
            lst = lst.stream().filter(c -> StringUtil.isEmpty(c.getPushId())).collect(Collectors.toList());
        return lst;
    }

    @Override
    @Transactional
    public BaseJsonVo deleteMessageClassUsers(String messageClassId,String pushId) {
        PortalMessageClassUserEntity search = new PortalMessageClassUserEntity();
        search.setMessageClassId(messageClassId);
        search.setPushId(pushId);
        List<PortalMessageClassUserEntity> lst = portalMessageClassUserMapper.getList(search);
        if(StringUtil.isEmpty(pushId))
            lst = lst.stream().filter(c -> StringUtil.isEmpty(c.getPushId())).collect(Collectors.toList());
        // Each matched row is deleted one at a time by primary key.
        for(PortalMessageClassUserEntity item : lst) {
            SpringContextUtil.getBean(this.getClass()).deleteByPrimaryKey(item.getId());
        }
        return BaseJsonVo.success("删除成功");
    }

    @Override
    @Transactional
    public BaseJsonVo subscribeMessageClass(String classMessageIds, String userId,String userName) {
        // An empty user id is rejected before anything is deleted.
        if(StringUtils.isEmpty(userId))
        {
            return BaseJsonVo.error("用户ID不能为空");
        }

        PortalMessageClassUserEntity item = new PortalMessageClassUserEntity();
        item.setToUserId(userId);
        // Every class-level row for this user is deleted; rows tied to a push stay.
        List<PortalMessageClassUserEntity> existList = portalMessageClassUserMapper.getList(item);
        existList = existList.stream().filter(c -> StringUtil.isEmpty(c.getPushId())).collect(Collectors.toList());
        for(PortalMessageClassUserEntity existItem : existList)
        {
            portalMessageClassUserMapper.deleteByPrimaryKey(existItem.getId());
        }

        // Null or empty input leaves the user with no class-level rows. With "a,,b", the empty
        // entry is skipped and rows for a and b are inserted.
        if(!StringUtils.isEmpty(classMessageIds)) {
            String[] classMessageIdArr = classMessageIds.split(",");
            for (String classMessageId : classMessageIdArr) {
                if (!StringUtils.isEmpty(classMessageId)) {
                    // The same entity object is reused for each insert; id, class id, time and
                    // name are reset each time.
                    item.setId(null);
                    item.setMessageClassId(classMessageId);
                    item.setCreateTime(new Date());
                    item.setToUserName(userName);
                    // Each insert keeps the user id set at the top and sets no push id.
                    portalMessageClassUserMapper.insertSelective(item);
                }
            }
        }
        return BaseJsonVo.success("保存成功");
    }

    @Override
    public List<PortalMessageClassUserEntity> getMessageClassListByUser(String userId) {
        PortalMessageClassUserEntity item = new PortalMessageClassUserEntity();
        item.setToUserId(userId);
        // No push-id filter is applied, so both class-level and push-scoped rows for the user are
        // returned.
        return portalMessageClassUserMapper.getList(item);
    }
}
