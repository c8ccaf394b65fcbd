/*
 * Shared SQL builders for tag rule beans. Each builder appends conditions to the tag's template
 * SQL and fills {key} placeholders through renderString. The day-offset builders mutate the
 * TagEntity's template, while the equality builder works on a local copy per rule and joins the
 * results with UNION.
 */
package cc.mirifen.baseservice.service.ruleUser;

import cc.mirifen.baseservice.constant.RuleTypeEnum;
import cc.mirifen.baseservice.entity.TagEntity;
import cc.mirifen.baseservice.entity.TagRuleEntity;
import cc.mirifen.framework.common.utils.string.StringUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 客群  通用规则
 */
public class RuleBase {
    /**
     * getClass() names the logger after the concrete subclass, not RuleBase.
     */
    protected Logger logger = LoggerFactory.getLogger(getClass());

    /**
     * Replaces every {key} occurrence in content with its map value, one key at a time; keys
     * absent from content are skipped and placeholders without a map entry stay as written. A null
     * value for a present key makes String.replace throw NullPointerException.
     */
    protected String renderString(String content, Map<String, String> map) {
        Set<Map.Entry<String, String>> sets = map.entrySet();
        for (Map.Entry<String, String> entry : sets) {
            if (content.contains("{" + entry.getKey() + "}")) {
                content = content.replace("{" + entry.getKey() + "}", entry.getValue());
            }
        }
        return content;
    }

    /**
     * Single-rule variant: appends at most one lower-bound and one upper-bound comparison, stores
     * the rendered SQL on the rule via setResultSql, and returns the same text; an empty template
     * returns an empty string and leaves the rule untouched.
     */
    protected String getTimeTypeExecSQL(TagRuleEntity tagRuleEntity, TagEntity tagEntity) {
        Map<String, String> map = new HashMap<>();
        if (StringUtils.isNotEmpty(tagEntity.getTempSql())) {
            //大多少天
            if (tagRuleEntity.getRuleType() == RuleTypeEnum.GREATER.getValue()) {
                tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} > ADDDATE(now(), INTERVAL -{greater} DAY)");
                // Integer.valueOf rejects non-numeric values; "10" yields now() minus 10 days.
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
            map.put("filterField", tagEntity.getFilterField());
            map.put("source", tagEntity.getSource());
            map.put("platformGroupId", "1000");
            // Renders twice with the same inputs, so the stored and returned strings are equal.
            tagRuleEntity.setResultSql(renderString(tagEntity.getTempSql(), map));
            return renderString(tagEntity.getTempSql(), map);

        }
        return "";

    }
    /**
     * List variant: one shared map for all rules, rendered once after the loop, so a repeated
     * direction uses its last value everywhere; an empty list returns the template unchanged.
     */
    protected String getTimeTypeExecSQL(List<TagRuleEntity> list, TagEntity tagEntity) {
        Map<String, String> map = new HashMap<>();
        for (TagRuleEntity  tagRuleEntity: list) {
            if (StringUtils.isNotEmpty(tagEntity.getTempSql())) {
                //大多少天
                if (tagRuleEntity.getRuleType() == RuleTypeEnum.GREATER.getValue()) {
                    tagEntity.setTempSql(tagEntity.getTempSql() + " and {filterField} > ADDDATE(now(), INTERVAL -{greater} DAY)");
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
                map.put("filterField", tagEntity.getFilterField());
                map.put("source", tagEntity.getSource());
                map.put("platformGroupId", "1000");
            }
        }
        return renderString(tagEntity.getTempSql(), map);
    }
        /**
         * Builds one rendered statement per rule from the unchanged template, since tagEntity's
         * template is only read here, and joins them with UNION.
         */
        protected String getEqualsExecSQL(List<TagRuleEntity> list, TagEntity tagEntity){
        String sql="";
        list.forEach(tagRuleEntity -> logger.info(tagRuleEntity.toString()));
        for (TagRuleEntity tagRuleEntity : list) {
            // A fresh map and a fresh template copy per rule keep one rule's condition out of the
            // next branch.
            Map<String, String> map = new HashMap<>();
            String tempSQL=tagEntity.getTempSql();
            if (StringUtils.isNotEmpty(tagEntity.getTempSql())) {
                if (tagRuleEntity.getRuleType() == RuleTypeEnum.EQUAL.getValue()) {
                    // 转义后拼入引号内，防止规则值破坏SQL
                    String ruleValue = tagRuleEntity.getRuleValue() == null ? null
                            : tagRuleEntity.getRuleValue().replace("\\", "\\\\").replace("'", "''");
                    // Example: a rule value O'Brien becomes O''Brien, so the quote stays inside
                    // the string literal.
                    tempSQL = tagEntity.getTempSql() + " and {filterField} ='" + ruleValue + "'";
                }
                map.put("filterField", tagEntity.getFilterField());
                map.put("source", tagEntity.getSource());
            }
            // Non-EQUAL rules still add the bare rendered template as a branch.
            sql+=renderString(tempSQL, map);
            sql+=" UNION ";
        }
        // Seven is the length of " UNION ", so the trailing separator is cut: two rules give A
        // UNION B; an empty list leaves sql empty.
        if(sql.endsWith(" UNION ")){
            sql=sql.substring(0,sql.length()-7);
        }
        return   sql;
    }

}
