/*
 * Static logging toggle whose setter has an empty body and changes no state.
 */
package com.talreren.lib.image.loader.utils;

public class LogUtil {

    public static void setLoggingEnabled(boolean enabled) {
    }

}
