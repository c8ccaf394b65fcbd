/*
 * Bean "tag_9" builds its SQL with RuleBase's list-based day-offset builder, appending one date
 * comparison per rule to the tag template.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 支付时间
 */
@Component("tag_9")
public class OrderPayTimeService extends RuleBase implements IRuleCustomer {

    @Override
    public String getExecSQL(List<TagRuleEntity> list, TagEntity tagEntity) {
        return super.getTimeTypeExecSQL(list, tagEntity);
    }

}
