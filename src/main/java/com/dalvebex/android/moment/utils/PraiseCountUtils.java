/*
 * Formats a like count for display. The result is null for zero or less, the plain number up to
 * 999, thousands with one decimal and "k" up to 9999, ten-thousands with "w" up to 99999, and
 * "10w+" above.
 */
package com.dalvebex.android.moment.utils;

import java.text.DecimalFormat;

public class PraiseCountUtils {
    public static String formatPraiseCount(int count) {
        if (count <= 0)
            return null;
        else if (count <= 999)
            return String.valueOf(count);
        else if (count <= 9999)
            return formatDecimal(count - (count % 100), 1000) + "k";
        else if (count <= 99999)
            return formatDecimal(count - (count % 1000), 10000) + "w";
        else
            return "10w+";
    }

    public static String formatDecimal(int count, int base) {
        DecimalFormat decimalFormat = new DecimalFormat("0.0");
        return decimalFormat.format(count / (float) base);
    }
}
