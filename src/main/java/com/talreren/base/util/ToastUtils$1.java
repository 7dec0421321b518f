package com.talreren.base.util;

import android.content.Context;

/**
 * Shows text for 3500 ms; context and text must be set before run.
 */
public final class ToastUtils$1 implements Runnable {
    public Context context;
    public CharSequence text;

    @Override
    public void run() {
        ToastUtils.showToastWithDuration(this.context, this.text, 3500);
    }
}
