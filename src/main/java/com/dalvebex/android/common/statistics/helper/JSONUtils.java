/*
 * Turns any object into JSON with one shared Gson instance; if Gson throws, the exception is
 * logged and null is returned.
 */
package com.dalvebex.android.common.statistics.helper;

import com.google.gson.Gson;
import com.talreren.log.LogUtils;

public class JSONUtils {

    public static Gson gson = new Gson();

    public static <T> String toJson(T object) {
        try {
            return gson.toJson(object);
        } catch (Exception e) {
            LogUtils.logException(e);
            return null;
        }
    }

}
