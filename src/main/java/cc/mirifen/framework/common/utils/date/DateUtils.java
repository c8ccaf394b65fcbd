/*
 * Static date helpers built on Calendar and SimpleDateFormat in the JVM default time zone:
 * formatting, strict parsing, day and second arithmetic, month bounds and ISO-8601 conversion.
 * Each call creates its own SimpleDateFormat, so no formatter is shared between threads.
 * getDateFromString returns null on blank or unparsable input, and dateToTimestamp turns that null
 * into a ParseException.
 */
package cc.mirifen.framework.common.utils.date;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.time.LocalDateTime;
import java.time.OffsetDateTime;
import java.time.ZoneId;
import java.time.format.DateTimeParseException;
import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtils {

    /**
     * Used whenever a null or empty pattern is passed.
     */
    public static final String DEFAULT_FORMAT = "yyyy-MM-dd HH:mm:ss";
    //getDateFromString(String) 依次尝试的格式
    private static final String[] PARSE_FORMATS = {DEFAULT_FORMAT, "yyyy-MM-dd HH:mm", "yyyy-MM-dd"};
    /**
     * XXX prints the offset as +08:00, or as Z at UTC.
     */
    private static final String ISO_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX";

    public static Date now() {
        return new Date();
    }

    /** 当前时间字符串，fmt 为空时用 yyyy-MM-dd HH:mm:ss */
    public static String now(String fmt) {
        return formatDate(new Date(), fmt);
    }

    /** 今天 00:00:00 */
    public static Date currentDate() {
        Calendar c = Calendar.getInstance();
        clearTime(c);
        return c.getTime();
    }

    /** 今天 yyyy-MM-dd */
    public static String date() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    /** fmt 为空时用 yyyy-MM-dd HH:mm:ss；date 为空返回 null */
    public static String formatDate(Date date, String fmt) {
        if (date == null) {
            return null;
        }
        return new SimpleDateFormat(fmt == null || fmt.isEmpty() ? DEFAULT_FORMAT : fmt).format(date);
    }

    /** 按 yyyy-MM-dd HH:mm:ss、yyyy-MM-dd HH:mm、yyyy-MM-dd 解析，失败返回 null */
    public static Date getDateFromString(String str) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        // The longest pattern is tried first because parse accepts a matching prefix and ignores
        // trailing text. Trying yyyy-MM-dd first would silently drop the time from a full
        // timestamp.
        for (String fmt : PARSE_FORMATS) {
            Date d = getDateFromString(str, fmt);
            if (d != null) {
                return d;
            }
        }
        return null;
    }

    /** 按指定格式解析，失败返回 null */
    public static Date getDateFromString(String str, String fmt) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        SimpleDateFormat sdf = new SimpleDateFormat(fmt == null || fmt.isEmpty() ? DEFAULT_FORMAT : fmt);
        // Strict mode rejects out-of-range fields such as month 13 or day 32, instead of rolling
        // them into the next month or year.
        sdf.setLenient(false);
        try {
            return sdf.parse(str.trim());
        } catch (ParseException e) {
            return null;
        }
    }

    public static Date getAddDateByDay(Date date, int days) {
        // Negative days go backwards, and Calendar carries over month and year boundaries.
        return add(date, Calendar.DAY_OF_MONTH, days);
    }

    public static Date getAddDateBySecond(Date date, int seconds) {
        return add(date, Calendar.SECOND, seconds);
    }

    public static String getAddDateBySecond(Date date, int seconds, String fmt) {
        return formatDate(getAddDateBySecond(date, seconds), fmt);
    }

    /** to - from 的秒数 */
    public static long getDateDiffSecond(Date from, Date to) {
        // Integer division truncates toward zero, so 1500 ms gives 1 and -1500 ms gives -1.
        return (to.getTime() - from.getTime()) / 1000;
    }

    /** 所在月第一天 00:00:00 */
    public static Date getCurrentMonthFirstDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.set(Calendar.DAY_OF_MONTH, 1);
        clearTime(c);
        return c.getTime();
    }

    /** 所在月最后一天 23:59:59 */
    public static Date getCurrentMonthLastDay(Date date) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        // getActualMaximum accounts for month length and leap years, for example 29 for February
        // in a leap year.
        c.set(Calendar.DAY_OF_MONTH, c.getActualMaximum(Calendar.DAY_OF_MONTH));
        c.set(Calendar.HOUR_OF_DAY, 23);
        c.set(Calendar.MINUTE, 59);
        c.set(Calendar.SECOND, 59);
        // Milliseconds are zeroed, so a time later than 23:59:59.000 on that day falls after this
        // bound.
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /** ISO-8601 带时区，如 2021-01-01T08:00:00+08:00（钉钉日历） */
    public static String getISOStringByDate(Date date) {
        return formatDate(date, ISO_FORMAT);
    }

    /** 解析 ISO-8601，无时区时按本地时区 */
    public static Date getDateByISOString(String str) {
        if (str == null || str.trim().isEmpty()) {
            return null;
        }
        try {
            // First tries a value with an offset. On failure it parses a local date-time, and that
            // second parse throws DateTimeParseException if it also fails.
            return Date.from(OffsetDateTime.parse(str.trim()).toInstant());
        } catch (DateTimeParseException e) {
            return Date.from(LocalDateTime.parse(str.trim()).atZone(ZoneId.systemDefault()).toInstant());
        }
    }

    /** 日期字符串转秒级时间戳 */
    public static long dateToTimestamp(String str) throws ParseException {
        Date d = getDateFromString(str);
        if (d == null) {
            throw new ParseException("日期格式错误:" + str, 0);
        }
        return d.getTime() / 1000;
    }

    /**
     * Works on a fresh Calendar, so the Date passed in is left unchanged.
     */
    private static Date add(Date date, int field, int amount) {
        Calendar c = Calendar.getInstance();
        c.setTime(date);
        c.add(field, amount);
        return c.getTime();
    }

    private static void clearTime(Calendar c) {
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
    }
}
