/*
 * Tag categories coded 1 to 4: customer attributes, coupons, transaction behavior and interaction
 * behavior. Jackson writes each constant as an object from its getters.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 标签分类
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum TagClassEnum {
    CUSTOMER(1, "用户属性"),
    CASH(2, "优惠券"),
    ORDER(3, "交易行为"),
    INTERACTION(4, "互动行为"),
    ;

    private int value;
    private String name;

    TagClassEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<TagClassEnum> getList() {
        return Arrays.asList(TagClassEnum.values());
    }

    /**
     * Null is screened before the unboxing comparison. Null or an unknown code such as 5 returns
     * an empty string.
     */
    public static String getName(Integer value) {
        for (TagClassEnum rs : TagClassEnum.values()) {
            if (value != null && rs.getValue() == value) {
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
