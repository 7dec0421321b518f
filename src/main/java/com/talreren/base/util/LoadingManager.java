package com.talreren.base.util;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.view.Gravity;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.talreren.base.R;

import java.lang.ref.WeakReference;

/**
 * 全局唯一的加载弹窗：显示新的之前先关闭旧的。不是 Activity 的 context 会向上查找其 Activity，
 * 找不到或页面正在关闭时不显示。
 */
public class LoadingManager {

    public static WeakReference<Dialog> current;

    public static void showLoading(Context context) {
        showLoading(context, (CharSequence) null, false);
    }

    public static void showLoading(Context context, boolean cancelable) {
        showLoading(context, (CharSequence) null, cancelable);
    }

    public static void showLoading(Context context, int resId) {
        showLoading(context, resId, false);
    }

    public static void showLoading(Context context, int resId, boolean cancelable) {
        showLoading(context, context.getString(resId), cancelable);
    }

    public static void showLoading(Context context, CharSequence text) {
        showLoading(context, text, false);
    }

    public static void showLoading(Context context, CharSequence text, boolean cancelable) {
        Activity activity = findActivity(context);
        if (activity == null || activity.isFinishing()) {
            return;
        }
        hideLoading(activity);

        LinearLayout layout = new LinearLayout(activity);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        ImageView loadingView = new ImageView(activity);
        loadingView.setImageResource(R.drawable.icon_loading);
        layout.addView(loadingView);
        TextView textView = new TextView(activity);
        textView.setText(text == null ? activity.getString(R.string.loading) : text);
        layout.addView(textView);

        Dialog dialog = new Dialog(activity, R.style.CommonDialog_Fullscreen_Transparent);
        dialog.setContentView(layout);
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        loadingView.startAnimation(AnimationUtils.loadAnimation(activity, R.anim.anim_loading_dialog_rotate));
        current = new WeakReference<>(dialog);
    }

    public static void show(Context context) {
        showLoading(context);
    }

    public static void showProgress(Context context) {
        showLoading(context);
    }

    public static void showLoadingDialog(Context context) {
        showLoading(context);
    }

    public static void showLoadingDialog(Context context, boolean cancelable) {
        showLoading(context, cancelable);
    }

    public static void showLoadingWithText(Context context, CharSequence text) {
        showLoading(context, text);
    }

    /**
     * 关闭当前的加载弹窗；其页面已销毁时只丢弃引用
     */
    public static void hideLoading(Context context) {
        Dialog dialog = current == null ? null : current.get();
        current = null;
        if (dialog == null || !dialog.isShowing()) {
            return;
        }
        Activity owner = dialog.getOwnerActivity();
        if (owner == null || !owner.isDestroyed()) {
            dialog.dismiss();
        }
    }

    public static void hide(Context context) {
        hideLoading(context);
    }

    public static void dismiss(Context context) {
        hideLoading(context);
    }

    public static void dismissLoading(Context context) {
        hideLoading(context);
    }

    public static void dismissLoadingDialog(Context context) {
        hideLoading(context);
    }

    public static Activity findActivity(Context context) {
        while (context instanceof ContextWrapper) {
            if (context instanceof Activity) {
                return (Activity) context;
            }
            context = ((ContextWrapper) context).getBaseContext();
        }
        return null;
    }
}
