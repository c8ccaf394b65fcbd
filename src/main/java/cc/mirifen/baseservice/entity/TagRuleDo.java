/*
 * A tag rule enriched with its tag type, the display name of its rule value, and the tag's
 * options.
 */
package cc.mirifen.baseservice.entity;

import java.util.List;

import lombok.Data;
import lombok.EqualsAndHashCode;

@Data
@EqualsAndHashCode(callSuper = true)
public class TagRuleDo extends TagRuleEntity {
    private Integer tagType;
    private String ruleValueName;
    private List<TagOptionEntity> tagOptionList;
}
