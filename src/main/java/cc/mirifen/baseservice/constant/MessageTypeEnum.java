/*
 * Message channel codes 1 to 6, where each constant's name string equals its constant name.
 * Jackson serializes each constant as an object of its getter values rather than a bare name.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 消息类型；name 为发送该类消息的处理器Bean名
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum MessageTypeEnum {
    SMS(1, "SMS"),
    EMAIL(2, "EMAIL"),
    WECHAT_TEMPLATES_MESSAGE(3, "WECHAT_TEMPLATES_MESSAGE"),
    WECHAT_CUSTOMER_MESSAGE(4, "WECHAT_CUSTOMER_MESSAGE"),
    MALL_ACTION(5, "MALL_ACTION"),
    AI_CALL(6, "AI_CALL"),
    ;

    private int value;
    private String name;

    MessageTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<MessageTypeEnum> getList() {
        return Arrays.asList(MessageTypeEnum.values());
    }

    /**
     * The null check runs before comparing, because comparing the int with a null Integer would
     * unbox it and throw. Null and unknown codes such as 7 both return an empty string.
     */
    public static String getName(Integer value) {
        for (MessageTypeEnum rs : MessageTypeEnum.values()) {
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
