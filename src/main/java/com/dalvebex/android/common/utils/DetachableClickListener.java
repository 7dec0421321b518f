/*
 * Wraps a dialog click listener so it can be cut loose. Clicks go to the current delegate.
 * ClearDelegateOnDetach nulls that delegate once its window detaches, and after that clicks do
 * nothing.
 */
package com.dalvebex.android.common.utils;

import android.content.DialogInterface;
import android.view.ViewTreeObserver;

public final class DetachableClickListener implements DialogInterface.OnClickListener {

    public DialogInterface.OnClickListener delegate;

    /**
     * Replaces the listener's delegate and returns the value just set; passing null turns
     * forwarding off.
     */
    public static DialogInterface.OnClickListener setDelegate(DetachableClickListener listener, DialogInterface.OnClickListener delegate) {
        listener.delegate = delegate;
        return delegate;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        if (delegate != null) {
            delegate.onClick(dialogInterface, i);
        }
    }

    public static class ClearDelegateOnDetach implements ViewTreeObserver.OnWindowAttachListener {
        public DetachableClickListener listener;

        @Override
        public void onWindowAttached() {
        }

        // drop the wrapped listener once the window is detached
        @Override
        public void onWindowDetached() {
            // The listener field must be assigned before the window detaches, because a null
            // listener here throws.
            DetachableClickListener.setDelegate(this.listener, null);
        }
    }
}
