/*
 * Supplies the push library's IConfig hooks. Debug mode follows the application's flag. Incoming
 * push URLs are logged and passed to an app provider found through ARouter. A package name is
 * accepted only when it equals the device's own package name.
 */
package com.dalvebex.android.common.push;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.dalvebex.android.common.interfaces.iprovider.IAppProvider;
import com.dalvebex.android.common.utils.DebugUtils;
import com.talreren.push.config.IConfig;

/**
 * Push config: debug mode, package check and opening pushed data.
 */
public class ZAPushConfig implements IConfig {
    public static final String TAG = "ZAPushConfig";

    @Override
    public boolean isDebug() {
        return BaseApplication.getInstance().isDebugMode();
    }

    @Override
    public void handlePushData(Context context, String url) {
        DebugUtils.logInfo(TAG, "push data: " + url);
        // Looks up the provider by route path at every push; when nothing is registered under that
        // path, navigation yields null and the URL is only logged.
        IAppProvider appProvider = (IAppProvider) ARouter.getInstance()
                .build("/app/provider/AppProvider")
                .navigation();
        if (appProvider != null) {
            appProvider.openUrl(context, url);
        }
    }

    @Override
    public boolean checkPackage(Context context, String packageName) {
        // A null package name is rejected before equals, and any other name must match exactly,
        // case included.
        return packageName != null && packageName.equals(DeviceInfoManager.getInstance().getPackageName());
    }
}
