/*
 * Push channels, each with an integer code and a label. getName(Integer) maps a stored code back
 * to its label by a linear scan. getList returns every constant in declaration order.
 */
package cc.mirifen.framework.common.enums.portal;

import java.util.Arrays;
import java.util.List;

/**
 * 消息推送方式（与 portal_message_class_push.push_dingding 一致）
 */
public enum PushTypeEnum {
    PORTAL(0, "推送PORTAL"),
    DINGDING_MESSAGE(1, "钉钉消息"),
    DINGDING_TODO(2, "钉钉待办"),
    DING_APP(3, "应用内ding"),
    DING_SMS(4, "钉钉短信ding"),
    DING_PHONE(5, "钉钉电话ding"),
    WORK_NOTICE(6, "工作通知"),
    SMS(7, "普通短信"),
    ;

    private Integer value;
    private String name;

    PushTypeEnum(Integer value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<PushTypeEnum> getList() {
        return Arrays.asList(PushTypeEnum.values());
    }

    /**
     * An unknown or null code returns the empty string, not null. For example, 5 gives the phone
     * DING label and 9 gives "".
     */
    public static String getName(Integer value) {
        for (PushTypeEnum rs : PushTypeEnum.values()) {
            if (rs.getValue().equals(value)) {
                return rs.getName();
            }
        }
        return "";
    }

    public Integer getValue() {
        return value;
    }

    public String getName() {
        return name;
    }
}
