package com.dalvebex.android.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.os.Bundle;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.framework.InitService;
import com.dalvebex.android.common.framework.datasystem.loggo.ZALoggoHelper;
import com.dalvebex.android.common.framework.device.HuaweiInstallReferrerCallbackImpl;
import com.dalvebex.android.common.framework.device.HumeSdkUtils;
import com.dalvebex.android.common.framework.network.ZANetworkConfig;
import com.dalvebex.android.common.framework.router.RouteRegister;
import com.dalvebex.android.common.framework.router.RouterManager;
import com.dalvebex.android.common.init.FutureTaskApplication;
import com.dalvebex.android.common.widget.recycler_view.CommonFooter;
import com.dalvebex.android.common.widget.recycler_view.CommonHeader;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.ActivityManager;
import com.talreren.base.util.FilePathUtils;
import com.talreren.base.util.ToastUtils;
import com.talreren.huawei_install_referrer.HuaweiInstallReferrer;
import com.talreren.network.ZANetwork;
import com.talreren.nim.nim.NIMHelper;

/**
 * The application base: holds the application context for code without one, and does the start-up
 * work of the main process (network, router, the init service, the libraries, activity tracking).
 */
public class BaseApplication extends FutureTaskApplication {

    public static BaseApplication instance;
    public static Context appContext;

    static {
        // Every refresh layout pulls with the app's own header and footer unless it sets its own.
        SmartRefreshLayout.setDefaultRefreshHeaderCreator((context, layout) -> new CommonHeader(context));
        SmartRefreshLayout.setDefaultRefreshFooterCreator((context, layout) -> new CommonFooter(context));
    }

    /**
     * The activity last resumed, until it is destroyed.
     */
    public Activity currentActivity;

    /**
     * Activities started and not stopped yet; none means the app is in the background.
     */
    public int startedActivities;

    public static Context getAppContext() {
        return appContext;
    }

    public static Context getContext() {
        return appContext;
    }

    public static Context v() {
        return appContext;
    }

    public static BaseApplication getInstance() {
        return instance;
    }

    public static Application getApplication() {
        return instance;
    }

    /**
     * True for a debuggable build.
     */
    public boolean isDebugMode() {
        return (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }

    public boolean isDebug() {
        return isDebugMode();
    }

    public Activity getCurrentActivity() {
        return currentActivity;
    }

    public boolean isInBackground() {
        return startedActivities == 0;
    }

    @Override
    public void onCreate() {
        instance = this;
        appContext = this;
        super.onCreate();
        if (isMainProcess()) {
            onMainProcessInit();
        }
    }

    /**
     * Runs in the main process only. The network comes first: its config gives the API host.
     */
    public void onMainProcessInit() {
        ZANetwork.init(this, new ZANetworkConfig(this));

        RouterManager.clearStaleCache(this);
        if (isDebugMode()) {
            ARouter.openLog();
            ARouter.openDebug();
        }
        RouteRegister.registerClassPathRoutes(getClassLoader());
        ARouter.init(this);

        registerActivityLifecycleCallbacks(new ActivityTracker());
        ToastUtils.initToast(this);
        ZALoggoHelper.init(this);
        NIMHelper.getInstance().init(this, FilePathUtils.getDir(this, "nim"));
        HumeSdkUtils.initChannelFromApk(this);
        // MainActivity waits for the "huawei_install_referrer_finished" broadcast this sends.
        HuaweiInstallReferrer.fetchReferrer(this, new HuaweiInstallReferrerCallbackImpl());

        startService(new Intent(this, InitService.class));
    }

    /**
     * Keeps ActivityManager's stack, the current activity and the background state, and sends
     * "app_to_foreground" / "app_to_background" when the first activity starts or the last one
     * stops, with the simple name of that activity's superclass as "superClassName".
     */
    public class ActivityTracker implements ActivityLifecycleCallbacks {

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            ActivityManager.getInstance().pushActivity(activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            if (startedActivities++ == 0) {
                sendStateBroadcast(activity, "app_to_foreground");
            }
        }

        @Override
        public void onActivityResumed(Activity activity) {
            currentActivity = activity;
        }

        @Override
        public void onActivityPaused(Activity activity) {
        }

        @Override
        public void onActivityStopped(Activity activity) {
            if (--startedActivities == 0) {
                sendStateBroadcast(activity, "app_to_background");
            }
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            ActivityManager.getInstance().removeActivity(activity);
            if (currentActivity == activity) {
                currentActivity = null;
            }
        }

        private void sendStateBroadcast(Activity activity, String action) {
            Bundle extras = new Bundle();
            extras.putString("superClassName", activity.getClass().getSuperclass().getSimpleName());
            BroadcastUtil.sendBroadcastWithExtras(BaseApplication.this, extras, action);
        }
    }
}
