// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): its logger (tag, then alternating names and values).
package com.chuanglan.shanyan_sdk.utils;

import android.util.Log;

public class LogUtils2 {

    public static void info(String tag, Object... parts) {
        StringBuilder sb = new StringBuilder();
        for (Object part : parts) {
            sb.append(part).append(' ');
        }
        Log.i(tag, sb.toString().trim());
    }

    public static void error(String tag, String msg, Throwable e) {
        Log.e(tag, msg, e);
    }
}
