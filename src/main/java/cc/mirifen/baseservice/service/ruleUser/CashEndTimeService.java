/*
 * Appends day-offset comparisons on the tag's filter field to its template SQL, one per comparison
 * rule, plus a status condition after each, then fills the placeholders once at the end. The
 * appended text is stored back into the TagEntity, so the same entity grows with each call.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.constant.RuleTypeEnum;
import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.baseservice.service.UserGroupRuleInterface;
import cc.mirifen.baseservice.service.UserInterface;
import cc.mirifen.baseservice.service.apiinvoke.cms.CashCustomerInvoke;
import cc.mirifen.framework.common.utils.string.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 优惠券截止日期
 */
@Component("tag_5")
public class CashEndTimeService extends RuleBase implements IRuleCustomer {
    @Autowired
    private UserGroupRuleInterface groupRuleInterface;

    @Autowired
    private CashCustomerInvoke cashCustomerInvoke;

    @Autowired
    private UserInterface userInterface;


    @Override
    public String getExecSQL(List<TagRuleEntity> list, TagEntity tagEntity){
        // One map serves all rules, so a later rule of the same direction overwrites the earlier
        // value and every {greater} or {less} in the text renders with the last one.
        Map<String, String> map = new HashMap<>();
        for (TagRuleEntity tagRuleEntity : list) {
            if (StringUtils.isNotEmpty(tagEntity.getTempSql())) {
                // Stays true for a rule whose type matches none of the four comparisons, which
                // then adds no STATUS condition.
                boolean useStatus = true;
                //大多少天
                if (tagRuleEntity.getRuleType() == RuleTypeEnum.GREATER.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} > ADDDATE(now(), INTERVAL -{greater} DAY)");
                    // Integer.valueOf throws NumberFormatException for non-numeric values, so only
                    // a whole number reaches the SQL; "30" yields now() minus 30 days.
                    map.put("greater", String.valueOf(Integer.valueOf((tagRuleEntity.getRuleValue()))));
                    useStatus = false;
                } else if (tagRuleEntity.getRuleType() == RuleTypeEnum.IS_GREATER.getValue()) {
                    map.put("greater", String.valueOf(Integer.valueOf((tagRuleEntity.getRuleValue()))));
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} >= ADDDATE(now(), INTERVAL -{greater} DAY)");
                    useStatus = false;
                }
                //小多少天
                if (tagRuleEntity.getRuleType() == RuleTypeEnum.LESS.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} < ADDDATE(now(), INTERVAL -{less} DAY) ");
                    map.put("less", String.valueOf(Integer.valueOf((tagRuleEntity.getRuleValue()))));
                    useStatus = false;
                } else if (tagRuleEntity.getRuleType() == RuleTypeEnum.IS_LESS.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} <= ADDDATE(now(), INTERVAL -{less} DAY) ");
                    map.put("less", String.valueOf(Integer.valueOf((tagRuleEntity.getRuleValue()))));
                    useStatus = false;
                }
                map.put("filterField", tagEntity.getFilterField());
                map.put("source", tagEntity.getSource());
                map.put("platformGroupId", "1000");
                map.put("platformId", "1");
                //默认使用中
                if (!useStatus) {
                    // Appended per comparison rule, so two such rules append it twice.
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and STATUS = 1 ");
                }
            }
        }
        // Example: one GREATER rule of 7 renders the filter to > ADDDATE(now(), INTERVAL -7 DAY)
        // and STATUS = 1; an empty rule list returns the template unchanged.
        return renderString(tagEntity.getTempSql(), map);
    }

}
