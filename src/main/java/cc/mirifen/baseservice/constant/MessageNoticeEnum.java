/*
 * Holds task types for message limits as value/name pairs, which Jackson writes as objects because
 * of JsonFormat OBJECT. getName maps a stored type to its label.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 消息限制的任务类型
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum MessageNoticeEnum {
    NOTICE(1, "通知"),
    MARKETING(2, "营销"),
    ;

    private int value;
    private String name;

    MessageNoticeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<MessageNoticeEnum> getList() {
        return Arrays.asList(MessageNoticeEnum.values());
    }

    public static String getName(Integer value) {
        for (MessageNoticeEnum rs : MessageNoticeEnum.values()) {
            // 1 and 2 match NOTICE and MARKETING; null or any other number returns the empty
            // string.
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
