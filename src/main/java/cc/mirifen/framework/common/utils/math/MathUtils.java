/*
 * Divides through BigDecimal built from toString, which avoids binary floating-point error. For
 * example, (2, 3, 2) gives 0.67, and a zero divisor throws ArithmeticException.
 */
package cc.mirifen.framework.common.utils.math;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * 精确计算
 */
public class MathUtils {

    /** v1 / v2，四舍五入保留 scale 位，如 (85, 10, 2) = 8.5 */
    public static double divBigDecimal(Number v1, Number v2, int scale) {
        return new BigDecimal(v1.toString()).divide(new BigDecimal(v2.toString()), scale, RoundingMode.HALF_UP).doubleValue();
    }
}
