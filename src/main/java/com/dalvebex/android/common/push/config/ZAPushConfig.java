/*
 * Push configuration backed by the application. Debug mode comes from BaseApplication, and a
 * message counts as local when its package name equals the device's package name. Payloads are
 * handed to whichever ICommonProvider ARouter resolves at a fixed route.
 */
package com.dalvebex.android.common.push.config;

import android.content.Context;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.framework.device.DeviceInfoManager;
import com.dalvebex.android.common.interfaces.iprovider.ICommonProvider;
import com.dalvebex.android.common.utils.DebugUtils;

/**
 * 推送配置
 */

public class ZAPushConfig implements IPushConfig {

    private static final String TAG = ZAPushConfig.class.getSimpleName();

    @Override
    public boolean isDebugEnabled() {
        return BaseApplication.getInstance().isDebug();
    }

    @Override
    public boolean isLocalDevice(Context context, String pkgName) {
        // A null package name returns false without asking the device manager.
        return pkgName != null && pkgName.equals(DeviceInfoManager.getInstance().getPackageName());
    }

    @Override
    public void forwardPush(Context context, String data) {
        DebugUtils.logInfo(TAG, "push data: " + data);
        ICommonProvider commonProvider = (ICommonProvider) ARouter.getInstance().build("/app/provider/CommonProvider").navigation();
        // If the route resolves to nothing, the payload is dropped after it is logged.
        if (commonProvider != null) {
            commonProvider.handlePush(context, data);
        }
    }
}
