/*
 * Lists AI outbound-call providers as value/name pairs. JsonFormat OBJECT makes Jackson write each
 * constant as an object of its getters instead of a bare name, and getName maps a stored number
 * back to its name.
 */
package cc.mirifen.baseservice.constant;

import com.fasterxml.jackson.annotation.JsonFormat;

import java.util.Arrays;
import java.util.List;

/**
 * AI外呼服务商：一知（带分机号的号码）、智齿
 */
@JsonFormat(shape = JsonFormat.Shape.OBJECT)
public enum AICallProviderTypeEnum {
    Yi_Zhi(1, "Yi_Zhi"),
    Zhi_Chi(2, "Zhi_Chi"),
    ;

    private int value;
    private String name;

    AICallProviderTypeEnum(int value, String name) {
        this.value = value;
        this.name = name;
    }

    public static List<AICallProviderTypeEnum> getList() {
        return Arrays.asList(AICallProviderTypeEnum.values());
    }

    public static String getName(Integer value) {
        for (AICallProviderTypeEnum rs : AICallProviderTypeEnum.values()) {
            // The null check comes before the comparison, which unboxes value; 2 gives "Zhi_Chi",
            // while null or an unknown number falls through to the empty string.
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
