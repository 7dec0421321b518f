// Stand-in for the Getui push SDK's PushManager (com.getui:gtsdk, not served). There is no Getui server here:
// initialize gives this device a client id of its own, and a message reaches the registered intent service only
// when a test (or a local tool) calls deliver(...), as the SDK would hand a message pushed by its server.
package com.igexin.sdk;

import android.content.Context;

import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final PushManager INSTANCE = new PushManager();

    private String clientId;
    private String alias;
    private Class<?> pushActivity;
    private Class<? extends GTIntentService> intentServiceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context, Class<?> userServiceClass) {
        if (clientId == null) {
            clientId = UUID.randomUUID().toString().replace("-", "");
        }
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        intentServiceClass = serviceClass;
        if (clientId != null) {
            service().onReceiveClientId(context, clientId);
        }
    }

    // Reached by reflection from the app (not public in the SDK either).
    private void registerPushActivity(Context context, Class<?> activityClass) {
        pushActivity = activityClass;
    }

    public String getClientid(Context context) {
        return clientId;
    }

    public boolean bindAlias(Context context, String alias) {
        if (clientId == null) {
            return false;
        }
        this.alias = alias;
        return true;
    }

    /** Hands a pushed message to the registered intent service; false when none is registered. */
    public boolean deliver(Context context, GTTransmitMessage message) {
        if (intentServiceClass == null) {
            return false;
        }
        service().onReceiveMessageData(context, message);
        return true;
    }

    private GTIntentService service() {
        try {
            return intentServiceClass.newInstance();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
