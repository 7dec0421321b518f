// Stand-in for the device-fingerprint SDK shell (cn.zenbedex.android.shell, absent from the tree, not served): its entry point.
// The "black box" it hands out is made on this device (a SHA-256 over the build fingerprint, the Android id and
// the package name, Base64); no profile is fetched from the given address.
package cn.zenbedex.android.shell;

import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Base64;
import android.util.Log;

import cn.zenbedex.android.shell.inter.FMCallback;

import java.security.MessageDigest;

public class FMAgent {

    private static boolean logEnabled;

    public static void openLog() {
        logEnabled = true;
    }

    public static void initWithCallback(Context context, String profileUrl, FMCallback callback) {
        callback.onEvent(onEvent(context));
    }

    public static String onEvent(Context context) {
        try {
            String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            String source = Build.FINGERPRINT + "|" + androidId + "|" + context.getPackageName();
            byte[] digest = MessageDigest.getInstance("SHA-256").digest(source.getBytes("UTF-8"));
            return Base64.encodeToString(digest, Base64.NO_WRAP);
        } catch (Exception e) {
            if (logEnabled) {
                Log.e("FMAgent", "black box failed", e);
            }
            return null;
        }
    }
}
