package com.talreren.im.core.app.change;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Reports the app going to the foreground (first activity started) and to the background (last
 * activity stopped).
 */
public class AppSwitchBackOrForegroundCallbacks implements Application.ActivityLifecycleCallbacks {

    public interface AppSwitchBackOrForegroundListener {
        void onAppSwitch(boolean foreground);
    }

    public AppSwitchBackOrForegroundListener listener;
    public int startedCount;

    public void setListener(AppSwitchBackOrForegroundListener listener) {
        this.listener = listener;
    }

    @Override
    public void onActivityStarted(Activity activity) {
        if (startedCount++ == 0 && listener != null) {
            listener.onAppSwitch(true);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        if (--startedCount == 0 && listener != null) {
            listener.onAppSwitch(false);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
