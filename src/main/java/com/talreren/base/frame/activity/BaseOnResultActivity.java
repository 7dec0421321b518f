/*
 * Gives the title activity one replaceable result listener. onActivityResult runs the superclass
 * handling first, then hands requestCode, resultCode and data to that listener if one is set.
 */
package com.talreren.base.frame.activity;

import android.content.Intent;

import com.talreren.base.frame.view.IResultListenerView;

/**
 * 子类将回调方法回调出去
 */

public abstract class BaseOnResultActivity extends BaseTitleActivity implements IResultListenerView {

    public OnActivityResultListener onActivityResultListener;

    @Override
    public void setOnActivityResultListener(OnActivityResultListener onActivityResultListener) {
        // Only one listener is held; a later call overwrites it and null turns forwarding off.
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
