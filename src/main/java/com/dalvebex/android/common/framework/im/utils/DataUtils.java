/*
 * Joins ids into one comma-separated string; for example, joinIds(3, 7, 42) gives "3,7,42".
 */
package com.dalvebex.android.common.framework.im.utils;

public class DataUtils {

    public static String joinIds(long... ids) {
        // A null array or no ids yields null, not an empty string.
        if (ids == null || ids.length == 0) {
            return null;
        }
        StringBuilder builder = new StringBuilder();
        for (int i = 0; i < ids.length; i++) {
            builder.append(ids[i]);
            if (i != ids.length - 1) {
                builder.append(",");
            }
        }
        return builder.toString();
    }
}
