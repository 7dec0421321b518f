/*
 * No-op base callback for use-case results; subclasses override only the hooks they need.
 */
package com.dalvebex.android.common.framework.usercase;

public class Callback<T> {

    public void onBegin() {

    }

    public void onError(Throwable e) {

    }

    public void onCompleted() {

    }

    public void onNext(T result) {

    }

    public void onEnd() {

    }
}
