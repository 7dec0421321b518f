package com.talreren.zaloggo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class TimeUtils {
    /**
     * Formats in the default time zone. SimpleDateFormat keeps mutable state, so this shared
     * instance must not be used from several threads at once.
     */
    public static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * 获取某天凌晨的时间戳，timeMillis为这天区间类任意一个时间毫秒级时间戳
     */
    public static long startOfDay(long timeMillis) {
        // Stays 0 if parsing fails.
        long startOfDay = 0;
        try {
            // Formatting to yyyy-MM-dd drops the time of day, and parsing it back gives 00:00 of
            // that local day.
            String ymd = dateFormat.format(new Date(timeMillis));
            startOfDay = dateFormat.parse(ymd).getTime();
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return startOfDay;
    }

    /**
     * 获取今天最早的时间戳
     */
    public static long startOfToday() {
        long startOfDay = 0;
        try {
            long now = System.currentTimeMillis();
            String ymd = dateFormat.format(new Date(now));
            startOfDay = dateFormat.parse(ymd).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return startOfDay;
    }
}
