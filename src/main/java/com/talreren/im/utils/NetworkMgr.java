/*
 * Reads Android connectivity state in two ways. getNetworkType maps the active network to a label
 * such as wifi, wap, 3g or 2g. getNetworkConnectInfo gives a yes-or-no verdict with a diagnostic
 * message. Both rely on ConnectivityManager's active NetworkInfo and treat a missing manager or
 * network as not connected.
 */
package com.talreren.im.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Proxy;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

public class NetworkMgr {

    public static String getNetworkType(Context context) {
        // This is returned whenever there is no manager, no active network, or the active network
        // is not connected.
        String netType = "disconnect";
        ConnectivityManager connectMgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectMgr == null) {
            return netType;
        }
        NetworkInfo mNetworkInfo = connectMgr.getActiveNetworkInfo();
        if (mNetworkInfo == null) {
            return netType;
        }
        if (!mNetworkInfo.isConnected()) {
            return netType;
        }
        // The type name is compared ignoring case. WIFI maps to wifi, MOBILE goes through the
        // checks below, and any other name maps to unknown.
        String type = mNetworkInfo.getTypeName();
        if ("WIFI".equalsIgnoreCase(type)) {
            netType = "wifi";
        } else if ("MOBILE".equalsIgnoreCase(type)) {
            // A non-empty default proxy host marks mobile as wap before the generation check, so a
            // proxied LTE link still reports wap.
            if (!TextUtils.isEmpty(Proxy.getDefaultHost())) {
                netType = "wap";
            } else {
                // The 3g label covers every type that isThirdGenerationNetwork accepts, LTE
                // included. Everything else, including unknown types, is labelled 2g.
                if (isThirdGenerationNetwork(context)) {
                    netType = "3g";
                } else {
                    netType = "2g";
                }
            }
        } else {
            netType = "unknown";
        }
        return netType;
    }

    /**
     * Returns true for the UMTS, HSPA-family, EVDO, LTE and EHRPD types. It returns false for
     * GPRS, EDGE, CDMA, 1xRTT, iDEN, unknown and any type code not listed here, and also when the
     * telephony service is missing.
     */
    public static boolean isThirdGenerationNetwork(Context context) {
        TelephonyManager tMgr = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        if (tMgr == null) {
            return false;
        }
        // Reads the current mobile data network type as an int constant, which each case below
        // compares directly.
        switch (tMgr.getNetworkType()) {
            case TelephonyManager.NETWORK_TYPE_UMTS:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSDPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSUPA:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_0:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_A:
                return true;
            case TelephonyManager.NETWORK_TYPE_EVDO_B:
                return true;
            case TelephonyManager.NETWORK_TYPE_GPRS:
                return false;
            case TelephonyManager.NETWORK_TYPE_EDGE:
                return false;
            case TelephonyManager.NETWORK_TYPE_CDMA:
                return false;
            case TelephonyManager.NETWORK_TYPE_1xRTT:
                return false;
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return false;
            case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                return false;
            case TelephonyManager.NETWORK_TYPE_LTE:
                return true;
            case TelephonyManager.NETWORK_TYPE_EHRPD:
                return true;
            case TelephonyManager.NETWORK_TYPE_HSPAP:
                return true;
            default:
                return false;
        }
    }

    /**
     * Only a connected mobile or wifi network yields true. Every other path returns false, with a
     * message saying why.
     */
    public static NetworkConnectInfo getNetworkConnectInfo(Context context) {
        if (null == context) {
            // A null context returns a result instead of throwing.
            return new NetworkConnectInfo(false, "context is null");
        }


        ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        if (null == mConnectivityManager) {
            return new NetworkConnectInfo(false, "mConnectivityManager is null");
        }

        NetworkInfo mNetworkInfo = mConnectivityManager.getActiveNetworkInfo();
        if (mNetworkInfo != null) {
            if (mNetworkInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                if (mNetworkInfo.isConnected()) {
                    return new NetworkConnectInfo(true, "网络连接类型为：TYPE_MOBILE, 网络连接状态CONNECTED成功！");
                }
                // The message includes the NetworkInfo state, for example CONNECTING or
                // DISCONNECTED, to show why the check failed.
                return new NetworkConnectInfo(false, "网络连接类型为：TYPE_MOBILE, 网络连接状态:" + mNetworkInfo.getState() + ",失败！");
            } else if (ConnectivityManager.TYPE_WIFI == mNetworkInfo.getType()) {
                if (mNetworkInfo.isConnected()) {
                    return new NetworkConnectInfo(true, "网络连接类型为：TYPE_WIFI, 网络连接状态CONNECTED成功！");
                }
                return new NetworkConnectInfo(false, "网络连接类型为：TYPE_WIFI, 网络连接状态:" + mNetworkInfo.getState() + ",失败！");
            }
            // Types other than mobile and wifi always return false, and the message shows the
            // numeric type constant rather than its name.
            return new NetworkConnectInfo(false, "网络连接类型为：" + mNetworkInfo.getType());
        }
        return new NetworkConnectInfo(false, "isNetworkConnected() mNetworkInfo is null");
    }

    /**
     * Result holder pairing the connected verdict with a diagnostic message; both fields are
     * public and mutable.
     */
    public static class NetworkConnectInfo {

        public boolean connected = false;

        public String message;

        public NetworkConnectInfo(boolean connected, String message) {
            this.connected = connected;
            this.message = message;
        }
    }
}
