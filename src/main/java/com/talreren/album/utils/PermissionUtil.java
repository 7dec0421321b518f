/*
 * Requests runtime permissions through ZAPermission for a FragmentActivity or Fragment host and
 * reports the outcome to an optional PermissonCallBack. On denial it first shows a non-cancelable
 * dialog explaining the failure, then calls onDenied. The dialog has a settings button and a
 * cancel button that runs the caller's listener. requestPermissions and
 * requestPermissionsWithDialog both end in requestPermissionsFor, passing the activity as both the
 * permission host and the dialog context.
 */
package com.talreren.album.utils;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.talreren.album.R;
import com.talreren.permission.Action;
import com.talreren.permission.lib.ZAPermission;

import java.util.List;

public class PermissionUtil {

    public static void showPermissionFailDialogFromContext(final Context context, String explain, DialogInterface.OnClickListener cancelListener) {
        showPermissionFailDialog(context, explain, cancelListener);
    }

    public static void showPermissionFailDialog(final Context context, String explain, DialogInterface.OnClickListener cancelListener) {
        if (context == null) {
            return;
        }
        // A finishing or destroyed activity can no longer host a dialog window, so nothing is
        // shown; contexts that are not an Activity skip this check.
        if ((context instanceof Activity && ((Activity) context).isFinishing()) || (context instanceof Activity && ((Activity) context).isDestroyed())) {
            return;
        }
        // Because the dialog is not cancelable, back presses and outside taps don't dismiss it, so
        // the user must pick one of the two buttons; a null cancelListener makes cancel only
        // dismiss it.
        new AlertDialog.Builder(context)
                .setCancelable(false)
                .setTitle(R.string.permission_fail_title)
                .setMessage(explain)
                .setPositiveButton(R.string.permission_setting, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Uses the same context the dialog was built from.
                        ZAPermission.goSettingPage(context);
                    }
                })

                .setNegativeButton(R.string.cancel, cancelListener)
                .show();
    }

    /**
     * 动态申请权限
     *
     * @param activity
     * @param explain
     * @param callBack
     * @param permissions
     */
    public static void requestPermissions(FragmentActivity activity, String explain, PermissonCallBack callBack, String... permissions) {
        // Passes a null cancel listener, so the denial dialog's cancel button only closes the
        // dialog.
        requestPermissionsWithDialog(activity, explain, null, callBack, permissions);
    }

    /**
     * onGranted is called from the granted action and onDenied from the denied action; on denial,
     * onDenied runs after the failure dialog has been shown.
     */
    public interface PermissonCallBack {
        void onGranted();

        void onDenied();
    }


    public static void requestPermissionsWithDialog(FragmentActivity activity, String explain, DialogInterface.OnClickListener cancelListener, PermissonCallBack callBack, String... permissions) {
        // The activity serves both as the host handed to ZAPermission and as the context for the
        // failure dialog.
        requestPermissionsFor(activity, activity, explain, cancelListener, callBack, permissions);
    }


    /**
     * 动态申请权限,fragment 和 activity 的结果回调是同样的
     *
     * @param object
     * @param context
     * @param explain
     * @param callBack
     * @param permissions
     */

    public static void requestPermissionsFor(Object object, final Context context, final String explain, final DialogInterface.OnClickListener cancelListener, final PermissonCallBack callBack, String... permissions) {
        ZAPermission permission = null;
        if (object instanceof FragmentActivity) {
            permission = ZAPermission.with((FragmentActivity) object);
        }
        // Any other host, including a plain Activity or null, leaves permission null.
        if (object instanceof Fragment) {
            permission = ZAPermission.with((Fragment) object);
        }

        // With no usable host nothing is requested, no dialog appears and neither callback method
        // is called.
        if (permission == null) {
            return;
        }
        permission.permission(permissions)
                .onDenied(new Action() {
                    @Override
                    public void onAction(List<String> data) {
                        //没有通过
                        showPermissionFailDialogFromContext(context, explain, cancelListener);
                        if (callBack != null) {
                            callBack.onDenied();
                        }
                    }
                })
                .onGranted(new Action() {
                    @Override
                    public void onAction(List<String> data) {
                        //通过了
                        if (callBack != null) {
                            callBack.onGranted();
                        }
                    }
                }).start();

    }

}
