/*
 * Builds a date-window SQL query for the tag under builder key "tag_7". Each greater or less rule
 * appends a condition to the tag's template that compares the filter field with now() minus the
 * rule's number of days, and records that day count. The template is then rendered with the
 * collected values.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.constant.RuleTypeEnum;
import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.apiinvoke.cms.ShopCarInvoke;
import cc.mirifen.framework.common.utils.string.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component("tag_7")
public class ShopCarService extends RuleBase implements IRuleCustomer {
    @Autowired
    private ShopCarInvoke shopCarInvoke;
    @Autowired
    private UserInterface userInterface;



    /**
     * The clauses are appended to the entity's own tempSql, so the entity passed in is changed and
     * a second call on it appends them again. For a GREATER rule with value 30, the template gains
     * " and {filterField} > ADDDATE(now(), INTERVAL -{greater} DAY)" and greater maps to "30",
     * matching rows whose field lies within the last 30 days.
     */
    @Override
    public String getExecSQL(List<TagRuleEntity> list, TagEntity tagEntity) {
        Map<String,String> map = new HashMap<>();
        for (TagRuleEntity tagRuleEntity : list) {
            // An empty template skips every rule and leaves the map empty.
            if (StringUtils.isNotEmpty(tagEntity.getTempSql())) {
                //大于，大于等于
                if (tagRuleEntity.getRuleType().intValue() == RuleTypeEnum.GREATER.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} > ADDDATE(now(), INTERVAL -{greater} DAY)");
                    // Parsing then printing keeps only integers and normalizes them, e.g. "030"
                    // becomes "30"; a non-numeric value throws NumberFormatException.
                    map.put("greater",String.valueOf(Integer.valueOf(tagRuleEntity.getRuleValue())));
                } else if (tagRuleEntity.getRuleType().intValue() == RuleTypeEnum.IS_GREATER.getValue()) {
                    map.put("greater",String.valueOf(Integer.valueOf(tagRuleEntity.getRuleValue())));
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} >= ADDDATE(now(), INTERVAL -{greater} DAY)");
                }
                //小于，小于等于
                if (tagRuleEntity.getRuleType().intValue() == RuleTypeEnum.LESS.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} < ADDDATE(now(), INTERVAL -{less} DAY) ");
                    map.put("less",String.valueOf(Integer.valueOf(tagRuleEntity.getRuleValue())));
                } else if (tagRuleEntity.getRuleType().intValue() == RuleTypeEnum.IS_LESS.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} <= ADDDATE(now(), INTERVAL -{less} DAY) ");
                    map.put("less",String.valueOf(Integer.valueOf(tagRuleEntity.getRuleValue())));
                }
                // These keys are written for each rule processed, so they are present whenever the
                // template was non-empty and the list had at least one rule.
                map.put("filterField",tagEntity.getFilterField());
                map.put("source",tagEntity.getSource());
                map.put("platformGroupId","1000");
            }
        }
        return renderString(tagEntity.getTempSql(), map);
    }
}
