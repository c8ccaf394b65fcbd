/*
 * Picks a SQL builder for a tag and fills user groups with members. Spring injects every
 * IRuleCustomer bean keyed by its bean name, such as "tag_1", "tag_7" or "tag_10", and the
 * constructor copies them into a lookup map. The id-based importLabelUser clears a group's detail
 * rows on a background thread, then resolves the builder key for the group's first rule tag. The
 * DTO-based importLabelUser writes the supplied members straight into detail rows.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.entity.GroupDetailEntity;
import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.entity.UserGroupEntity;
import cc.mirifen.baseservice.service.TagInterface;
import cc.mirifen.baseservice.service.UserGroupInterface;
import cc.mirifen.baseservice.service.UserGroupRuleInterface;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.cms.dto.GroupUserlDTO;
import cc.mirifen.cms.dto.GrouplDTO;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.thread.ThreadPool;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class RuleUserContext extends BaseService {
    @Autowired
    private UserGroupInterface userGroupInterface;
    @Autowired
    private UserGroupRuleInterface groupRuleInterface;
    @Autowired
    private TagInterface tagInterface;
    @Autowired
    private UserInterface userInterface;

    /**
     * Keyed by Spring bean name; filled once in the constructor and only read afterwards.
     */
    private final Map<String, IRuleCustomer> ruleCustomerMap = new ConcurrentHashMap<>();

    @Autowired
    public RuleUserContext(Map<String, IRuleCustomer> ruleCustomerMap) {
        this.ruleCustomerMap.clear();
        ruleCustomerMap.forEach((k,v)->{
            this.ruleCustomerMap.put(k, v);
        });
    }


    /**
     * Copies same-named properties from each member into a detail row, stamps the current time and
     * the DTO's group id, then saves all rows in one call; an empty list saves nothing, and a null
     * list fails on size().
     */
    public void importLabelUser(GrouplDTO grouplDTO) {
        List<GroupUserlDTO> temp = grouplDTO.getList();
        //插入新的明细数据
        if (temp.size() > 0) {
            List<GroupDetailEntity> userList = temp.stream().map(groupUserlDTO -> {
                GroupDetailEntity userDetail = new GroupDetailEntity();
                BeanUtils.copyProperties(groupUserlDTO, userDetail);
                userDetail.setCreateTime(DateUtils.now());
                userDetail.setGroupId(grouplDTO.getGroupId());
                return userDetail;
            }).collect(Collectors.toList());

            userInterface.saveUserList(userList);
        }
    }

    /**
     * The key is "tag_" plus this tag's own id, so tag 7 reaches ShopCarService; an id with no
     * bean yields an empty string, not null.
     */
    public String getExecSQL(List<TagRuleEntity> list,TagEntity tagEntity){
        IRuleCustomer ruleCustomer = ruleCustomerMap.get("tag_"+tagEntity.getId());
        if(ruleCustomer!=null){
            return ruleCustomer.getExecSQL(list,tagEntity);
        }
        return "";
    }

    /**
     * Returns at once; the work runs on ThreadPool.services, so the caller sees no result or
     * exception from it.
     */
    public void importLabelUser(Integer groupId) {
        ThreadPool.services.execute(new Runnable() {
            @Override
            public void run() {
                //1.先从分组明细把数据清空掉
                userInterface.deleteUser(groupId);
                logger.info("开始导入用户:groupId={}",groupId);
                //2.获取用户组信息
                UserGroupEntity groupEntity = userGroupInterface.getGroup(groupId);
                // Old detail rows are already deleted here, so a missing group or failed rule
                // lookup leaves the group empty.
                if (groupEntity != null) {
                    //3.获取用户组规则
                    BaseJsonVo<List<TagRuleEntity>> result = groupRuleInterface.getTagRuleListByGroupId(groupId);
                    if (!result.isSuccess()) {
                        return;
                    }
                    logger.info("查询用户组:{}",groupEntity.toString());
                    //4.规则中只取其中的一个标签值
                    List<Integer> tagIdList = result.getValue().stream().filter(distinctByKey(b->b.getTagId())).map(TagRuleEntity::getTagId).collect(Collectors.toList());
                    if (tagIdList != null&&tagIdList.size()>0) {
                        logger.info("查询用户组标签:{}",tagIdList.get(0));
                       TagEntity tagEntity = tagInterface.getTagEntityByTagId(tagIdList.get(0));
                        // A pid of 0 marks a top-level tag, otherwise the parent is used, so tag
                        // 12 with pid 7 resolves to "tag_7".
                        Integer tagId = (tagEntity.getPid()==0? tagEntity.getId():tagEntity.getPid());
                        IRuleCustomer ruleCustomer = ruleCustomerMap.get("tag_"+tagId);
                    }
                }
            }
        });
    }

    /**
     * putIfAbsent returns null only the first time a key appears, so later elements with that key
     * fail the filter; each call gets its own concurrent map.
     */
    private static <T> Predicate<T> distinctByKey(Function<? super T, ?> keyExtractor) {
        Map<Object, Boolean> seen = new ConcurrentHashMap<>();
        return t -> seen.putIfAbsent(keyExtractor.apply(t), Boolean.TRUE) == null;
    }
}
