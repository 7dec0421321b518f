/*
 * A lazily created process-wide singleton that keeps the application context and installs the
 * activity lifecycle logging. Constructing it also constructs a CrashHelper.
 */
package com.talreren.zaloggo.api;

import android.app.Application;
import android.content.Context;

import com.talreren.zaloggo.action_log.ActionLogHelper;
import com.talreren.zaloggo.crash_log.CrashHelper;

public class ZALogManager {

    public static ZALogManager instance;
    public static Context appContext;
    public ActionLogHelper actionLogHelper = new ActionLogHelper();

    public ZALogManager() {
        new CrashHelper();
    }

    public static ZALogManager getInstance() {
        if (instance == null) {
            // Double-checked locking ensures concurrent first calls create only one instance.
            synchronized (ZALogManager.class) {
                if (instance == null) {
                    instance = new ZALogManager();
                }
            }
        }
        return instance;
    }

    /**
     * A null app is ignored. Each non-null call registers another set of lifecycle callbacks, so
     * repeated calls produce duplicate action logs.
     */
    public void init(Application app) {
        if (app == null) {
            return;
        }

        appContext = app.getApplicationContext();

        //初始化日志
        actionLogHelper.registerCallbacks(app);
    }

    public Context getAppContext() {
        return appContext;
    }
}
