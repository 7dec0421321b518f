package com.talreren.base.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.StringRes;

import com.talreren.base.ActivityManager;
import com.talreren.za_toast.toast.ZAToast;
import com.talreren.za_toast.toast.toast_type.CustomToast;

/**
 * 作用：吐司
 */
public class ToastUtils {


    /**
     * 显示 Toast，默认时长 2000 毫秒
     *
     * @param context 若 context 不是 Activity 会使用 topActivity 来弹出 Toast
     */
    public static void showToast(Context context, CharSequence text) {
        // 2000 is not a Toast constant, so getDurationMillis keeps it as 2000 ms.
        showToastWithDuration(context, text, 2000);
    }

    public static void showToast(Context context, int resId) {
        showToastByResId(context, resId, 2000);
    }

    /**
     * @param context  若 context 不是 Activity 会使用 topActivity 来弹出 Toast
     * @param resId    toast上显示的文字的 string 资源
     * @param duration 时长
     */
    public static void showToastByResId(Context context, @StringRes int resId, int duration) {
        // The context must be non-null here, unlike showToastWithDuration, which checks for null.
        CharSequence text = context.getString(resId);
        showToastWithDuration(context, text, duration);
    }


    /**
     * @param context  若 context 不是 Activity 会使用 topActivity 来弹出 Toast
     * @param text     显示的文字
     * @param duration 可取 Toast.LENGTH_SHORT 2000ms | Toast.LENGTH_LONG 3500ms，其他值按毫秒处理
     */
    public static void showToastWithDuration(Context context, CharSequence text, int duration) {

        // 必须要是存活的
        if (context == null || text == null) return;
        // Toasts for a destroyed activity are dropped silently.
        if (context instanceof Activity && ((Activity) context).isDestroyed()) return;

        // A non-Activity context is swapped for the top activity when there is one; otherwise the
        // original context is used.
        if (!(context instanceof Activity)) {
            Activity activity = ActivityManager.getInstance().getTopActivity();
            if (activity != null)
                context = activity;
        }
        ZAToast.with(context)
                .setText(text)
                .setGravity(Gravity.CENTER, 0, 0)
                .setDuration(getDurationMillis(duration))
                .show();
    }

    /**
     * 取消 toast
     */
    public static void cancelToast() {
        ZAToast.cancel();
    }

    /**
     * 初始化 CustomToast
     */
    public static void initCustomToast(Activity context) {
        CustomToast.init((context));
    }

    /**
     * 初始化 ZAToast
     */
    public static void initToast(Application context) {
        ZAToast.init(context);
    }

    /**
     * Toast.LENGTH_SHORT (0) becomes 2000 ms and LENGTH_LONG (1) becomes 3500 ms. Any other value
     * is taken as milliseconds, so 1 means 3500 ms, not 1 ms.
     */
    public static int getDurationMillis(int duration) {
        switch (duration) {
            case Toast.LENGTH_SHORT:
                return 2000;
            case Toast.LENGTH_LONG:
                return 3500;
            default:
                return duration;
        }
    }

    /**
     * Shows text for 3500 ms; context and text must be set before run.
     */
    public static final class LongToastTask implements Runnable {
        public Context context;
        public CharSequence text;

        @Override
        public void run() {
            ToastUtils.showToastWithDuration(this.context, this.text, 3500);
        }
    }
}
