package com.talreren.lib.media.player.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

public class DateUtils {

    /**
     * A play time in ms in the given pattern, e.g. ("mm:ss", 65000) gives "01:05".
     */
    public static String formatTime(String pattern, long millis) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.CHINA);
        format.setTimeZone(TimeZone.getTimeZone("GMT+00:00"));
        return format.format(new Date(millis));
    }

    public static String a(String pattern, long millis) {
        return formatTime(pattern, millis);
    }
}
