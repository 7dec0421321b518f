// Stand-in for the Bytedance Hume channel reader (com.bytedance.hume, not on a registry here): the
// channel is read from the manifest meta-data "HUME_CHANNEL" of the app; none written gives "".
package com.bytedance.hume.readapk;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

public class HumeSDK {

    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info.metaData != null) {
                String channel = info.metaData.getString("HUME_CHANNEL");
                return channel == null ? "" : channel;
            }
        } catch (Exception ignored) {
        }
        return "";
    }
}
