/*
 * Extends the base DateUtils with elapsed-time tests and two formatters for Chinese-labeled times.
 * formatRelativeTime builds "N天前/小时前/分钟前/秒前" from the gap to now. formatDateTime picks a
 * year-month-day, HH:mm or month-day form depending on how the date relates to now. Both treat a
 * date that lands in 1970 as a seconds value and scale it by 1000. Day tests come from the
 * inherited isBeforeDays and isToday.
 */
package com.dalvebex.android.common.utils;

import com.talreren.base.util.DateUtils;

import java.util.Calendar;
import java.util.Date;

public class ZADateUtils extends DateUtils {

    /**
     * 判断时间是否一小时之内
     */
    public static boolean isWithinHour(long now, long oldTime) {
        // The difference is in milliseconds and truncated to seconds. For example, 3,599,999 ms
        // gives 3599 and true, while 3,600,000 gives false. A negative gap (oldTime later than
        // now) is always true.
        return (now - oldTime) / 1000 < 3600;
    }

    /**
     * 判断时间是否一分钟之内
     */
    public static boolean isWithinMinute(long now, long targetTime) {
        return (now - targetTime) / 1000 < 60;
    }

    /**
     * 返回距离给定时间过去了多久
     *
     * @param date
     * @return 几天前、几小时前、几分钟前、几秒前
     */
    public static String formatRelativeTime(Date date) {
        Date now = new Date();

        StringBuilder builder = new StringBuilder(100);
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        // The year comes from the default time zone. In formatRelativeTime the scaling below
        // changes the caller's Date object itself.
        int year = c.get(Calendar.YEAR);

        //做兼容  可能容易出现1970的问题
        if (year == 1970) {
            //处理下格式问题
            date.setTime(1000 * date.getTime());
            c.setTime(date);
            year = c.get(Calendar.YEAR);
        }

        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DATE));
        String hour = String.valueOf(c.get(Calendar.HOUR_OF_DAY));
        String mins = String.valueOf(c.get(Calendar.MINUTE));
        String seconds = String.valueOf(c.get(Calendar.SECOND));

        long now1 = System.currentTimeMillis();
        // The absolute value makes future dates format like past ones.
        long diff = Math.abs(now1 - date.getTime());
        // For example, a diff of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1 second. Hours,
        // minutes and seconds are remainders within their larger unit.
        long days = diff / 1000 / (60 * 60 * 24);
        long hours = (diff / 1000 / (60 * 60)) % 24;
        long minutes = (diff / 1000 / 60) % 60;
        long seconds1 = (diff / 1000) % 60;

        boolean isDayOfYesterday = DateUtils.isBeforeDays(date.getTime(), 1);

        // When isBeforeDays is true, the text uses whole elapsed days, which can be "0天前" if the
        // gap is under 24 hours.
        if (isDayOfYesterday) {
            return builder.append(days).append("天前").toString();
        } else {
            // Passing diff as now and 0 as the old time reuses the thresholds on the elapsed
            // milliseconds: under a minute gives seconds, under an hour gives minutes.
            if (isWithinHour(diff, 0)) {
                if (isWithinMinute(diff, 0)) {
                    return builder.append(seconds1).append("秒前").toString();
                }
                return builder.append(minutes).append("分钟前").toString();
            }
            // hours is taken modulo 24, so a 25-hour gap reaching this branch prints "1小时前".
            return builder.append(hours).append("小时前").toString();
        }
    }

    /**
     * 格式化时间
     * @param timeMillis
     * @return
     */
    public static String formatDateTime(long timeMillis) {
        // Works on its own Date, so the 1970 scaling here does not touch the caller's data.
        Date date = new Date(timeMillis);
        Date now = new Date();

        StringBuilder builder = new StringBuilder(100);
        Calendar c = Calendar.getInstance();
        c.setTime(date);

        Calendar cal = Calendar.getInstance();
        cal.setTime(now);

        int year = c.get(Calendar.YEAR);

        //做兼容  可能容易出现1970的问题
        if (year == 1970) {
            //处理下格式问题
            date.setTime(1000 * date.getTime());
            c.setTime(date);
            year = c.get(Calendar.YEAR);
        }

        String month = String.valueOf(c.get(Calendar.MONTH) + 1);
        String day = String.valueOf(c.get(Calendar.DATE));

        int hour1 = c.get(Calendar.HOUR_OF_DAY);
        // Hours and minutes are zero-padded (9:05 gives "09:05"), while month and day are not.
        String hour = hour1 < 10 ? "0" + hour1 : String.valueOf(hour1);
        int min1 = c.get(Calendar.MINUTE);
        String mins = min1 < 10 ? "0" + min1 : String.valueOf(min1);

        // A different calendar year from now shows year, month and day, with no time.
        if (cal.get(Calendar.YEAR) != year) {
            return builder.append(year).append("年").append(month).append("月").append(day).append("日").toString();
        } else {
            boolean isToday = DateUtils.isToday(date);
            if (isToday) {
                return builder.append(hour).append(":").append(mins).toString();
            } else {
                // The trailing space after "日" is part of the returned text.
                return builder.append(month).append("月").append(day).append("日 ").toString();
            }
        }
    }
}
