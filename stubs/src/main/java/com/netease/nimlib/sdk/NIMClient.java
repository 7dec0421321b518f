// Stand-in for the NetEase NIM SDK (com.netease.nimlib, not served): entry point of an in-process chat-room
// service. Every login in this process is a member session, and service calls act for the account
// that logged in last; what a member sends into a room reaches the other members' observers.
package com.netease.nimlib.sdk;

import android.content.Context;

import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;

import java.util.HashMap;
import java.util.Map;

public class NIMClient {
    private static final Map<Class<?>, Object> services = new HashMap<>();

    /**
     * A given login info logs in at once.
     */
    public static void init(Context context, LoginInfo info, SDKOptions options) {
        if (info != null) {
            getService(AuthService.class).login(info);
        }
    }

    public static synchronized <T> T getService(Class<T> service) {
        Object instance = services.get(service);
        if (instance == null) {
            try {
                instance = service.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(service.getName(), e);
            }
            services.put(service, instance);
        }
        return service.cast(instance);
    }

    public static StatusCode getStatus() {
        return getService(AuthService.class).getAccount() != null ? StatusCode.LOGINED : StatusCode.UNLOGIN;
    }
}
