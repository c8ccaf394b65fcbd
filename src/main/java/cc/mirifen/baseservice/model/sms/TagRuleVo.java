/*
 * Adds display names for a tag rule's condition and status; equality includes the inherited
 * fields.
 */
package cc.mirifen.baseservice.model.sms;

import cc.mirifen.baseservice.entity.TagRuleEntity;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TagRuleVo extends TagRuleEntity {
    private String conditionName;
    private String statusName;
}
