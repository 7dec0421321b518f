// Stand-in for the device-fingerprint SDK shell (cn.zenbedex.android.shell, absent from the tree, not served): what it adds to a request before the body is sent.
// The stand-in adds nothing.
package cn.zenbedex.android.shell.utils;

import java.net.HttpURLConnection;

public class BoxUtil {

    public static void getdata(HttpURLConnection connection, byte[] data) {
    }
}
