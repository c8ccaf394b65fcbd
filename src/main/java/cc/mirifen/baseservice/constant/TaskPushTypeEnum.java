/*
 * Task push modes keyed by a string equal to the constant name: scheduled repeat, manual, and
 * mall-action trigger. Jackson writes each mode as an object from its getters.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 任务推送方式；值即常量名，存于任务的 taskPushType
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum TaskPushTypeEnum {
    REGULAR("REGULAR", "定时循环"),
    MANUAL("MANUAL", "手动"),
    MALL_TRIGGER("MALL_TRIGGER", "商城动作触发"),
    ;

    private String value;
    private String name;

    TaskPushTypeEnum(String value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<TaskPushTypeEnum> getList() {
        return Arrays.asList(TaskPushTypeEnum.values());
    }

    /**
     * Compares the stored value with equals, so matching is case-sensitive and a null argument
     * fails every comparison. Both "regular" and null return an empty string.
     */
    public static String getName(String value) {
        for (TaskPushTypeEnum rs : TaskPushTypeEnum.values()) {
            if (rs.getValue().equals(value)) {
                return rs.getName();
            }
        }
        return "";
    }

    public String getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
