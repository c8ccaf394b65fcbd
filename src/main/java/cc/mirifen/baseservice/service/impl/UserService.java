/*
 * Maintains the members of user groups (group detail rows) and keeps each group's member count in
 * step with them. Inserting or deleting members ends in updateGroupNum, which counts rows through
 * GroupDetailMapper and writes the count back through the update path of
 * UserGroupInterface.saveGroup. Before insert, members are completed with contact data fetched
 * from the customer service. Imported rows are copied into entities and go through the same save.
 * getContentParaMap builds a member's message parameters from cash-ticket data stored as JSON in
 * the detail remark.
 */
package cc.mirifen.baseservice.service.impl;

import cc.mirifen.baseservice.constant.GroupTypeEnum;
import cc.mirifen.baseservice.dao.GroupDetailMapper;
import cc.mirifen.baseservice.entity.GroupDetailEntity;
import cc.mirifen.baseservice.entity.GroupDetailExportVo;
import cc.mirifen.baseservice.entity.GroupDetailQuery;
import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.entity.UserGroupEntity;
import cc.mirifen.baseservice.entity.UserGroupVo;
import cc.mirifen.baseservice.entity.UserMessageVo;
import cc.mirifen.baseservice.model.sms.UserGroupQueryVo;
import cc.mirifen.baseservice.service.TagInterface;
import cc.mirifen.baseservice.service.UserGroupInterface;
import cc.mirifen.baseservice.service.UserGroupRuleInterface;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.apiinvoke.cms.CustomerInfoInvoke;
import cc.mirifen.cms.dto.CashticketRemarkVo;
import cc.mirifen.cms.dto.CustomerInfoDTO;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.math.MathUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.vo.BaseJsonVo;
import cc.mirifen.framework.core.baseclass.BaseService;

import com.alibaba.fastjson.JSON;
import com.github.pagehelper.Page;
import com.github.pagehelper.PageHelper;
import com.github.pagehelper.PageInfo;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.BeanUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service
public class UserService extends BaseService implements UserInterface {


    @Autowired
    private GroupDetailMapper groupDetailMapper;
    @Autowired
    private UserGroupInterface userGroupInterface;
    @Autowired
    private CustomerInfoInvoke customerInfoInvoke;
    @Autowired
    private UserGroupRuleInterface groupRuleInterface;
    @Autowired
    private TagInterface tagInterface;

    /**
     * Writes only the push status of one detail row. The result is logged but not returned, so a
     * missing id passes without notice.
     */
    @Override
    public void savePushStatus(Integer id, int pushStatus) {
        GroupDetailEntity groupDetailEntity = new GroupDetailEntity();
        groupDetailEntity.setId(id);
        groupDetailEntity.setPushStatus(pushStatus);
        boolean result  = groupDetailMapper.updateByPrimaryKeySelective(groupDetailEntity)>0;
        logger.info("设置推送状态：{}为{},id={}", pushStatus,result,id);
    }

