/*
 * Lists feedback categories with integer codes 1 to 4 and display names; Jackson serializes each
 * constant as an object holding its value and name.
 */
package cc.mirifen.baseservice.entity.system;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 反馈类型
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum FeedbackTypeEnum {
    BUG(1, "系统缺陷"),
    OPTIMIZE(2, "优化建议"),
    REQUIREMENT(3, "新需求"),
    OTHER(4, "其他"),
    ;

    private int value;
    private String name;

    FeedbackTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Returns all categories in declaration order as a fixed-size list.
     */
    public static List<FeedbackTypeEnum> getList() {
        return Arrays.asList(FeedbackTypeEnum.values());
    }

    /**
     * The int comparison unboxes the argument, so null is checked first; unknown codes return an
     * empty string.
     */
    public static String getName(Integer value) {
        for (FeedbackTypeEnum rs : FeedbackTypeEnum.values()) {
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
