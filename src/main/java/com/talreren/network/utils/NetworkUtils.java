/*
 * Offers two connectivity helpers: one reports whether the active network is connected, and the
 * other samples download speed over one second with NetSpeed.
 */
package com.talreren.network.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class NetworkUtils {

    public static String sampleNetSpeed(Context context) {
        if (context == null) return "";

        NetSpeed netSpeed = new NetSpeed();
        // The first reading only primes NetSpeed's baseline; its result is measured against a zero
        // time and byte count, so it is discarded.
        netSpeed.computeSpeed(context.getApplicationInfo().uid);
        try {
            // Blocks the calling thread for about one second; on interrupt the flag is restored
            // and an empty string is returned.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
            Thread.currentThread().interrupt();
            return "";
        }
        return netSpeed.computeSpeed(context.getApplicationInfo().uid);
    }

    public static boolean isNetworkConnected(Context context) {
        if (context != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            if (mConnectivityManager != null) {
                NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
                if (mNetworkInfo != null && mNetworkInfo.isConnected()) {
                    return true;
                }
            }
        }
        return false;
    }
}
