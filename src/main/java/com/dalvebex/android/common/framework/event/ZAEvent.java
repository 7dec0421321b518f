/*
 * Thin static wrappers over the default EventBus instance, so every caller shares one bus. The
 * register and unregister helpers check the current registration first, so repeated calls do no
 * harm.
 */
package com.dalvebex.android.common.framework.event;

import org.greenrobot.eventbus.EventBus;

public class ZAEvent {

    /**
     * Guarded because EventBus register throws if the subscriber is already registered.
     */
    public static void registerSafely(Object subscriber) {
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    public static void unregisterSafely(Object subscriber) {
        if (EventBus.getDefault().isRegistered(subscriber)) { // check if registered
            EventBus.getDefault().unregister(subscriber);
        }
    }

    public static void post(Object event) {
        EventBus.getDefault().post(event);
    }

    /**
     * Set event before run is called; the post happens on whatever thread executes run.
     */
    public static final class PostEventRunnable implements Runnable {

        public Object event;

        @Override
        public void run() {
            EventBus.getDefault().post(event);
        }
    }

}
