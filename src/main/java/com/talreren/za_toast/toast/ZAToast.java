package com.talreren.za_toast.toast;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.widget.Toast;

import com.talreren.za_toast.toast.toast_type.CustomToast;
import com.talreren.za_toast.toast.toast_type.inter.IToast;
import com.talreren.za_toast.toast.utils.Util;

/**
 * Entry point of the toasts. Only one toast is shown at a time: a new one cancels the last. On the
 * ROMs of {@link Util#isSpecialRom()} an activity shows a {@link CustomToast} drawn in its own
 * window; everywhere else the system Toast is used.
 */
public class ZAToast {

    public static Application application;
    public static Toast systemToast;

    public static void init(Application app) {
        application = app;
    }

    public static IToast with(Context context) {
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
