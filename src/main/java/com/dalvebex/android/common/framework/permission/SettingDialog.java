/*
 * Shows a non-cancelable alert saying a permission was refused, whose positive button opens the
 * settings page through ZAPermission and whose negative button runs the caller's listener. The
 * one-argument form passes an empty denied list and no listener.
 */
package com.dalvebex.android.common.framework.permission;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.talreren.base.ActivityManager;
import com.talreren.permission.lib.ZAPermission;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * @explain 配置权限dialog
 */
public class SettingDialog {

    public static void show(Context context) {
        show(context, new ArrayList<>(), null);
    }

    public static void show(Context context, List<String> deniedPermissions, DialogInterface
            .OnClickListener onClickListener) {
        // No dialog is shown for a null context or for an activity that is finishing or destroyed.
        if (context == null) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            return;
        }
        if (context instanceof Activity && ((Activity) context).isDestroyed()) {
            return;
        }
        AlertDialog dialog =
                new AlertDialog.Builder(context).setCancelable(false).setTitle(R.string.permission_fail_title)
                        .setMessage(R.string.permission_fail_message)
                        .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The top activity is used rather than context, which need not be
                                // an Activity.
                                ZAPermission.goSettingPage(ActivityManager.getInstance().getTopActivity());
                            }
                        }).setNegativeButton(R.string.cancel, onClickListener).show();

        // Button colors are set after show(), because AlertDialog.getButton returns the buttons
        // only once the dialog has been shown.
        int color = ContextCompat.getColor(BaseApplication.getAppContext(), R.color.colorAccent);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(color);
        dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(color);
    }
}
