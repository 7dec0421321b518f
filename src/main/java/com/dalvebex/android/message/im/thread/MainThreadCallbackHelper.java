/*
 * Base class that queues work onto the main Looper through one Handler created in the constructor,
 * so subclasses can fire callbacks from SDK threads. postSuccess and postError wrap an ICallback,
 * postToMainThread takes any Runnable, and a null callback or runnable returns without posting.
 */
package com.dalvebex.android.message.im.thread;

import android.os.Handler;
import android.os.Looper;

import com.dalvebex.android.common.framework.im.callback.ICallback;

public class MainThreadCallbackHelper<T> {
    public Handler handler;

    public MainThreadCallbackHelper() {
        handler = new Handler(Looper.getMainLooper());
    }

    public void postSuccess(final ICallback<T> callback, final T data) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onSuccess(data);
            }
        });
    }

    public void postError(final ICallback<T> callback, final int code, final String msg) {
        if (callback == null) {
            return;
        }
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onError(code, msg);
            }
        });
    }

    public void postToMainThread(Runnable runnable) {
        if (runnable == null) {
            return;
        }
        handler.post(runnable);
    }

    /**
     * Passing null removes every pending runnable and message on this handler, whatever its token.
     * Work that is already running is not stopped.
     */
    public void cancelAll() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