    /**
     * Returns an empty map unless both the detail id and the group id are set. The values come
     * from the first tag rule of the group whose tag has id 3 or parent id 3 and whose detail row
     * has a non-empty remark, and the loop stops there.
     */
    @Override
    public BaseJsonVo<LinkedHashMap<String,String>> getContentParaMap(UserMessageVo userMessageVo){
        LinkedHashMap<String,String> map = new LinkedHashMap<String,String>();
        if(userMessageVo.getId()!=null){
            if(userMessageVo.getGroupId()!=null){
                BaseJsonVo<List<TagRuleEntity>> baseJsonVo =groupRuleInterface.getTagRuleListByGroupId(userMessageVo.getGroupId());
                if(baseJsonVo.isSuccess()){
                    List<TagRuleEntity> list = baseJsonVo.getValue();
                    for(TagRuleEntity tagRuleEntity:list){
                        TagEntity tagEntity = tagInterface.getTagEntityByTagId(tagRuleEntity.getTagId());
                        if(tagEntity!=null&&(tagEntity.getId()==3||tagEntity.getPid()==3)){//现金券
                            GroupDetailEntity groupDetailEntity = groupDetailMapper.selectByPrimaryKey(userMessageVo.getId());
                            if(groupDetailEntity!=null&&StringUtils.isNotEmpty(groupDetailEntity.getRemark())){
                                CashticketRemarkVo cashticketRemarkVo = JSON.parseObject(groupDetailEntity.getRemark(), CashticketRemarkVo.class);
                                if(cashticketRemarkVo!=null){
                                    if(StringUtils.isNotEmpty(cashticketRemarkVo.getTicketBatchName())){
                                        map.put("ticketBatchName",cashticketRemarkVo.getTicketBatchName());
                                    }
                                    if(cashticketRemarkVo.getEndTime()!=null){
                                        map.put("endTime", DateUtils.formatDate(cashticketRemarkVo.getEndTime(),""));
                                    }
                                    String pre="";
                                    // Builds the rule text. A minimum of 0 gives 无门槛, and a
                                    // minimum of 100 gives 满100.0 because the double is appended.
                                    // minUseamount and discountMode must be non-null here.
                                    if(cashticketRemarkVo.getMinUseamount().doubleValue()==0){//无门槛
                                        pre="无门槛";
                                    }else{//满多少
                                        pre="满"+cashticketRemarkVo.getMinUseamount().doubleValue();
                                    }
                                    if(cashticketRemarkVo.getDiscountMode().shortValue()==0){//0：减 1：折扣
                                        // Mode 0 appends the amount taken off, for example
                                        // 满100.0减20.
                                        pre=pre+"减"+cashticketRemarkVo.getAmount();
                                    }
                                    else if(cashticketRemarkVo.getDiscountMode().shortValue()==1){//0：减 1：折扣
                                        // Mode 1 appends discountAmount divided by 10 with scale
                                        // argument 2, so 85 reads as about 8.5 inside 享…折.
                                        pre=pre+"享"+ MathUtils.divBigDecimal(cashticketRemarkVo.getDiscountAmount(), 10, 2)+"折";
                                    }
                                    // pre is added only when the ticket has an end time, the same
                                    // condition that adds endTime.
                                    if(cashticketRemarkVo.getEndTime()!=null){
                                        map.put("pre",pre);
                                    }
                                }
                                // The break is reached for the first matching tag that has a
                                // remark, even when the JSON parses to null and nothing is added.
                                break;
                            }
                        }
                    }
                }
            }
            // Logs every collected entry in insertion order: ticketBatchName, then endTime, then
            // pre.
            Iterator iter = map.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry entry = (Map.Entry) iter.next();
                String key = (String) entry.getKey();
                String value = (String) entry.getValue();
                logger.info("key:" + key + ";value:" + value);
            }
        }
        return BaseJsonVo.success(map);
    }
    @Override
    public BaseJsonVo deleteUser(Integer groupId) {
        // Removes every member of the group and then recounts, so the stored count becomes
        // whatever the mapper reports for the emptied group.
        groupDetailMapper.deleteByGroupId(groupId);
        updateGroupNum(groupId);
        return BaseJsonVo.success("");
    }

    @Override
    public BaseJsonVo updateAllGroupNum() {
        UserGroupQueryVo userGroupQueryVo = new UserGroupQueryVo();
        // Fetches all groups as one page of up to 999999 rows, passing page 0 explicitly.
        userGroupQueryVo.setPageSize(999999);
        userGroupQueryVo.setCurrentPage(0);
        PageInfo<UserGroupVo> pageInfo = userGroupInterface.getUserGroupList(userGroupQueryVo);
        if (pageInfo != null && pageInfo.getList() != null && pageInfo.getList().size() > 0) {
            for (UserGroupVo groupEntity : pageInfo.getList()) {
                // Only template-type groups are recounted, and other group types keep their stored
                // count.
                if (groupEntity.getGroupType() == GroupTypeEnum.TEMPLATE.getValue()) {//区分规则组和自定义组
                    updateGroupNum(groupEntity.getId());
                }
            }
        }
        return BaseJsonVo.success("");
    }

    @Override
    public BaseJsonVo updateGroupNum(int groupId) {
        UserGroupEntity update = new UserGroupEntity();
        update.setId(groupId);
        update.setNum(groupDetailMapper.getGroupUserNumber(groupId));
        update.setStatus(1);
        update.setUpdateTime(DateUtils.now());
        userGroupInterface.saveGroup(update);
        logger.info("用户组用户数更新成功:{}",update.getNum());
        return BaseJsonVo.success("");
    }

    @Override
    public BaseJsonVo updateGroupNum(int groupId,int num) {
        logger.info("查询用户组用户数:{}",num);
        UserGroupEntity update = new UserGroupEntity();
        update.setId(groupId);
        update.setNum(num);
        userGroupInterface.saveGroup(update);
        logger.info("用户组用户数更新成功:{}",num);

        return BaseJsonVo.success("");
    }


    @Override
    public PageInfo<GroupDetailEntity> getUserByGroupId(GroupDetailQuery groupDetailQuery) {
        // startPage applies only to the next mapper query. The return value of getList is unused
        // because the results fill the returned Page. Only a non-null group id and push status act
        // as filters.
        Page<GroupDetailEntity> page = PageHelper.startPage(groupDetailQuery.getCurrentPage(), groupDetailQuery.getPageSize());
        GroupDetailEntity groupDetailEntity = new GroupDetailEntity();
        if(groupDetailQuery.getGroupId()!=null){
            groupDetailEntity.setGroupId(groupDetailQuery.getGroupId());
        }
        if(groupDetailQuery.getPushStatus()!=null){
            groupDetailEntity.setPushStatus(groupDetailQuery.getPushStatus());
        }
        groupDetailMapper.getList(groupDetailEntity);
        return page.toPageInfo();
    }

    @Override
    public PageInfo<GroupDetailEntity> getUserByGroupIdForAICall(GroupDetailQuery groupDetailQuery) {
        Page<GroupDetailEntity> page = PageHelper.startPage(groupDetailQuery.getCurrentPage(), groupDetailQuery.getPageSize());
        // Uses the same paging pattern, filtered only by group id.
        groupDetailMapper.getListForAICall(groupDetailQuery.getGroupId());
        return page.toPageInfo();
    }

    @Override
    public BaseJsonVo saveUserList(List<GroupDetailEntity> list) {
        if (list != null && list.size() > 0) {
            list.forEach(user -> {
                // A blank customer id or email is stored as an empty string, and the mobile and
                // openId steps below then test the customer id.
                if (StringUtils.isEmpty(user.getCustomerId())) {
                    user.setCustomerId("");
                }
                if (StringUtils.isEmpty(user.getEmail())) {
                    user.setEmail("");
                }
                // A missing mobile is fetched by customer id and stays as it was if the lookup
                // fails. Without a customer id it becomes empty. The openId step follows the same
                // rule with its own lookup.
                if (StringUtils.isEmpty(user.getMobile())) {
                    if (StringUtils.isNotEmpty(user.getCustomerId())) {
                        // A successful result must carry a non-null value, since its mobile is
                        // read directly.
                        BaseJsonVo<CustomerInfoDTO> baseJsonVo = customerInfoInvoke.getCustomerInfo(user.getCustomerId(), 1);
                        if (baseJsonVo.isSuccess()) {
                            user.setMobile(baseJsonVo.getValue().getMobile());
                        }
                    } else {
                        user.setMobile("");
                    }
                }
                if (StringUtils.isEmpty(user.getOpenId())) {
                    if (StringUtils.isNotEmpty(user.getCustomerId())) {
                        BaseJsonVo<CustomerInfoDTO> baseJsonVo = customerInfoInvoke.getCustomerInfo(user.getCustomerId(), 1);
                        if (baseJsonVo.isSuccess()) {
                            user.setOpenId(baseJsonVo.getValue().getOpenId());
                        }
                    } else {
                        user.setOpenId("");
                    }
                }
                // Every row gets the current time as its creation time, replacing any time that
                // was passed in.
                user.setCreateTime(DateUtils.now());
                logger.info("用户组用户:{}", user.toString());
            });
        }
        // The whole batch is treated as belonging to the group of its first item, and only that
        // group is recounted. An empty or null list saves nothing.
        if (list == null || list.size() == 0) {
            return BaseJsonVo.error("保存失败");
        }
        Integer groupId = list.get(0).getGroupId();
        BaseJsonVo baseJsonVo = groupDetailMapper.batchInsert(list) > 0 ? BaseJsonVo.success("") : BaseJsonVo.error("保存失败");
        // The recount runs even when the batch insert reports zero rows.
        updateGroupNum(groupId);
        return baseJsonVo;
    }

    @Override
    public BaseJsonVo saveUserList4Import(List<GroupDetailExportVo> list) {
        // Copies same-named properties from each import row and saves them through saveUserList,
        // so imported rows get the same defaults, lookups and recount. The list must be non-null.
        List<GroupDetailEntity> result = new ArrayList<>();
        result.addAll(list.stream().map(item -> {
            GroupDetailEntity groupDetailEntity = new GroupDetailEntity();
            BeanUtils.copyProperties(item,groupDetailEntity);
            return groupDetailEntity;
        }).collect(Collectors.toList()));
        return saveUserList(result);
    }
}
