/*
 * Execution states stored in a realtime task's execStatus, with codes rising 0, 1, 2 along the
 * order of progress: not run, follow message pushed, marketing message pushed. Jackson writes each
 * state as an object from its getters.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 实时任务执行状态：依次推进（关注推送后为营销推送）
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum RealTimeExecTaskStatusEnum {
    UNDO(0, "未执行"),
    DONE_SUBSCRIPT(1, "已推送关注消息"),
    DONE_MARKET(2, "已推送营销消息"),
    ;

    private int value;
    private String name;

    RealTimeExecTaskStatusEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<RealTimeExecTaskStatusEnum> getList() {
        return Arrays.asList(RealTimeExecTaskStatusEnum.values());
    }

    /**
     * Null is checked before the unboxing comparison. Null or an unknown code like 3 returns an
     * empty string.
     */
    public static String getName(Integer value) {
        for (RealTimeExecTaskStatusEnum rs : RealTimeExecTaskStatusEnum.values()) {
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
