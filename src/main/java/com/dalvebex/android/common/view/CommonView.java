/*
 * View contract receiving loaded data of type T, or a failure with nullable code and message.
 */
package com.dalvebex.android.common.view;

import com.talreren.base.frame.view.BaseView;

import org.jetbrains.annotations.Nullable;

public interface CommonView<T> extends BaseView {

    void onDataLoaded(T data);

    void onDataFailed(@Nullable String errorCode, @Nullable String errorMessage);
}
