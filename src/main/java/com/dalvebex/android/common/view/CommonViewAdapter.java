/*
 * No-op implementation of CommonView, so a caller overrides only the callbacks it needs; both data
 * callbacks ignore their input and both getters return null.
 */
package com.dalvebex.android.common.view;

import android.content.Context;

import com.trello.rxlifecycle3.LifecycleProvider;

import org.jetbrains.annotations.Nullable;

public class CommonViewAdapter<T> implements CommonView<T> {
    @Override
    public void onDataLoaded(T data) {

    }

    @Override
    public void onDataFailed(@Nullable String errorCode, @Nullable String errorMessage) {

    }

    @Override
    @Nullable
    public Context getContext() {
        return null;
    }

    @Nullable
    @Override
    public LifecycleProvider<?> getLifecycleProvider() {
        return null;
    }
}
