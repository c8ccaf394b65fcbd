/*
 * Holds rule execution states as value/name pairs, which Jackson writes as objects because of
 * JsonFormat OBJECT. getName maps a stored status number to its label.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 规则SQL执行状态：UNDO 的规则由外部选人服务执行，结果发到 select.customer.channel
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum ExecStatusEnum {
    DONE(1, "已执行"),
    UNDO(3, "待执行"),
    ;

    private int value;
    private String name;

    ExecStatusEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<ExecStatusEnum> getList() {
        return Arrays.asList(ExecStatusEnum.values());
    }

    public static String getName(Integer value) {
        for (ExecStatusEnum rs : ExecStatusEnum.values()) {
            // Only 1 and 3 are defined, so getName(2) or null returns the empty string.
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
