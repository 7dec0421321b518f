package com.talreren.network.retrofit;

import com.talreren.network.Callback;

import io.reactivex.observers.DefaultObserver;

/**
 * Forwards the observer events to a {@link Callback}.
 *
 * @param <T>
 */
public class BaseSubscriber<T> extends DefaultObserver<T> {
    public boolean cancelled;
    public Callback<T> callback;

    public BaseSubscriber(Callback<T> callback) {
        this.callback = callback;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

    public boolean isCancelled() {
        return this.cancelled;
    }

    public void notifyStart() {
        if (this.callback != null) {
            this.callback.onStart();
        }

    }

    /**
     * onFinish is always followed by onCancel, so onCancel is the last call a callback sees after
     * normal completion.
     */
    @Override
    public void onComplete() {
        if (this.callback != null) {
            this.callback.onFinish();
            this.callback.onCancel();

        }

    }

    /**
     * Errors go to onError rather than onFinish, and onCancel is again the last call, matching
     * the completion path.
     */
    @Override
    public void onError(Throwable e) {
        e.printStackTrace();
        if (this.callback != null) {
            callback.onError(e);
            this.callback.onCancel();
        }

    }

    @Override
    public void onNext(T t) {
        if (this.callback != null) {
            this.callback.handleResponse(t);
        }
    }
}
