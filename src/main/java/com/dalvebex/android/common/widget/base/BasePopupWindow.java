/*
 * A PopupWindow base class that holds its activity only through weak references, inflates the
 * subclass layout, and sets touch, focus and a transparent background during construction.
 * showAtBottom hides the keyboard, applies the bottom slide animation, dims the activity window to
 * 0.7 alpha and anchors the popup to the decor view. onDismiss is registered as the popup's own
 * dismiss listener; it restores full alpha and forwards once to an optional weakly held listener.
 * Passing another listener to setOnDismissListener replaces onDismiss, and the alpha restore is
 * lost.
 */
package com.dalvebex.android.common.widget.base;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

import com.dalvebex.android.common.R;
import com.talreren.base.frame.activity.BaseActivity;
import com.talreren.base.util.SoftInputManager;

import java.lang.ref.WeakReference;

public abstract class BasePopupWindow extends PopupWindow implements PopupWindow.OnDismissListener
{

    /**
     * Held weakly so an open popup does not keep the activity or its window alive; once they are
     * collected, getContext returns null and showAtBottom shows nothing.
     */
    public WeakReference<Activity> activityRef;
    public WeakReference<Window> windowRef;
    public WeakReference<OnDismissListener> dismissListener;

    public Bundle extras;

    public Bundle getExtras()
    {
        return extras;
    }

    public BasePopupWindow(Activity activity)
    {
        this(activity, true, false, null);
    }

    public BasePopupWindow(Activity activity, boolean focusable, boolean outsideTouchable, Bundle extras)
    {
        this.activityRef = new WeakReference<>(activity);
        // The activity must be non-null because getWindow is called on it directly.
        this.windowRef = new WeakReference<>(activity.getWindow());

        this.extras = extras;

        // getLayoutId and initViews run inside the constructor, before subclass fields are
        // initialized.
        setContentView(LayoutInflater.from(activity).inflate(getLayoutId(), null));
        setWidth(getPopupWidth());
        setHeight(getPopupHeight());
        // Both specs of 0 encode UNSPECIFIED, so the content view gets its natural measured size
        // before it is first shown.
        getContentView().measure(0, 0);

        // The background is fully transparent colour 0, which leaves the popup's own layout as the
        // only visible surface.
        setBackgroundDrawable(new ColorDrawable(0));
        setTouchable(true);
        setFocusable(focusable);
        setOutsideTouchable(outsideTouchable);
        setOnDismissListener(this);

        initViews();
    }

    public int getPopupWidth()
    {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    public int getPopupHeight()
    {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public abstract int getLayoutId();

    public abstract void initViews();

    public <T extends View> T findView(int id)
    {
        return getContentView().findViewById(id);
    }

    public void showAtBottom()
    {
        if (getContext() != null && getContext() instanceof BaseActivity) {
            SoftInputManager.hideSoftInputFromFocus(((BaseActivity) getContext()));
        }

        if (getAnimationStyle() != R.style.BottomPopupWindow) {
            setAnimationStyle(R.style.BottomPopupWindow);
        }
        // Dims the whole activity window, not a separate scrim; the value stays until onDismiss
        // sets it back to 1.0.
        setBackgroundAlpha(0.7f);

        final Window window = windowRef.get();
        if (window != null) {
            showAtLocation(window.getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public Context getContext()
    {
        return activityRef.get();
    }

    public void setWeakDismissListener(final OnDismissListener l)
    {
        dismissListener = new WeakReference<>(l);
    }

    /**
     * 设置添加屏幕的背景透明度
     */
    public void setBackgroundAlpha(float bgAlpha)
    {
        Window window = windowRef.get();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // The window alpha runs from 0.0, fully transparent, to 1.0, fully opaque.
            lp.alpha = bgAlpha;
            window.setAttributes(lp);
        }
    }

    @Override
    public void onDismiss()
    {
        setBackgroundAlpha(1.0f);
        if (dismissListener != null && dismissListener.get() != null) {
            dismissListener.get().onDismiss();
        }
        // Cleared after one use, so setWeakDismissListener must be called again for each showing.
        dismissListener = null;
    }
}
