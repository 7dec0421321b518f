package com.talreren.za_toast.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.talreren.za_toast.toast.toast_type.CustomToast;
import com.talreren.za_toast.toast.toast_type.inter.IToast;
import com.talreren.za_toast.toast.utils.Util;

import java.util.ArrayList;
import java.util.List;

/**
 * Entry point of the toasts. Only one toast is shown at a time: a new one cancels the last. On the
 * ROMs of {@link Util#isSpecialRom()} an activity shows a {@link CustomToast} drawn in its own
 * window; everywhere else the system Toast is used. Called off the main thread, the toast is built
 * and shown on the main thread.
 */
public class ZAToast {

    public static Application application;
    public static Toast systemToast;

    public static void init(Application app) {
        application = app;
    }

    public static IToast with(Context context) {
        if (Looper.myLooper() != Looper.getMainLooper()) {
            return new MainThreadToast(context);
        }
        cancel();
        if (context instanceof Activity && Util.isSpecialRom()) {
            return new CustomToast((Activity) context);
        }
        return new SystemToast(application != null ? application : context.getApplicationContext());
    }

    public static void cancel() {
        if (systemToast != null) {
            systemToast.cancel();
            systemToast = null;
        }
        CustomToast.cancelCurrent();
    }

    /**
     * Keeps what a caller off the main thread sets, and shows it through {@link #with} on the
     * main thread.
     */
    public static class MainThreadToast implements IToast {
        interface Step {
            void apply(IToast toast);
        }

        public final Context context;
        public final List<Step> steps = new ArrayList<>();

        public MainThreadToast(Context context) {
            this.context = context;
        }

        @Override
        public IToast setDuration(int duration) {
            steps.add(toast -> toast.setDuration(duration));
            return this;
        }

        @Override
        public IToast setGravity(int gravity, int x, int y) {
            steps.add(toast -> toast.setGravity(gravity, x, y));
            return this;
        }

        @Override
        public IToast setText(CharSequence text) {
            steps.add(toast -> toast.setText(text));
            return this;
        }

        @Override
        public void show() {
            new Handler(Looper.getMainLooper()).post(() -> {
                IToast toast = with(context);
                for (Step step : steps) {
                    step.apply(toast);
                }
                toast.show();
            });
        }
    }

    /**
     * The system Toast; a duration of 3500 ms or more shows it long, anything shorter short.
     */
    public static class SystemToast implements IToast {
        public final Toast toast;

        public SystemToast(Context context) {
            toast = Toast.makeText(context, "", Toast.LENGTH_SHORT);
        }

        @Override
        public IToast setDuration(int duration) {
            toast.setDuration(duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT);
            return this;
        }

        @Override
        public IToast setGravity(int gravity, int x, int y) {
            toast.setGravity(gravity, x, y);
            return this;
        }

        @Override
        public IToast setText(CharSequence text) {
            toast.setText(text);
            return this;
        }

        @Override
        public void show() {
            systemToast = toast;
            toast.show();
        }
    }
}
