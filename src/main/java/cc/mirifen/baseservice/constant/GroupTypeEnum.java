/*
 * Holds user group types as value/name pairs, which Jackson writes as objects because of
 * JsonFormat OBJECT. getName maps a stored type to its label.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 用户组类型；任务建的用户组为 TEMPLATE
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum GroupTypeEnum {
    TEMPLATE(3, "模板用户组"),
    ;

    private int value;
    private String name;

    GroupTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<GroupTypeEnum> getList() {
        return Arrays.asList(GroupTypeEnum.values());
    }

    public static String getName(Integer value) {
        for (GroupTypeEnum rs : GroupTypeEnum.values()) {
            // TEMPLATE with value 3 is the only constant, so any other number, or null, returns
            // the empty string.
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
