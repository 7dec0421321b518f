package com.talreren.zaloggo.utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.talreren.log.LogUtils;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.Field;
import java.util.List;

public class SystemUtils {

    /**
     * Builds one key=value line per item: versionName and versionCode first, then every declared
     * field of Build. A null context gives null.
     */
    public static String getSystemInfo(Context context) {
        if (context == null) return null;
        long startTime = System.currentTimeMillis();
        StringBuilder sb = new StringBuilder();
        try {
            //app versionName, versionCode
            PackageInfo pi = context.getPackageManager().getPackageInfo(context.getPackageName(), PackageManager.GET_ACTIVITIES);
            if (pi != null) {
                sb.append("versionName").append("=").append(pi.versionName).append("\n");
                sb.append("versionCode").append("=").append(pi.versionCode).append("\n");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtils.logThrowable("LOGGO_SDK", "an error occured when collect package info", e);
        }
        // Each field read is wrapped on its own, so a null value or access failure skips that
        // field only and the rest are still collected.
        for (Field field : Build.class.getDeclaredFields()) {
            try {
                field.setAccessible(true);
                sb.append(field.getName()).append("=").append(field.get(null).toString()).append("\n");
            } catch (Exception e) {
                LogUtils.logThrowable("LOGGO_SDK", "an error occured when collect crash info", e);
            }
        }
        // Elapsed milliseconds turned into seconds, e.g. 250 ms logs as 0.25s.
        float execTime = (System.currentTimeMillis() - startTime) / 1000f;
        LogUtils.info("LOGGO_SDK", "getSystemInfo() consume time:" + execTime + "s");
        return sb.toString();
    }

    /**
     * @return true: app in background
     */
    public static boolean isAppToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            LogUtils.warn("LOGGO_SDK", "isAppToBackground(): activityManager is null");
            return true;
        }
        // Returns false only when a process named like this app's process has foreground
        // importance; a missing ActivityManager or a null process list counts as background.
        List<ActivityManager.RunningAppProcessInfo> tasks = am.getRunningAppProcesses();
        if (tasks != null) {
            for (ActivityManager.RunningAppProcessInfo ti : tasks) {
                if (ti.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
                        && ti.processName.equals(context.getApplicationInfo().processName)) {
                    LogUtils.info("LOGGO_SDK", "isAppToBackground():" + "EntryActivity" + " isRunningForeGround");
                    return false;
                }
            }
        }
        return true;
    }

    public static String getStackTraceString(Throwable tr) {
        // A null throwable gives null; result also stays null if printing throws.
        if (tr == null) {
            return null;
        }
        Throwable t = tr;
        StringWriter sw = null;
        PrintWriter pw = null;
        String result = null;
        try {
            sw = new StringWriter();
            pw = new PrintWriter(sw);
            t.printStackTrace(pw);
            // Each cause in the chain is printed as its own trace after the outer one.
            while ((t = t.getCause()) != null) {
                t.printStackTrace(pw);
            }
            pw.flush();
            result = sw.toString();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (sw != null) {
                try {
                    sw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (pw != null) {
                pw.close();
            }
        }
        return result;
    }
}
