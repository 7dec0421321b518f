package com.dalvebex.android.common.view;

import com.talreren.base.frame.view.ILoadingView;

/**
 * Loading view that can also show a message or a toast with plain text.
 */
public interface BindView extends ILoadingView {

    void showMessage3(String msg);

    void showToast3(String msg);

}
