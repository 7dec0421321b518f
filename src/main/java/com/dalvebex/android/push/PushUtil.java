/*
 * Helpers the push flow uses to start the splash screen with a push attached and to move the app's
 * task forward when it is not in the foreground. Foreground detection depends on API level. From
 * Lollipop it gathers the packages of foreground-importance processes. Before that it reads the
 * top activity of the most recent task.
 */
package com.dalvebex.android.push;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.dalvebex.android.common.entity.PushDataEntity;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.statistics.helper.JSONUtils;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class PushUtil {

    public static void startSplashWithPush(PushDataEntity entity){
        // The entity travels as JSON under the router_entity extra. NEW_TASK is needed because
        // this runs when the click receiver finds no activity open.
        RouterManager.buildSlidePostcard("/module_login/login/SplashActivity")
                .withString("router_entity",JSONUtils.toJson(entity))
                .withFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                .navigation();
    }

    /**
     * Returns a one-element array holding the package of the most recent task's top activity, or
     * null when no such activity is known.
     */
    public static String[] getTopActivityPackages(ActivityManager am) {
        List<ActivityManager.RunningTaskInfo> taskList = am.getRunningTasks(1);
        if (null != taskList && null != taskList.get(0)) {
            ComponentName componentName = taskList.get(0).topActivity;
            if (null != componentName) {
                return new String[]{componentName.getPackageName()};
            }
        }
        return null;
    }

    /**
     * Collects the package names of every foreground-importance process into a set, so a package
     * shared by several processes appears once. Returns null rather than an empty array when the
     * process list is null or empty.
     */
    public static String[] getForegroundPackages(ActivityManager am) {
        Set<String> packages = new HashSet<String>();
        List<ActivityManager.RunningAppProcessInfo> list = am.getRunningAppProcesses();
        if (null != list && !list.isEmpty()) {
            for (ActivityManager.RunningAppProcessInfo pi : list) {
                if (pi.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    packages.addAll(Arrays.asList(pi.pkgList));
                }
            }
            return packages.toArray(new String[packages.size()]);
        }
        return null;
    }

    /**
     * Reports background unless the app's own package is among the foreground packages, so a null
     * result from either lookup counts as background.
     */
    public static boolean isAppInBackground(ActivityManager am) {
        String[] topActivities;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            topActivities = getForegroundPackages(am);
        } else {
            topActivities = getTopActivityPackages(am);
        }
        if (topActivities != null) {
            for (String pckg : topActivities) {
                if (pckg.equals(DeviceInfoManager.getInstance().getPackageName())) {
                    return false;
                }
            }
        }
        return true;
    }

    public static void bringAppToFront() {
        try {
            Activity activity = com.talreren.base.ActivityManager.getInstance().getTopActivity();
            // The top activity supplies both the system service and the task id to move; a missing
            // activity or a task id of -1 stops here.
            if (activity == null || activity.getTaskId() == -1) {
                return;
            }
            final ActivityManager am = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
            if (am != null) {
                if (isAppInBackground(am)) {
                    // MOVE_TASK_WITH_HOME also places the home screen behind the task as it comes
                    // forward.
                    am.moveTaskToFront(activity.getTaskId(), ActivityManager.MOVE_TASK_WITH_HOME);
                }
            }
        } catch (Exception e) {
            // Any failure in the lookup or the move is only logged, so the caller, such as the
            // click receiver, carries on.
            e.printStackTrace();
        }
    }
}
