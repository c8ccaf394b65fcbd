/*
 * Holds push states of group members as value/name pairs, which Jackson writes as objects because
 * of JsonFormat OBJECT. getName maps a stored state to its label.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 用户组成员推送状态
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum GroupDetailPushStatusEnum {
    UNPUSH_REDIS(0, "未推送"),
    PUSHED_REDIS(1, "已推送"),
    SMS_AI_CALL_PUSHED_REDIS(2, "短信AI外呼已推送"),
    ;

    private int value;
    private String name;

    GroupDetailPushStatusEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<GroupDetailPushStatusEnum> getList() {
        return Arrays.asList(GroupDetailPushStatusEnum.values());
    }

    public static String getName(Integer value) {
        for (GroupDetailPushStatusEnum rs : GroupDetailPushStatusEnum.values()) {
            // The values run 0 to 2, so 0 gives UNPUSH_REDIS's label. Null or any other number
            // returns the empty string.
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
