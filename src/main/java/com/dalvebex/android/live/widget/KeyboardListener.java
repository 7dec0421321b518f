/*
 * Callback told whether the soft keyboard has just been shown or hidden.
 */
package com.dalvebex.android.live.widget;

public interface KeyboardListener {
    void onKeyboardVisibilityChanged(boolean shown);
}
