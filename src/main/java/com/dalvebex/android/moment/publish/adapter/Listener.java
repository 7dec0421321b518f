package com.dalvebex.android.moment.publish.adapter;

/**
 * Reports a visibility change. isShow is true when shown.
 */
public interface Listener {
    void onStateChanged(boolean isShow);
}
