/*
 * Starts a service by class name, then reflectively calls a static method on a named class and
 * logs its string result.
 */
package com.dalvebex.android.common.framework;

import android.content.Context;
import android.content.Intent;

import com.talreren.log.LogUtils;

import java.lang.reflect.Method;

public class ToolLibManager {

    public static void startToolsService(Context context) {
        final Intent intent = new Intent();
        intent.setClassName(context, "com.quyuehui.tools_libs.ToolsService");
        context.startService(intent);
        try {
            // Any lookup or call failure here, such as an absent class, is ignored, and the
            // service start still stands.
            Class clazz = Class.forName("com.amitshekhar.DebugDB");
            Method method = clazz.getMethod("getAddressLog");
            String address = (String) method.invoke(null);
            LogUtils.info("DebugDB", address);
        } catch (Exception e) {
        }

    }

}
