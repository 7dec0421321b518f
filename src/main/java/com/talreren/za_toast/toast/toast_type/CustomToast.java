package com.talreren.za_toast.toast.toast_type;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.talreren.za_toast.toast.toast_type.inter.IToast;

/**
 * A toast drawn inside the activity's content view, for ROMs where the system Toast is hidden when
 * notifications are off. It removes itself after its duration (milliseconds).
 */
public class CustomToast implements IToast {

    public static CustomToast current;

    public final Activity activity;
    public final TextView textView;
    public int duration = 2000;
    public int gravity = Gravity.CENTER;
    public int x;
    public int y;

    public CustomToast(Activity activity) {
        this.activity = activity;
        textView = new TextView(activity);
        textView.setTextColor(Color.WHITE);
        int padding = (int) (12 * activity.getResources().getDisplayMetrics().density);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        GradientDrawable background = new GradientDrawable();
        background.setColor(0xCC000000);
        background.setCornerRadius(padding / 2f);
        textView.setBackground(background);
    }

    /**
     * Drops the toast still showing in this activity, so it does not outlive the activity.
     */
    public static void init(Activity activity) {
        if (current != null && current.activity == activity) {
            cancelCurrent();
        }
    }

    public static void cancelCurrent() {
        if (current != null) {
            current.remove();
            current = null;
        }
    }

    @Override
    public IToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    @Override
    public IToast setGravity(int gravity, int x, int y) {
        this.gravity = gravity;
        this.x = x;
        this.y = y;
        return this;
    }

    @Override
    public IToast setText(CharSequence text) {
        textView.setText(text);
        return this;
    }

    @Override
    public void show() {
        ViewGroup content = activity.findViewById(android.R.id.content);
        if (content == null || activity.isFinishing()) {
            return;
        }
        cancelCurrent();
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, gravity);
        params.leftMargin = x;
        params.topMargin = y;
        content.addView(textView, params);
        current = this;
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (current == CustomToast.this) {
                    cancelCurrent();
                }
            }
        }, duration);
    }

    public void remove() {
        if (textView.getParent() instanceof ViewGroup) {
            ((ViewGroup) textView.getParent()).removeView(textView);
        }
    }
}
