package brarivio.future.cn.baselibgxh.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * Exact decimal arithmetic on number strings, so that for example "0.1" + "0.2" gives 0.3
 * rather than a float rounding error. A null or empty string counts as 0.
 */
public class ArithmeticUtil {

    /**
     * Digits kept after the decimal point by div.
     */
    private static final int DEF_DIV_SCALE = 10;

    public static BigDecimal add(String v1, String v2) {
        return toDecimal(v1).add(toDecimal(v2));
    }

    /**
     * v1 / v2 rounded half-up to 10 decimal places. Dividing by zero throws ArithmeticException.
     */
    public static BigDecimal div(String v1, String v2) {
        return toDecimal(v1).divide(toDecimal(v2), DEF_DIV_SCALE, RoundingMode.HALF_UP);
    }

    private static BigDecimal toDecimal(String v) {
        if (v == null || v.trim().length() == 0) {
            return BigDecimal.ZERO;
        }
        return new BigDecimal(v.trim());
    }
}
