/*
 * Evaluates push conditions: getCompareString lists the operators a data type offers, and Compare
 * settles the emptiness operators itself before passing text pairs to compare, which tries
 * decimals, then dates, then plain string order.
 */
package cc.mirifen.baseservice.util;

import cc.mirifen.framework.common.utils.date.DateUtils;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 推送条件的比较：数字按数值、日期按时间、其余按文本比较；BETWEEN 含两端
 */
public class CompareUtil {

    private static final String[][] STRING = {{"EQUALS", "等于"}, {"NOT_EQUALS", "不等于"}, {"CONTAINS", "包含"},
            {"NOT_CONTAINS", "不包含"}, {"IS_EMPTY", "为空"}, {"NOT_EMPTY", "不为空"}};
    private static final String[][] RANGE = {{"EQUALS", "等于"}, {"NOT_EQUALS", "不等于"}, {"GREATER", "大于"},
            {"GREATER_EQUALS", "大于等于"}, {"LESS", "小于"}, {"LESS_EQUALS", "小于等于"}, {"BETWEEN", "介于"},
            {"IS_EMPTY", "为空"}, {"NOT_EMPTY", "不为空"}};

    /** 数据类型（String/Number/Date）可用的比较方式 [{code, name}] */
    public static List<Map<String, Object>> getCompareString(String dataType) {
        List<Map<String, Object>> list = new ArrayList<>();
        // Only the exact text "String" selects the text operators; null or any other type,
        // including Number and Date, gets the range set.
        for (String[] op : "String".equals(dataType) ? STRING : RANGE) {
            Map<String, Object> map = new HashMap<>();
            map.put("code", op[0]);
            map.put("name", op[1]);
            list.add(map);
        }
        return list;
    }

    /** value 与 filterValue（BETWEEN 时为 filterValue ~ filterValue1）按 op 比较 */
    public static boolean Compare(Object value, String filterValue, String filterValue1, String op) {
        boolean empty = value == null || value.toString().isEmpty();
        if ("IS_EMPTY".equals(op)) {
            return empty;
        }
        if ("NOT_EMPTY".equals(op)) {
            return !empty;
        }
        // Other operators fail on empty values, and a null op returns false instead of throwing in
        // the switch.
        if (empty || op == null) {
            return false;
        }
        String text = value instanceof Date ? DateUtils.formatDate((Date) value, "") : value.toString();
        switch (op) {
            case "EQUALS":
                return compare(text, filterValue) == 0;
            case "NOT_EQUALS":
                return compare(text, filterValue) != 0;
            case "CONTAINS":
                // A null filter never matches CONTAINS and always matches NOT_CONTAINS.
                return filterValue != null && text.contains(filterValue);
            case "NOT_CONTAINS":
                return filterValue == null || !text.contains(filterValue);
            case "GREATER":
                return compare(text, filterValue) > 0;
            case "GREATER_EQUALS":
                return compare(text, filterValue) >= 0;
            case "LESS":
                return compare(text, filterValue) < 0;
            case "LESS_EQUALS":
                return compare(text, filterValue) <= 0;
            case "BETWEEN":
                // Inclusive: "5" with bounds "1" and "5" passes since 5 >= 1 and 5 <= 5.
                return compare(text, filterValue) >= 0 && compare(text, filterValue1) <= 0;
            default:
                return false;
        }
    }

    private static int compare(String a, String b) {
        // A missing filter ranks below any value, so EQUALS is false while NOT_EQUALS and GREATER
        // are true.
        if (b == null) {
            return 1;
        }
        try {
            // Numbers compare by value, so "10" beats "9" and "2.0" equals "2".
            return new BigDecimal(a.trim()).compareTo(new BigDecimal(b.trim()));
        } catch (NumberFormatException e) {
            // If either side is not a number, dates are tried and used only when both parse to
            // non-null results.
            Date da = DateUtils.getDateFromString(a);
            Date db = DateUtils.getDateFromString(b);
            if (da != null && db != null) {
                return da.compareTo(db);
            }
            // Last comes character order, so "9" against "abc" is less because digits precede
            // letters.
            return a.compareTo(b);
        }
    }
}
