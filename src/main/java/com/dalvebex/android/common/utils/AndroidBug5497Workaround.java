/*
 * Resizes an activity's content view to the visible window area whenever layout changes, and
 * reports soft keyboard show and hide to a callback. The constructor hooks a global layout
 * listener onto the first child of android.R.id.content. On each layout pass where the visible
 * height has changed, a gap of more than one sixth of the root view's height counts as an open
 * keyboard. previousHeight and keyboardVisible carry state between passes, so the callback fires
 * only on transitions.
 */
package com.dalvebex.android.common.utils;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.talreren.base.util.DensityUtils;

public class AndroidBug5497Workaround {

    public KeyboardCallback callback;
    public View contentView;
    /**
     * Starts at 0, so the first layout pass with a nonzero visible height always applies a size.
     */
    public int previousHeight;
    public int statusBarHeight;
    public FrameLayout.LayoutParams contentLayoutParams;
    //当前软键盘是否可见
    public boolean keyboardVisible = false;

    public AndroidBug5497Workaround(Activity activity, KeyboardCallback callback) {
        this.callback = callback;
        this.statusBarHeight = DensityUtils.getStatusBarHeight(activity);

        FrameLayout content = (FrameLayout) activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
            new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    resizeContent();
                }
            });
        // Assigned after the listener is registered. This works because the listener runs on a
        // later layout pass, not during registration.
        contentLayoutParams = (FrameLayout.LayoutParams) contentView
            .getLayoutParams();
    }

    /**
     * The caller does not keep the instance. It stays reachable through the layout listener
     * registered on the view tree.
     */
    public static void assistActivity(Activity activity, KeyboardCallback callback) {
        new AndroidBug5497Workaround(activity, callback);
    }

    public final void resizeContent() {
        int usableHeight = computeUsableHeight();
        if (usableHeight != previousHeight) {
            int rootHeight = contentView.getRootView().getHeight();
            //键盘当前的可见状态
            boolean keyboardCurrentVisible = false;
            // Example: a root of 1920 px and a usable height of 1100 px give a gap of 820, above
            // 1920 / 6 = 320, so the keyboard counts as visible. A usable height of 1850 gives 70
            // and counts as hidden.
            int heightDifference = rootHeight - usableHeight;
            // 高度差大于根视图高度的6分之一时认为键盘可见
            if (heightDifference > (rootHeight / 6)) {
                keyboardCurrentVisible = true;
            } else {
                keyboardCurrentVisible = false;
            }
            // rootHeight - heightDifference equals usableHeight, so both branches size the content
            // to the visible area and differ only in which transition they report.
            if (keyboardCurrentVisible) {
                // 'heightDifference > (rootHeight / 6)'，键盘打开
                // keyboard probably just became visible
                contentLayoutParams.height = rootHeight - heightDifference;
                // 键盘状态从 不可见 切换成可见
                if (!keyboardVisible && callback != null) {
                    callback.onKeyboardVisibilityChanged(true);
                }
            } else {
                // 'heightDifference > (rootHeight / 6)'不成立，键盘隐藏
                // keyboard probably just became hidden
                contentLayoutParams.height = usableHeight;
                // 键盘状态从 可见 切换成不可见
                if (keyboardVisible && callback != null) {
                    callback.onKeyboardVisibilityChanged(false);
                }
            }
            // Updated after the callbacks, so the checks above compare against the state from the
            // previous pass.
            keyboardVisible = keyboardCurrentVisible;
            contentView.setLayoutParams(contentLayoutParams);
            previousHeight = usableHeight;
        }
    }

    // 可见区域高度，顶部不为0时加上状态栏高度
    public final int computeUsableHeight() {
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);
        // When the frame starts below the top, the status bar height is added back. For example,
        // top 63 and bottom 1100 with a 63 px bar give 1100.
        return r.top == 0 ? (r.bottom - r.top) : (r.bottom - r.top) + statusBarHeight;
    }

    public interface KeyboardCallback {
        void onKeyboardVisibilityChanged(boolean visible);
    }
}
