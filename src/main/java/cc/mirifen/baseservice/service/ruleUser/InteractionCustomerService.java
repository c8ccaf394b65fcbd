/*
 * Bean "tag_11" builds no SQL; instead it resolves a date window from the rules and, on a pool
 * thread, loads matching customers from the interaction service and saves them as group members.
 * getExecSQL appends comparison text to the tag template, then hands the rules and tag to
 * saveData, which appends the same text again while reading the window bounds. Both steps write to
 * the same TagEntity, the second one concurrently with whatever the caller does after the empty
 * return.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.constant.RuleTypeEnum;
import cc.mirifen.baseservice.entity.GroupDetailEntity;
import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.apiinvoke.cms.InteractionInvoke;
import cc.mirifen.cms.dto.GroupUserlDTO;
import cc.mirifen.framework.common.utils.date.DateUtils;
import cc.mirifen.framework.common.utils.string.StringUtils;
import cc.mirifen.framework.common.utils.thread.ThreadPool;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 互动
 */
@Component("tag_11")
public class InteractionCustomerService extends RuleBase implements IRuleCustomer {

    @Autowired
    private InteractionInvoke interactionInvoke;

    @Autowired
    private UserInterface userInterface;

    @Override
    public String getExecSQL(List<TagRuleEntity> list, TagEntity tagEntity) {
        Map<String, String> map = new HashMap<>();
        list.forEach(tagRuleEntity -> logger.info(tagRuleEntity.toString()));
        for (TagRuleEntity tagRuleEntity : list) {
            if (StringUtils.isNotEmpty(tagEntity.getTempSql())) {
                if (tagRuleEntity.getRuleType() == RuleTypeEnum.GREATER.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} > greater ");
                    map.put("greater", tagRuleEntity.getRuleValue());
                } else if (tagRuleEntity.getRuleType() == RuleTypeEnum.IS_GREATER.getValue()) {
                    map.put("greater", tagRuleEntity.getRuleValue());
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} >= greater ");
                }
                if (tagRuleEntity.getRuleType() == RuleTypeEnum.LESS.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} < less ");
                    map.put("less", tagRuleEntity.getRuleValue());
                } else if (tagRuleEntity.getRuleType() == RuleTypeEnum.IS_LESS.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} <= less ");
                    map.put("less", tagRuleEntity.getRuleValue());
                }
                map.put("filterField", tagEntity.getFilterField());
                map.put("source", tagEntity.getSource());
                map.put("platformGroupId", "1000");
                map.put("platformId", "1");
            }
        }
        // Runs asynchronously, so the caller gets the empty string at once without waiting for the
        // save.
        saveData(list, tagEntity);
        return "";
    }

    /**
     * The task captures list and tagEntity by reference, so changes the caller makes to them
     * before the task runs are seen by it.
     */
    private void saveData(final List<TagRuleEntity> list, final TagEntity tagEntity) {
        ThreadPool.services.execute(new Runnable() {
            @Override
            public void run() {
                // The default window runs from two days ago to now; rules below can move either
                // bound.
                String start = DateUtils.formatDate(DateUtils.getAddDateByDay(DateUtils.now(), -2), "");
                String end = DateUtils.formatDate(DateUtils.now(), "");
                for (TagRuleEntity tagRuleEntity : list) {
                    if (StringUtils.isNotEmpty(tagEntity.getTempSql())) {
                        if (tagRuleEntity.getRuleType() == RuleTypeEnum.GREATER.getValue()) {
                            tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} > greater ");
                            // GREATER moves start only when the rule date lies after the
                            // two-day-old default, so the window never starts earlier than that;
                            // IS_GREATER sets start unconditionally.
                            if (DateUtils.getDateFromString(tagRuleEntity.getRuleValue()).after(DateUtils.getAddDateByDay(DateUtils.now(), -2))) {
                                start = tagRuleEntity.getRuleValue();
                            }
                        } else if (tagRuleEntity.getRuleType() == RuleTypeEnum.IS_GREATER.getValue()) {
                            tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} >= greater ");
                            start = tagRuleEntity.getRuleValue();
                        }
                        if (tagRuleEntity.getRuleType() == RuleTypeEnum.LESS.getValue()) {
                            tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} < less ");
                            // LESS and IS_LESS set end to the rule value directly; with several
                            // rules the last one wins.
                            end = tagRuleEntity.getRuleValue();
                        } else if (tagRuleEntity.getRuleType() == RuleTypeEnum.IS_LESS.getValue()) {
                            tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} <= less ");
                            end = tagRuleEntity.getRuleValue();
                        }
                    }
                }
                // Nothing is saved unless the call reports success.
                BaseJsonVo<List<GroupUserlDTO>> result = interactionInvoke.getCustomerInteractionList(0, 0, end, start);
                if (result.isSuccess()) {
                    List<GroupUserlDTO> userList = result.getValue();
                    List<GroupDetailEntity> tempList = new ArrayList<>();
                    int i = 0;
                    for (GroupUserlDTO groupUserlDTO : userList) {
                        i++;
                        GroupDetailEntity userGroupDetail = new GroupDetailEntity();
                        userGroupDetail.setCreateTime(DateUtils.now());
                        userGroupDetail.setCustomerId(groupUserlDTO.getCustomerId());
                        userGroupDetail.setEmail("");
                        // Every member takes the first rule's group id, so a non-empty user result
                        // requires a non-empty rule list.
                        userGroupDetail.setGroupId(list.get(0).getGroupId());
                        userGroupDetail.setMobile(groupUserlDTO.getMobile());
                        userGroupDetail.setOpenId(groupUserlDTO.getOpenId());
                        userGroupDetail.setRemark("");
                        tempList.add(userGroupDetail);
                        // Saves in batches of 2000 and starts a fresh list after each; for 4500
                        // users this makes saves of 2000, 2000 and, after the loop, 500.
                        if (i % 2000 == 0) {
                            userInterface.saveUserList(tempList);
                            tempList = new ArrayList<>();
                        }
                    }
                    // Flushes the remainder; skipped when the count was an exact multiple of 2000
                    // or zero.
                    if (tempList.size() > 0) {
                        userInterface.saveUserList(tempList);
                    }
                }
            }
        });
    }

}
