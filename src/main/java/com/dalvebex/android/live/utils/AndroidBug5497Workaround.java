/*
 * Resizes a content view to the window's visible height so the layout shrinks when a soft keyboard
 * covers part of the screen, and reports keyboard show and hide transitions. A
 * ResizeOnLayoutListener, once its workaround field is set and it is registered on a
 * ViewTreeObserver, sends each global layout pass into possiblyResizeChildOfContent. That method
 * measures the height through computeUsableHeight and acts only when the height has changed. The
 * caller must fill the public fields first: contentView and contentLayoutParams are used without
 * null checks, while keyboardCallback may stay null.
 */
package com.dalvebex.android.live.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class AndroidBug5497Workaround {

    public View contentView;
    public int previousVisibleHeight; // 上一次 contentView 的可见高度
    public FrameLayout.LayoutParams contentLayoutParams;
    public int statusBarHeight;
    public KeyboardCallback keyboardCallback;
    public boolean keyboardShowing;

    public static void possiblyResize(AndroidBug5497Workaround workaround) {
        workaround.possiblyResizeChildOfContent();
    }

    public final void possiblyResizeChildOfContent() {
        // 获取可视高度
        int usableHeight = computeUsableHeight();
        if (usableHeight != previousVisibleHeight) { // 如果新高度和上一次高度不一样
            int usableHeightSansKeyboard = contentView.getRootView().getHeight();
            int heightDifference = usableHeightSansKeyboard - usableHeight;
            boolean isKeyboardShowing;
            // A gap of more than one sixth of the root height counts as a keyboard: a root of 2400
            // and a visible height of 1500 give a gap of 900, which is more than 400. In both
            // branches the new height equals usableHeight.
            if (heightDifference > (usableHeightSansKeyboard / 6)) {
                // keyboard probably just became visible
                isKeyboardShowing = true;
                contentLayoutParams.height = usableHeightSansKeyboard - heightDifference;  // shrink the content so as to resize the content when keyboard appears
                // The callback fires only when keyboardShowing changes, not on every resize.
                if (!keyboardShowing && keyboardCallback != null) {
                    keyboardCallback.onKeyboardVisibilityChanged(true);
                }
            } else {
                // keyboard probably just became hidden
                isKeyboardShowing = false;
                contentLayoutParams.height = usableHeight;
                if (keyboardShowing && keyboardCallback != null) {
                    keyboardCallback.onKeyboardVisibilityChanged(false);
                }
            }
            keyboardShowing = isKeyboardShowing;
            contentView.setLayoutParams(contentLayoutParams);
            previousVisibleHeight = usableHeight;
        }
    }

    public final int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        int result = r.bottom - r.top;
        // 可见区域不是从顶部开始时，补上状态栏高度
        if (r.top != 0) {
            result = result + statusBarHeight;
        }
        return result;
    }

    public interface KeyboardCallback {
        void onKeyboardVisibilityChanged(boolean aboutToBeShown);
    }

    public static class ResizeOnLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
        public AndroidBug5497Workaround workaround;

        @Override
        public void onGlobalLayout() {
            AndroidBug5497Workaround.possiblyResize(workaround);
        }
    }
}
