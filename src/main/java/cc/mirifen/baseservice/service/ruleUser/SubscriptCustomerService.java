/*
 * Builds the SQL for the tag under builder key "tag_1". For each greater or less rule it appends a
 * plain numeric comparison on the filter field to the tag's template, then renders the template
 * with the collected values. It follows the same flow as the date-window builder but also supplies
 * a platformId value.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.constant.RuleTypeEnum;
import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.framework.common.utils.string.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.stereotype.Component;

@Component("tag_1")
public class SubscriptCustomerService extends RuleBase implements IRuleCustomer {

    @Override
    public String getExecSQL(List<TagRuleEntity> list,TagEntity tagEntity){
        Map<String,String> map = new HashMap<>();
        list.forEach(tagRuleEntity -> logger.info(tagRuleEntity.toString()));
        for(TagRuleEntity tagRuleEntity :list) {
            if(StringUtils.isNotEmpty(tagEntity.getTempSql())){

                //大于，大于等于
                if(tagRuleEntity.getRuleType().intValue() == RuleTypeEnum.GREATER.getValue()){
                    tagEntity.setTempSql(tagEntity.getTempSql() +" and {filterField} > {greater} ");
                    // If two rules set the same bound, both clauses are appended but share one
                    // placeholder, so both render with the later rule's value.
                    map.put("greater",String.valueOf(Integer.valueOf(tagRuleEntity.getRuleValue())));
                }else if(tagRuleEntity.getRuleType().intValue() ==RuleTypeEnum.IS_GREATER.getValue()){
                    map.put("greater",String.valueOf(Integer.valueOf(tagRuleEntity.getRuleValue())));
                    tagEntity.setTempSql(tagEntity.getTempSql() +" and {filterField} >= {greater} ");
                }
                //小于，小于等于
                if(tagRuleEntity.getRuleType().intValue() == RuleTypeEnum.LESS.getValue()){
                    tagEntity.setTempSql(tagEntity.getTempSql()+" and {filterField} < {less} ");
                    map.put("less",String.valueOf(Integer.valueOf(tagRuleEntity.getRuleValue())));
                }else if(tagRuleEntity.getRuleType().intValue() == RuleTypeEnum.IS_LESS.getValue()){
                    tagEntity.setTempSql(tagEntity.getTempSql()+" and {filterField} <= {less} ");
                    map.put("less",String.valueOf(Integer.valueOf(tagRuleEntity.getRuleValue())));
                }
                map.put("filterField",tagEntity.getFilterField());
                map.put("source",tagEntity.getSource());
                map.put("platformGroupId","1000");
                map.put("platformId","1");
            }
        }
        // Like the date-window builder, this appends to the entity's own tempSql, so the caller's
        // entity keeps the added clauses.
        return  renderString(tagEntity.getTempSql(),map);
    }

}
