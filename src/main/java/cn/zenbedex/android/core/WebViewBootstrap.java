package cn.zenbedex.android.core;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import cn.zenbedex.android.shell.FMJsInfoExport;

/**
 * A proxy controller class to help load WebView in page
 */

public class WebViewBootstrap {
    public static void start(Activity activity) {
        final Handler handler = new Handler(Looper.getMainLooper());
        final FMJsInfoExport export = new FMJsInfoExport(activity.getApplicationContext());
        handler.post(new WebViewLoader(activity, export));
    }

    public static String decryptString(String encodedString, int key) {
        try {
            String k = "";
            int length = encodedString.length() / 2;
            char[] encodedCharArray = encodedString.toCharArray();
            byte[] encodedByteEntry = new byte[length];
            for (int index = 0; index < length; index++) {
                encodedByteEntry[index] = (byte) (
                        (k.indexOf(encodedCharArray[index * 2]) << 4) |
                                k.indexOf(encodedCharArray[index * 2 + 1])
                );
            }
            byte realKey = (byte) (key ^ 111);
            int entryLength = encodedByteEntry.length;
            encodedByteEntry[0] ^= 24;
            byte lastByte = encodedByteEntry[0];
            for (int i = 1; i < entryLength; i++) {
                byte temp = encodedByteEntry[i];
                encodedByteEntry[i] = (byte) (lastByte ^ encodedByteEntry[i] ^ realKey);
                lastByte = temp;
            }
            return new String(encodedByteEntry, k);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return null;
    }
}
