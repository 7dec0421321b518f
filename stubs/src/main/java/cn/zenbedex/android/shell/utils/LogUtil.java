// Stand-in for the device-fingerprint SDK shell (cn.zenbedex.android.shell, absent from the tree, not served): its logger.
package cn.zenbedex.android.shell.utils;

import android.util.Log;

public class LogUtil {

    public static void err(String msg) {
        Log.e("FMAgent", msg);
    }
}
