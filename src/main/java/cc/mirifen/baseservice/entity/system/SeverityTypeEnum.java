/*
 * Lists feedback severity levels with codes 1 to 3, rising from LOW to HIGH, each with a display
 * name; Jackson writes constants as objects of value and name.
 */
package cc.mirifen.baseservice.entity.system;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 反馈的严重程度
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum SeverityTypeEnum {
    LOW(1, "一般"),
    MIDDLE(2, "严重"),
    HIGH(3, "紧急"),
    ;

    private int value;
    private String name;

    SeverityTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Returns all levels in declaration order, lowest first, as a fixed-size list.
     */
    public static List<SeverityTypeEnum> getList() {
        return Arrays.asList(SeverityTypeEnum.values());
    }

    /**
     * A null or unknown code gives an empty string.
     */
    public static String getName(Integer value) {
        for (SeverityTypeEnum rs : SeverityTypeEnum.values()) {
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
