/*
 * Fixed set of callback kinds, each with a code string and a display name. The static helpers list
 * every constant or map a code string to its display name.
 */
package cc.mirifen.baseservice.entity.yi_zhi;

import java.util.Arrays;
import java.util.List;

public enum  CallBackDataType {

    ROBOT_CALL_RECORD("ROBOT_CALL_RECORD", "单通通话记录"),
    ROBOT_CALL_JOB("ROBOT_CALL_JOB","任务结果信息"),
    ROBOT_CALL_SMS("ROBOT_CALL_SMS","短信回调"),
    ROBOT_CALL_IN_RECORD("ROBOT_CALL_IN_RECORD","呼入通话记录回调"),
    CS_CALL_RECORD("CS_CALL_RECORD","人工外呼通话记录回调"),
    QC_RECORD("QC_RECORD","质检记录回调"),
    FILER_TASK("FILER_TASK","外呼过滤")
    ;

    private String value;

    private String name;

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    /**
     * Arrays.asList wraps a fresh values() array on each call, so the list is fixed-size and new
     * each time.
     */
    public static List<CallBackDataType> getList() {
        return Arrays.asList(CallBackDataType.values());
    }

    /**
     * Scans the constants in order and compares codes with case-sensitive equals. It returns ""
     * for null or an unknown code, never null, so getName("QC_RECORD") returns the name of
     * QC_RECORD.
     */
    public static String getName(String value) {
        if (value == null) {
            return "";
        }
        for (CallBackDataType rs : CallBackDataType.values()) {
            if (value.equals(rs.getValue())) {
                return rs.getName();
            }
        }
        return "";
    }

    /**
     * Each constant passes a code identical to its own constant name.
     */
    CallBackDataType(String value, String name) {
        this.value = value;
        this.name = name;
    }
}
