package com.talreren.annotation;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.HashMap;
import java.util.Map;

public class BroadcastUtil {

    /**
     * One generated injector per host class, shared by all its instances.
     */
    public static final Map<Class<?>, BroadcastInject> INJECTS = new HashMap<>();

    /**
     * Registers the host with its generated X$$BroadcastInject. A Context host is its own context
     * and a Fragment host uses its activity; hosts without an injector are ignored.
     */
    public static void register(Object host) {
        Context context = host instanceof Context ? (Context) host
                : host instanceof Fragment ? ((Fragment) host).getActivity() : null;
        register(context, host);
    }

    public static void register(Context context, Object host) {
        BroadcastInject inject = findInject(host);
        if (inject != null) {
            inject.register(context, host);
        }
    }

    public static void unregister(Object host) {
        BroadcastInject inject = findInject(host);
        if (inject != null) {
            inject.unregister(host);
        }
    }

    /**
     * Looks for HostClass$$BroadcastInject, then for that of each superclass.
     */
    public static synchronized BroadcastInject findInject(Object host) {
        for (Class<?> cls = host.getClass(); cls != null; cls = cls.getSuperclass()) {
            BroadcastInject inject = INJECTS.get(cls);
            if (inject != null) {
                return inject;
            }
            try {
                inject = (BroadcastInject) Class.forName(cls.getName() + "$$BroadcastInject").newInstance();
                INJECTS.put(cls, inject);
                return inject;
            } catch (ClassNotFoundException e) {
                // no injector for this class
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        return null;
    }

    public static void handleObject(Object object) {

    }

    public static void handleFragment(Fragment fragment) {

    }

    public static void sendBroadcast(Context context, String... broadcast) {
        sendBroadcastWithExtras(context, null, broadcast);
    }

    /**
     * Sends one Intent per action string, each carrying a copy of extras when non-null. An empty
     * action list sends nothing.
     */
    public static void sendBroadcastWithExtras(Context context, Bundle extras, String... broadcast) {
        for (int i = 0; i < broadcast.length; i++) {
            Intent intent = new Intent(broadcast[i]);
            if (extras != null) {
                intent.putExtras(extras);
            }
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        }
    }


}
