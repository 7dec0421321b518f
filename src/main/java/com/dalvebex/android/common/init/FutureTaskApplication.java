/*
 * Application base that, in the main process only, hands itself and a one-count latch to
 * InitializeLoader, which calls its three init hooks on background threads and times startup with
 * Ticker. The main process is found by matching this pid among the running processes and comparing
 * that process name with the package name. The hooks here are empty, and onCreate returns without
 * waiting on the latch.
 */
package com.dalvebex.android.common.init;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;

import java.util.List;
import java.util.concurrent.CountDownLatch;

public class FutureTaskApplication extends Application implements IFutureTaskPriority {
    /**
     * Released by InitializeLoader's high-priority thread once initHighPriority returns; code
     * awaiting it blocks until then.
     */
    public CountDownLatch initLatch = new CountDownLatch(1);

    public final String getCurrentProcessName() {
        int pid = android.os.Process.myPid();
        String processName = null;
        ActivityManager activityManager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        if (activityManager == null) {
            return null;
        }
        List<ActivityManager.RunningAppProcessInfo> l = activityManager.getRunningAppProcesses();
        if (l != null && l.size() > 0)
            for (ActivityManager.RunningAppProcessInfo info : l) {
                if (info.pid == pid) {
                    processName = info.processName;
                    break;
                }
            }
        return processName;
    }

    /**
     * Function for check if the current process is main process.
     */
    public boolean isMainProcess() {
        String processName = getCurrentProcessName();
        // A null name, from a missing ActivityManager or no matching pid, counts as not the main
        // process.
        return processName != null && processName.equals(getPackageName());
    }

    @Override
    public void onCreate() {
        super.onCreate();
        if (isMainProcess()) {
            Ticker.INSTANCE.recordStart("app.onCreate");
            InitializeLoader.INSTANCE.initialize(this, initLatch);
            Ticker.INSTANCE.recordEnd("app.onCreate");
        }
    }

    @Override
    public void initLowPriority() {

    }

    @Override
    public void initHighPriority() {

    }

    @Override
    public void initMediumPriority() {

    }
}
