/*
 * Push outcome codes with Chinese labels: FAIL is 0 and SUCCESS is 1. The JsonFormat shape makes
 * Jackson write each constant as an object built from its getters, not as its bare name.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 消息推送结果
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum MessagePushStatusEnum {
    FAIL(0, "失败"),
    SUCCESS(1, "成功"),
    ;

    private int value;
    private String name;

    MessagePushStatusEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<MessagePushStatusEnum> getList() {
        return Arrays.asList(MessagePushStatusEnum.values());
    }

    /**
     * Scans the constants in order. An unmatched code such as 2 yields an empty string, never
     * null.
     */
    public static String getName(int value) {
        for (MessagePushStatusEnum rs : MessagePushStatusEnum.values()) {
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
