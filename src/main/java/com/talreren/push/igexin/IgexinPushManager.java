/*
 * Implements the push manager on top of the igexin SDK's PushManager singleton. Given a non-null
 * context, init first registers PushDynamicActivity through reflection. It then initializes the
 * SDK with ZAPushService and registers ZAIntentService to receive callbacks, always passing the
 * application context. bindAlias and getClientId pass straight through to the SDK.
 */
package com.talreren.push.igexin;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.talreren.push.ZAPushManager;
import com.talreren.push.view.PushDynamicActivity;

import java.lang.reflect.Method;

public class IgexinPushManager extends ZAPushManager {

    @Override
    public void bindAlias(Context ctx, String alias) {
        PushManager.getInstance().bindAlias(ctx, alias);
        String logmsg = "bindAlias: " + alias;
    }



    // Registers PushDynamicActivity through the SDK's non-public registerPushActivity method
    public final void registerPushActivity(Context ctx) {
        try {
            Class[] classes = new Class[]{Context.class, Class.class};
            // getDeclaredMethod matches only a method declared on PushManager itself, not an
            // inherited one, and only with the exact (Context, Class) parameter types.
            Method method = PushManager.class.getDeclaredMethod("registerPushActivity", classes);
            method.setAccessible(true);
            method.invoke(PushManager.getInstance(), ctx.getApplicationContext(), PushDynamicActivity.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    @Override
    public void init(Context ctx) {
        // A null context makes init do nothing at all, so the SDK is never initialized.
        if (ctx != null) {
            registerPushActivity(ctx);

            PushManager.getInstance().initialize(ctx.getApplicationContext(), ZAPushService.class);
            PushManager.getInstance().registerPushIntentService(ctx.getApplicationContext(), ZAIntentService.class);
        }
    }

    @Override
    public String getClientId(Context ctx) {
        String clientId = PushManager.getInstance().getClientid(ctx);
        String logmsg = "clientId: " + clientId;
        return clientId;
    }

}
