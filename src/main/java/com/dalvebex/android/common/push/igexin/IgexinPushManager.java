/*
 * Implements the push manager on top of the com.igexin PushManager SDK. initialize starts the SDK
 * with ZAPushService and registers ZAIntentService for callbacks. bindAlias binds a user id as the
 * alias and logs it with the client id that getClientId reads back from the SDK.
 */
package com.dalvebex.android.common.push.igexin;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.dalvebex.android.common.push.ZAPushManager;
import com.talreren.log.LogUtils;

public class IgexinPushManager extends ZAPushManager {

    @Override
    public void initialize(Context context) {
        // A null context skips both registrations without any notice. The application context is
        // passed, so no activity is retained.
        if (context != null) {
            PushManager.getInstance().initialize(context.getApplicationContext(), ZAPushService.class);

            // 注册intentservice，后续消息交给ZAIntentService处理
            PushManager.getInstance().registerPushIntentService(context.getApplicationContext(), ZAIntentService.class);
        }
    }

    @Override
    public void bindAlias(Context context, String userId) {
        PushManager.getInstance().bindAlias(context, userId);
        LogUtils.info("IgexinPushManager", "clientId: " + getClientId(context) + ",alias =" + userId);
    }

    @Override
    public String getClientId(Context context) {
        return PushManager.getInstance().getClientid(context);
    }
}
