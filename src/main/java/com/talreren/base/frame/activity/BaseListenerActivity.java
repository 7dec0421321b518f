/*
 * Adds one result listener on top of the title activity, and each onActivityResult is passed to it
 * after the superclass has handled the result.
 */
package com.talreren.base.frame.activity;

import android.content.Intent;

import com.talreren.base.frame.view.IResultListenerView;

/**
 * 将onActivityResult回调转发给监听者
 */

public abstract class BaseListenerActivity extends BaseTitleActivity implements IResultListenerView {

    public OnActivityResultListener onActivityResultListener;

    @Override
    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        // A new listener replaces the old one, and null stops forwarding.
        this.onActivityResultListener = onActivityResultListener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (onActivityResultListener != null) {
            onActivityResultListener.onActivityResult(requestCode, resultCode, data);
        }
    }
}
