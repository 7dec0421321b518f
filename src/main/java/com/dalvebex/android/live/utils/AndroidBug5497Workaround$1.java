package com.dalvebex.android.live.utils;

import android.view.ViewTreeObserver;

/**
 * Runs the resize check on every global layout pass. workaround must be set before the listener is
 * registered.
 */
public class AndroidBug5497Workaround$1 implements ViewTreeObserver.OnGlobalLayoutListener {
    public AndroidBug5497Workaround workaround;

    @Override
    public void onGlobalLayout() {
        AndroidBug5497Workaround.possiblyResize(workaround);
    }
}
