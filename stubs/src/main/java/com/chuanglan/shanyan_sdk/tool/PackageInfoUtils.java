// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): the app's name and signature as the SDK reports them.
package com.chuanglan.shanyan_sdk.tool;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.security.MessageDigest;

public class PackageInfoUtils {

    public static String getPackageName(Context context) {
        return context.getPackageName();
    }

    /** MD5 of the first signing certificate, lower-case hex; "" when it can't be read. */
    public static String getPackageSign(Context context) {
        try {
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_SIGNATURES);
            byte[] digest = MessageDigest.getInstance("MD5").digest(info.signatures[0].toByteArray());
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b));
            }
            return sb.toString();
        } catch (Exception e) {
            return "";
        }
    }
}
