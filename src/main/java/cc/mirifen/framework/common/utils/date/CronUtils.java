/*
 * Normalises a cron string to six fields and asks Spring's CronSequenceGenerator for the next fire
 * time after a given moment.
 */
package cc.mirifen.framework.common.utils.date;

import java.util.Arrays;
import java.util.Date;

import org.springframework.scheduling.support.CronSequenceGenerator;

/**
 * cron 下次执行时间（Spring 6 段格式：秒 分 时 日 月 周；5 段补秒，7 段的年份须为 * 或 ?）
 */
public class CronUtils {

    /** 当前时间之后的下次执行时间，cron 无效返回 null */
    public static Date getCronTime(String cron) {
        return getCronTime(cron, new Date());
    }

    /** after 之后的下次执行时间，cron 无效返回 null */
    public static Date getCronTime(String cron, Date after) {
        if (cron == null || cron.trim().isEmpty() || after == null) {
            return null;
        }
        String[] fields = cron.trim().split("\\s+");
        String expr;
        // A five-field expression gets a leading seconds field. For example, "30 2 * * *" becomes
        // "0 30 2 * * *" and fires at second zero.
        if (fields.length == 5) {
            expr = "0 " + String.join(" ", fields);
        } else if (fields.length == 7 && ("*".equals(fields[6]) || "?".equals(fields[6]))) {
            expr = String.join(" ", Arrays.copyOf(fields, 6));
        } else {
            // Any other field count, including seven fields with a real year, is passed through
            // unchanged. It then fails to parse, so the method returns null.
            expr = String.join(" ", fields);
        }
        try {
            return new CronSequenceGenerator(expr).next(after);
        } catch (RuntimeException e) {
            return null;
        }
    }
}
