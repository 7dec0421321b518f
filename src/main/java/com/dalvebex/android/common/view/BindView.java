package com.dalvebex.android.common.view;

import com.talreren.base.frame.view.ILoadingView;

/**
 * Loading view that is told how a binding ended: the server's message when it succeeded, or the
 * error code (empty when the server answered without data).
 */
public interface BindView extends ILoadingView {

    void onBindSuccess(String msg);

    void onBindErrorCode(String code);

}
