/*
 * Links a tag type code to one allowed rule type code, with a display name.
 */
package cc.mirifen.baseservice.entity;

import java.io.Serializable;

import lombok.Data;

/**
 * 标签类型可用的规则
 */
@Data
public class TagTypeRuleEntity implements Serializable {
    private Integer id;
    private Integer tagType;
    private Integer ruleType;
    private String name;
}
