package com.dalvebex.android.common.utils;

import android.view.ViewTreeObserver;

public class DetachableClickListener$1 implements ViewTreeObserver.OnWindowAttachListener {
    public DetachableClickListener listener;

    /**
     * Attaching does nothing. This listener only ever clears the delegate and never restores it.
     */
    @Override
    public void onWindowAttached() {
    }

    // drop the wrapped listener once the window is detached
    @Override
    public void onWindowDetached() {
        DetachableClickListener.setDelegate(this.listener, null);
    }
}
