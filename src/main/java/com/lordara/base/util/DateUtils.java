/*
 * Formats epoch milliseconds and parses date strings with Locale.CHINA patterns. The two shared
 * formatters use yyyy-MM-dd HH:mm:ss and yyyy-MM-dd. Most parsing helpers return the input
 * unchanged on failure, while the duration parser returns zero.
 */
package com.lordara.base.util;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日期时间工具类
 */
public class DateUtils {

    /**
     * SimpleDateFormat holds internal state, so using these shared instances from several threads
     * at once needs outside synchronization.
     */
    public static final SimpleDateFormat DATE_TIME_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);

    public static final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);

    public static long currentMillis() {
        return System.currentTimeMillis();
    }

    /**
     * 将毫秒数按照yyyy-MM-dd HH:mm:ss格式转换为日期时间字符串。
     *
     * @param millis 豪秒数。
     */
    public static String formatMillis(long millis) {
        return formatMillisWith(millis, DATE_TIME_FORMAT);
    }

    /**
     * 将毫秒数按照指定的格式转换为日期时间字符串。
     *
     * @param millis 要格式化的毫秒时间。
     * @param format 要使用的日期格式。
     * @return 毫秒数表示的日期为指定格式的字符串描述。
     */
    public static String formatMillisWith(long millis, SimpleDateFormat format) {
        // Formats in the formatter's time zone. For example, 0 millis in UTC+8 gives 1970-01-01
        // 08:00:00.
        Date date = new Date(millis);
        return format.format(date);
    }

    /**
     * 将日期格式的时间串转换为月-日的字符串。
     *
     * @param time yyyy-MM-dd HH:mm:ss日期格式的时间串。不符合时变原样返回。
     */
    public static String toMonthDay(String time) {
        try {
            Date date = DATE_TIME_FORMAT.parse(time);
            // The month is zero-based, hence the +1, and neither part is zero-padded, so the fifth
            // of March gives 3-5.
            return (date.getMonth() + 1) + "-" + date.getDate();
        } catch (ParseException ex) {
            return time;
        }
    }

    /**
     * Reformat the date string.
     *
     * @param timeString the original time string.
     * @param pattern    the pattern for SimpleDateFormat.
     */
    public static String reformatDate(String timeString, String pattern) {
        SimpleDateFormat newDateFormat = new SimpleDateFormat(pattern, Locale.CHINA);
        try {
            // Parses and formats with the same pattern, so this normalizes the string rather than
            // converting between formats. For example, pattern M-d turns 03-05 into 3-5.
            return newDateFormat.format(newDateFormat.parse(timeString));
        } catch (ParseException e) {
            return timeString;
        }
    }

    /**
     * 获取当前的毫秒数的时间并格式化。
     */
    public static String formatNow(SimpleDateFormat format) {
        return formatMillisWith(currentMillis(), format);
    }

    public static Date parseDate(String dateString, DateFormat dateFormat)
            throws ParseException {

        // Unlike the other parsers here, this one lets ParseException reach the caller.
        return dateFormat.parse(dateString);
    }

    @SuppressWarnings("deprecation")
    public static long parseDurationSeconds(String timeString) {
        // Minutes and seconds are read back from the parsed Date, so 03:25 gives 3*60+25 = 205.
        // Input that can't be parsed returns 0.
        SimpleDateFormat durationFormat = new SimpleDateFormat("mm:ss", Locale.CHINA);
        try {
            Date date = durationFormat.parse(timeString);
            return (long) (date.getMinutes() * 60 + date.getSeconds());
        } catch (ParseException e) {
            e.printStackTrace();
            return 0;
        }
    }

    public static String formatCurrentTime() {
        return formatMillis(currentMillis());
    }

}
