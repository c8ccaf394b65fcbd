/*
 * Holds business error codes as code/message pairs, which Jackson writes as objects because of
 * JsonFormat OBJECT. getName maps a code to its message.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 业务错误码
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum BaseResultEnum {
    TEMPLATE_NOT_EXIST(1001, "模板不存在"),
    GENERATE_SHORT_LINK(1002, "生成短链失败"),
    ;

    private int value;
    private String name;

    BaseResultEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<BaseResultEnum> getList() {
        return Arrays.asList(BaseResultEnum.values());
    }

    public static String getName(int value) {
        for (BaseResultEnum rs : BaseResultEnum.values()) {
            // The parameter is a primitive int, so no null check is needed; an unknown code such
            // as 9999 returns the empty string.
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
