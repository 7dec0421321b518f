// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): its process check; the stand-in runs in the app's only process.
package com.chuanglan.shanyan_sdk.utils;

public class ProcessUtils {
    public static void checkProcessName() {
    }
}
