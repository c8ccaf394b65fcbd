/*
 * Bean "tag_8" delegates to RuleBase's equality builder: one rendered template per rule, EQUAL
 * rules adding a quoted match, joined by UNION.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;

import java.util.List;

import org.springframework.stereotype.Component;

/**
 * 购买产品品类
 */
@Component("tag_8")
public class ProductService extends RuleBase implements IRuleCustomer {
    @Override
    public String getExecSQL(List<TagRuleEntity> list, TagEntity tagEntity){
        return super.getEqualsExecSQL(list, tagEntity);
    }

}
