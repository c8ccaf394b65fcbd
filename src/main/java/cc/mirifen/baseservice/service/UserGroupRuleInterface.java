/*
 * Declares operations on rules tied to a group id: lookups, status change, deletion by rule or
 * group, and saving one rule or a list, with most results wrapped in BaseJsonVo.
 */
package cc.mirifen.baseservice.service;

import cc.mirifen.baseservice.entity.TagRuleDo;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.model.sms.TagRuleVo;
import cc.mirifen.framework.common.vo.BaseJsonVo;

import java.util.List;

public interface UserGroupRuleInterface {
        /**
         * Returns a bare list rather than a BaseJsonVo, unlike the other group lookups here.
         */
        List<TagRuleDo> getTagRuleDoListByGroupId(Integer groupId);

        BaseJsonVo<List<TagRuleEntity>> getTagRuleListByGroupId(Integer groupId);

        BaseJsonVo updateRuleStatus(Integer ruleId);

        BaseJsonVo deleteRule(Integer id);

        BaseJsonVo deleteRuleByGroupId(Integer groupId);

        BaseJsonVo<List<TagRuleVo>> getRuleVoList(Integer groupId);

        BaseJsonVo saveRule(TagRuleEntity tagRuleEntity);

        /**
         * The compiler picks between the two saveRule overloads by the argument's static type.
         */
        BaseJsonVo saveRule(List<TagRuleEntity> list);
    }
