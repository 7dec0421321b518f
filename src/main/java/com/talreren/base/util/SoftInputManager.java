/*
 * Hides, shows or toggles the on-screen keyboard for an Activity through the InputMethodManager
 * system service. Hiding can target the window's decor view or the currently focused view. Showing
 * is deferred 600 ms on the main thread and falls back to a toggle when no view has focus.
 * ToggleSoftInputTask wraps the toggle as a Runnable that can be posted.
 */
package com.talreren.base.util;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputManager {

    public static void hideSoftInput(final Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Does nothing unless the service, window, decor view and its window token all exist, such
        // as before the window is attached.
        if (inputMethodManager != null && activity.getWindow() != null && activity.getWindow().getDecorView() != null && activity.getWindow().getDecorView().getWindowToken() != null) {
            inputMethodManager.hideSoftInputFromWindow(activity.getWindow()
                    .getDecorView().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideSoftInputFromFocus(final Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Acts only when some view has focus, and uses that view's window token.
        if (activity.getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void showSoftInputDelayed(final Activity activity) {
        // The delay always runs on the main looper whatever the calling thread, and focus is read
        // when the delay ends, not when this is called.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                View focus = activity.getCurrentFocus();
                InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
                if (focus != null && imm != null) {
                    imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
                } else {
                    // With no focused view there is nothing to pass to showSoftInput, so it
                    // toggles instead.
                    SoftInputManager.toggleSoftInput(activity);
                }
            }
        }, 600);
    }

    public static void toggleSoftInput(final Activity activity) {
        InputMethodManager inputMethodManager = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT, 0);
    }

    public static final class ToggleSoftInputTask implements Runnable {
        /**
         * Must be set before the task runs; run passes it straight to toggleSoftInput.
         */
        public Activity activity;

        @Override
        public void run() {
            SoftInputManager.toggleSoftInput(this.activity);
        }
    }
}
