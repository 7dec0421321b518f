/*
 * Queries Android system services for process, launcher and lock-screen state through the
 * application context. getForegroundProcessInfo scans the running-process list for the first entry
 * at foreground importance, and isMainProcess builds on it by comparing that entry's name with the
 * package name. getHomeLauncherPackages asks the package manager which activities answer the home
 * intent, getCurrentProcessName takes the head of the running-process list, and isKeyguardLocked
 * reads the keyguard's restricted-input state. The class has no fields, so its static methods can
 * be called in any order.
 */
package com.dalvebex.android.ui.overall_dialog.utils;

import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;

import com.dalvebex.android.common.utils.ZAUtils;
import com.talreren.log.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class AppUtils {

    /**
     * 获取处于前台的进程信息
     *
     * @param context 上下文对象
     * @return 前台进程信息，没有时返回 null
     */
    public static ActivityManager.RunningAppProcessInfo getForegroundProcessInfo(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> appProcessInfos = activityManager
                .getRunningAppProcesses();
        // A null or empty list falls through to the null return; otherwise each visited process is
        // logged with its importance, and the first one at IMPORTANCE_FOREGROUND wins even if
        // later entries are also in the foreground.
        if (!ZAUtils.isCollectionEmpty(appProcessInfos)) {
            for (ActivityManager.RunningAppProcessInfo appProcess : appProcessInfos) {
                LogUtils.info(appProcess.processName + "     ======================" + appProcess.importance);
                if (appProcess.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return appProcess;
                }
            }
        }
        return null;
    }

    /**
     * 获得属于桌面的应用的应用包名称
     *
     * @return 返回包含所有包名的字符串列表
     */
    public static List<String> getHomeLauncherPackages(Context context) {
        List<String> names = new ArrayList<>();
        PackageManager packageManager = context.getApplicationContext().getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.addCategory(Intent.CATEGORY_HOME);
        // MATCH_DEFAULT_ONLY keeps only activities that also declare the default category; with
        // several launchers installed each adds its package, and a package with several home
        // activities appears more than once.
        List<ResolveInfo> resolveInfo = packageManager.queryIntentActivities(intent,
                PackageManager.MATCH_DEFAULT_ONLY);
        for (ResolveInfo ri : resolveInfo) {
            names.add(ri.activityInfo.packageName);
        }
        return names;
    }

    /**
     * 获得运行进程列表中第一个进程的名字
     *
     * @return 返回该进程名称
     */
    public static String getCurrentProcessName(Context context) {
        ActivityManager am = (ActivityManager) context.getApplicationContext()
                .getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return null;
        }

        List<ActivityManager.RunningAppProcessInfo> runningAppProcesses = am.getRunningAppProcesses();
        if (runningAppProcesses == null || runningAppProcesses.isEmpty()) {
            return null;
        }
        // Only the first entry is examined; a null there yields null rather than a search further
        // down the list.
        if (runningAppProcesses.get(0) != null) {
            return runningAppProcesses.get(0).processName;
        }
        return null;
    }

    // 前台进程是否为本应用的进程
    public static boolean isMainProcess(Context context) {
        ActivityManager.RunningAppProcessInfo appProcessInfo = getForegroundProcessInfo(context);
        // False when no foreground process is found; the comparison is exact, so a process whose
        // name adds a suffix to the package name does not match.
        return appProcessInfo != null && appProcessInfo.processName.equals(context.getPackageName());
    }

    public static boolean isKeyguardLocked(Context context) {
        KeyguardManager km = (KeyguardManager) context.getApplicationContext().getSystemService(Context.KEYGUARD_SERVICE);
        // True while the keyguard restricts input, that is, while the lock screen is showing.
        return km.inKeyguardRestrictedInputMode();
    }


}
