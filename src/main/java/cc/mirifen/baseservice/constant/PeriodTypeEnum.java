/*
 * Task repeat periods keyed by interval in days. EVERY_DAY with value 1 is the only constant, and
 * Jackson writes it as an object of its getter values.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * 任务执行周期：值为间隔天数
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum PeriodTypeEnum {
    EVERY_DAY(1, "每天"),
    ;

    private int value;
    private String name;

    PeriodTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<PeriodTypeEnum> getList() {
        return Arrays.asList(PeriodTypeEnum.values());
    }

    /**
     * Only 1 matches; null, 0 or 7 all return an empty string, and null is screened out before
     * unboxing.
     */
    public static String getName(Integer value) {
        for (PeriodTypeEnum rs : PeriodTypeEnum.values()) {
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
