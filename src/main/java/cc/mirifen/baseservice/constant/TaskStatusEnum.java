/*
 * Task lifecycle states coded 0 to 4: awaiting review, approved, sending, finished, and waiting to
 * fetch users. The code is what TaskEntity.taskStatus stores, and Jackson writes each state as an
 * object from its getters.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 任务状态
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum TaskStatusEnum {
    WAIT_DELIVERY(0, "待审核"),
    APPROVE(1, "已审核"),
    SENDING(2, "发送中"),
    FINISH(3, "已完成"),
    WAIT_FETCH(4, "等待拉取用户"),
    ;

    private int value;
    private String name;

    TaskStatusEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<TaskStatusEnum> getList() {
        return Arrays.asList(TaskStatusEnum.values());
    }

    /**
     * Null is checked before unboxing. Null or an unknown code like 5 yields an empty string.
     */
    public static String getName(Integer value) {
        for (TaskStatusEnum rs : TaskStatusEnum.values()) {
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
