/*
 * Lists feedback handling states with integer codes 0 to 3 and display names; Jackson writes each
 * constant as an object holding its value and name.
 */
package cc.mirifen.baseservice.entity.system;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 反馈处理状态（新反馈为待处理）
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum FeedStatusEnum {
    WAIT(0, "待处理"),
    PROCESSING(1, "处理中"),
    DONE(2, "已解决"),
    CLOSED(3, "已关闭"),
    ;

    private int value;
    private String name;

    FeedStatusEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    /**
     * Returns every state in declaration order as a fixed-size list backed by a fresh array.
     */
    public static List<FeedStatusEnum> getList() {
        return Arrays.asList(FeedStatusEnum.values());
    }

    /**
     * A null or unmatched code gives an empty string.
     */
    public static String getName(Integer value) {
        for (FeedStatusEnum rs : FeedStatusEnum.values()) {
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
