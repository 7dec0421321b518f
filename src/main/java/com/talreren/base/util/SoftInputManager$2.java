package com.talreren.base.util;

import android.app.Activity;

/**
 * Toggles the soft input for activity, which must be set before run.
 */
public final class SoftInputManager$2 implements Runnable {
    public Activity activity;

    @Override
    public void run() {
        SoftInputManager.toggleSoftInput(this.activity);
    }
}
