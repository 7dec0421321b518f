/*
 * Uncaught-exception handler that looks for a registered plugin whose page package appears in the
 * crash stack trace, deletes that plugin's file and saves its version under
 * "plugin_error_version". The constructor installs it as the default handler and keeps the
 * previous one to forward crashes to.
 */
package com.dalvebex.android;

import android.os.SystemClock;
import android.text.TextUtils;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.plugin.PluginLoadManager;
import com.dalvebex.android.plugin.entity.PluginPageEntity;
import com.dalvebex.android.plugin.util.PluginUtils;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.log.LogUtils;
import com.talreren.zaloggo.utils.SystemUtils;

import java.io.File;
import java.util.List;

public class PluginCrashHelper implements Thread.UncaughtExceptionHandler {

    /**
     * The default handler found at construction, or null if none was set.
     */
    public Thread.UncaughtExceptionHandler defaultHandler;

    public PluginCrashHelper() {
        if (Thread.getDefaultUncaughtExceptionHandler() != this) {
            defaultHandler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(this);
        }
    }

    /**
     * 插件崩溃时删除对应的插件文件，并记录出错的插件版本
     */
    public final void reportPluginCrash(Throwable ex) {
        if (ex == null) return;
        String error = SystemUtils.getStackTraceString(ex);
        List<PluginPageEntity> pluginPageEntities = PluginLoadManager.INSTANCE.getPluginPages();
        if (pluginPageEntities != null && !TextUtils.isEmpty(error)) {
            for (PluginPageEntity entity : pluginPageEntities) {
                String pluginClassName = entity.getPageName();
                if (TextUtils.isEmpty(pluginClassName))
                    continue;
                try {
                    // Cuts the last dot segment to get the package, so a.b.PluginActivity becomes
                    // a.b and any frame from that package matches; a name without a dot is used
                    // whole.
                    int index = pluginClassName.lastIndexOf(".");
                    if (index >= 0)
                        pluginClassName = pluginClassName.substring(0, index);
                } catch (Exception e) {
                    pluginClassName = entity.getPageName();
                }
                // Only the first matching plugin is handled, since the loop breaks after it.
                if (error.contains(pluginClassName)) {
                    File pluginFile = PluginUtils.getPluginFile(entity.getPluginName());
                    if (pluginFile.exists()) {
                        pluginFile.delete();
                    }
                    PreferenceUtil.save(BaseApplication.getAppContext(), "plugin_error_version", entity.getPluginVersion());
                    LogUtils.debug("PluginCrashHelper", "plugin crash-" + entity.getPluginVersion());
                    break;
                }
            }
        }
        // Pauses 200 ms on every call, even when nothing matched, before forwarding.
        SystemClock.sleep(200);
    }

    @Override
    public void uncaughtException(Thread t, Throwable e) {
        reportPluginCrash(e);
        // Forwards only when a previous handler exists and is not the current default, so it never
        // calls back into whichever handler is installed now.
        if (defaultHandler != null && defaultHandler != Thread.getDefaultUncaughtExceptionHandler()) {
            defaultHandler.uncaughtException(t, e);
        }
    }
}
