package com.talreren.base.frame.view;

import android.content.Intent;

/**
 * 能把 onActivityResult 转交给一个监听者的页面（Activity 或 Fragment）。
 *
 * <p>Hosts keep one listener and override one of the setters below; the others pass the listener
 * on to it, so a caller may use any of them.
 */
public interface IResultListenerView {

    default void addOnActivityResultListener(OnActivityResultListener listener) {
        setOnActivityResultListener(listener);
    }

    default void setOnActivityResultListener(OnActivityResultListener listener) {
        setActivityResultListener(listener);
    }

    default void setActivityResultListener(OnActivityResultListener listener) {
        setResultListener(listener);
    }

    /**
     * The end of the chain: a host that overrides none of the setters drops the listener.
     */
    default void setResultListener(OnActivityResultListener listener) {
    }

    interface OnActivityResultListener {
        void onActivityResult(int requestCode, int resultCode, Intent data);
    }
}
