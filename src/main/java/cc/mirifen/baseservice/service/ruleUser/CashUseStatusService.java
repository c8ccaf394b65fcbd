/*
 * Bean "tag_6" hands its rules to RuleBase's equality builder, so the returned SQL is one rendered
 * template per rule joined by UNION; only EQUAL rules add a quoted equals condition on the tag's
 * filter field.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.service.UserGroupRuleInterface;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.apiinvoke.cms.CashCustomerInvoke;

import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 优惠券使用状态
 */
@Component("tag_6")
public class CashUseStatusService extends RuleBase implements IRuleCustomer {
    @Autowired
    private UserGroupRuleInterface groupRuleInterface;

    @Autowired
    private CashCustomerInvoke cashCustomerInvoke;

    @Autowired
    private UserInterface userInterface;


    @Override
    public String getExecSQL(List<TagRuleEntity> list, TagEntity tagEntity){
        // An empty rule list yields an empty string.
        return super.getEqualsExecSQL(list, tagEntity);
    }

}
