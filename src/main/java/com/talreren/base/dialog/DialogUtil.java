/*
 * Builds AlertDialog builders bound to a live Activity. A context that is not an Activity is
 * swapped for the one ActivityManager.getTopBaseActivity returns. Builders start non-cancelable,
 * so the back key and outside taps do not close the dialog.
 */
package com.talreren.base.dialog;

import android.app.Activity;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.talreren.base.ActivityManager;

/**
 * Description : 创建弹窗的工具类，建造原生AlertDialog的Builder
 *
 */
public class DialogUtil {

    public static AlertDialog.Builder createBuilder(Context context) {
        return new AlertDialog.Builder(getValidActivity(context)).setCancelable(false);
    }

    public static Activity getValidActivity(Context context) {
        Activity activity;
        if (context instanceof Activity) {
            activity = (Activity) context;
        } else {
            activity = ActivityManager.getInstance().getTopBaseActivity();
        }
        // Throws rather than returning null, so createBuilder fails at once when no live activity
        // is available, for example when the lookup returns null or a destroyed activity.
        if (activity == null || activity.isDestroyed()) {
            throw new IllegalArgumentException("CommonDialog build error -> activity not valid");
        }
        return activity;
    }
}
