/*
 * Comparison operators for tag rules, coded 1 through 5 as equal, greater, greater-or-equal, less
 * and less-or-equal. Jackson writes each operator as an object from its getters.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 规则条件
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum RuleTypeEnum {
    EQUAL(1, "等于"),
    GREATER(2, "大于"),
    IS_GREATER(3, "大于等于"),
    LESS(4, "小于"),
    IS_LESS(5, "小于等于"),
    ;

    private int value;
    private String name;

    RuleTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<RuleTypeEnum> getList() {
        return Arrays.asList(RuleTypeEnum.values());
    }

    /**
     * Takes a primitive int, so a null Integer argument throws NullPointerException while unboxing
     * at the call. An unmatched code such as 0 returns an empty string.
     */
    public static String getName(int value) {
        for (RuleTypeEnum rs : RuleTypeEnum.values()) {
            if (rs.getValue() == value) {
                return rs.getName();
            }
        }
        return "";
    }

    public int getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
