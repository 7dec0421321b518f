package com.talreren.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 日期工具，均按设备时区计算。
 */
public class DateUtils {

    public static final long HOUR_MILLIS = 60 * 60 * 1000L;
    public static final long DAY_MILLIS = 24 * HOUR_MILLIS;

    public static String formatDate(Date date, String pattern) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(date);
    }

    public static String formatDate(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm");
    }

    public static String formatDateTime(Date date) {
        return formatDate(date, "yyyy-MM-dd HH:mm:ss");
    }

    /**
     * 今天的日期，如 2020-05-01
     */
    public static String getCurrentDate() {
        return formatDate(new Date(), "yyyy-MM-dd");
    }

    public static String dateofnow() {
        return getCurrentDate();
    }

    public static String getCurrentDateTime() {
        return formatDateTime(new Date());
    }

    /**
     * 解析失败返回 null
     */
    public static Date parse(String date, String pattern) {
        try {
            return new SimpleDateFormat(pattern, Locale.getDefault()).parse(date);
        } catch (ParseException | NullPointerException e) {
            return null;
        }
    }

    public static Date parseDate(String date, String pattern) {
        return parse(date, pattern);
    }

    /**
     * 时长（毫秒）格式化为 HH:mm:ss，如 3723000 为 01:02:03
     */
    public static String formatDuration(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60);
    }

    /**
     * 毫秒格式化为 mm:ss，分钟不封顶，如 75000 为 01:15
     */
    public static String getMinuteSecondFromStamp(long millis) {
        long seconds = millis / 1000;
        return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
    }

    public static String getRecordTime(long millis) {
        return getMinuteSecondFromStamp(millis);
    }

    /**
     * month 从 1 开始
     */
    public static int getDaysOfMonth(int year, int month) {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(year, month - 1, 1);
        return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
    }

    public static long startOfDay(long time) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(time);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTimeInMillis();
    }

    public static boolean isSameDay(long first, long second) {
        return startOfDay(first) == startOfDay(second);
    }

    public static boolean isToday(long time) {
        return isSameDay(time, System.currentTimeMillis());
    }

    /**
     * null 不是今天
     */
    public static boolean isToday(Date date) {
        return date != null && isToday(date.getTime());
    }

    /**
     * time 所在的日期至少在 days 个自然日之前，如 days 为 1 时昨天及更早为 true
     */
    public static boolean isBeforeDays(long time, int days) {
        return startOfDay(time) <= startOfDay(System.currentTimeMillis()) - days * DAY_MILLIS;
    }

    /**
     * 自 time 起已过了至少 days 个自然日（按日期，不看钟点）
     */
    public static boolean isDaysPassed(long time, int days) {
        return isBeforeDays(time, days);
    }

    /**
     * 距 time 已满 days × 24 小时
     */
    public static boolean isOverDays(long time, int days) {
        return System.currentTimeMillis() - time >= days * DAY_MILLIS;
    }

    /**
     * 距 time 已满 hours 小时
     */
    public static boolean isOverHours(long time, int hours) {
        return System.currentTimeMillis() - time >= hours * HOUR_MILLIS;
    }
}
