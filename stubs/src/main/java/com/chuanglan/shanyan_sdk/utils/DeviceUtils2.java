// Stand-in for the ChuangLan (Shanyan) one-key login SDK (not served): device helpers. Answers are posted to the main thread, as the
// SDK hands its results to the app there.
package com.chuanglan.shanyan_sdk.utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.chuanglan.shanyan_sdk.tool.CarrierAuthManager;

public class DeviceUtils2 {

    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void runAsync(Runnable task) {
        MAIN.post(task);
    }

    public static boolean checkAvailable(int step, Context context) {
        return context != null;
    }

    /**
     * CMCC, CUCC or CTCC from the SIM's MCC+MNC; a SIM that names none (the host has no SIM) is the
     * carrier gateway's, China Mobile's (com.cmic.sso), once the gateway knows it; else UNKNOWN_OPERATOR.
     */
    public static String getOperatorType(Context context) {
        String op = getSimOperator(context);
        switch (op) {
            case "46000": case "46002": case "46004": case "46007": case "46008":
                return "CMCC";
            case "46001": case "46006": case "46009":
                return "CUCC";
            case "46003": case "46005": case "46011":
                return "CTCC";
            default:
                return op.isEmpty() && CarrierAuthManager.getInstance().getMaskedNumber() != null ? "CMCC" : "UNKNOWN_OPERATOR";
        }
    }

    public static String getSimOperator(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String op = tm == null ? null : tm.getSimOperator();
        return op == null ? "" : op;
    }

    public static String getSimSerial(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            String serial = tm == null ? null : tm.getSimSerialNumber();
            return serial == null ? "" : serial;
        } catch (SecurityException e) {
            return "";
        }
    }
}
