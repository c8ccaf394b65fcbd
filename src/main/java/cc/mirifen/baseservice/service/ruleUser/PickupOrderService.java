/*
 * Bean "tag_2" appends one day-offset comparison per rule to the tag's template SQL, writing it
 * back into the TagEntity, and renders all placeholders once after the loop. It matches RuleBase's
 * list-based day-offset builder except that it also supplies a platformId value.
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

/**
 * 提货券
 */
@Component("tag_2")
public class PickupOrderService extends  RuleBase implements IRuleCustomer {
    @Override
    public String getExecSQL(List<TagRuleEntity> list, TagEntity tagEntity){
        // Shared by all rules; a second rule of the same direction replaces the value used for
        // every {greater} or {less}.
        Map<String, String> map = new HashMap<>();
        for (TagRuleEntity tagRuleEntity : list) {
            if (StringUtils.isNotEmpty(tagEntity.getTempSql())) {
                //大多少天
                if (tagRuleEntity.getRuleType() == RuleTypeEnum.GREATER.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} > ADDDATE(now(), INTERVAL -{greater} DAY)");
                    // Parsing through Integer.valueOf rejects non-numeric values with
                    // NumberFormatException; "15" gives a bound of now() minus 15 days.
                    map.put("greater", String.valueOf(Integer.valueOf((tagRuleEntity.getRuleValue()))));
                } else if (tagRuleEntity.getRuleType() == RuleTypeEnum.IS_GREATER.getValue()) {
                    map.put("greater", String.valueOf(Integer.valueOf((tagRuleEntity.getRuleValue()))));
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} >= ADDDATE(now(), INTERVAL -{greater} DAY)");
                }
                //小多少天
                if (tagRuleEntity.getRuleType() == RuleTypeEnum.LESS.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} < ADDDATE(now(), INTERVAL -{less} DAY) ");
                    map.put("less", String.valueOf(Integer.valueOf((tagRuleEntity.getRuleValue()))));
                } else if (tagRuleEntity.getRuleType() == RuleTypeEnum.IS_LESS.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} <= ADDDATE(now(), INTERVAL -{less} DAY) ");
                    map.put("less", String.valueOf(Integer.valueOf((tagRuleEntity.getRuleValue()))));
                }
                // Set on every rule pass, though only the last values matter since the map is
                // rendered once.
                map.put("filterField", tagEntity.getFilterField());
                map.put("source", tagEntity.getSource());
                map.put("platformGroupId", "1000");
                map.put("platformId", "1");
            }
        }
        // With no rules or an empty template nothing is appended and the template is returned as
        // it was.
        return renderString(tagEntity.getTempSql(), map);
    }


}
