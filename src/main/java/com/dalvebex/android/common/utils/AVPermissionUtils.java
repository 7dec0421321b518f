/*
 * Checks camera and microphone access before live audio or video starts and reports the outcome
 * through a LiveVideoPermissionCallback. On platforms with runtime permissions, it grants at once
 * when the permissions are already held. Otherwise it either shows a tip dialog or asks through
 * ZAPermission. On older platforms it probes hardware availability instead. The callback's default
 * denial handler shows a dialog, using liveType as its message, that leads to the system settings
 * page.
 */
package com.dalvebex.android.common.utils;

import android.Manifest;
import android.content.Context;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.permission.lib.ZAPermission;

public class AVPermissionUtils {
    public static void requestAvPermission(Context context,
        final LiveVideoPermissionCallback callback, boolean isOnlyAudio) {
        // The resource id chosen here travels as liveType and later becomes the message text of
        // the denial dialog.
        requestLivePermission(context, callback, isOnlyAudio,
            (isOnlyAudio) ? R.string.permission_live_audio : R.string.permission_live_video);
    }

    public static void requestLivePermission(
        final Context context,
        final LiveVideoPermissionCallback callback,
        final boolean isOnlyAudio,
        final int liveType) {
        if (PermissionUtil.isRuntimePermissionSupported()) {
            String[] permissions;
            if (isOnlyAudio) {
                // Audio-only requests ask for the microphone alone, while video asks for camera
                // and microphone together. Every listed permission must already be held to grant
                // immediately.
                permissions = new String[] {
                    Manifest.permission.RECORD_AUDIO};
            } else {
                permissions = new String[] {
                    Manifest.permission.CAMERA,
                    Manifest.permission.RECORD_AUDIO};
            }
            //判断上述权限都允许
            if (ZAPermission.hasPermissions(context, permissions) && callback != null) {
                callback.onPermissionGranted(context);
            } else {
                // The tip dialog replaces the system request only when all four hold: the
                // first_av_permission_check preference is true (its default when unset),
                // SwitchesManager reports the tip enabled, the request is for video, and the user
                // is not on the whitelist.
                if (PreferenceUtil.getBoolean(context, "first_av_permission_check", true)
                    && SwitchesManager.getInstance().isAvPermissionTip()
                    && !isOnlyAudio
                    && !AccountManager.getInstance().isWhiteListUser()) {
                    AVPermissionTipDialog.show(context, false, callback, liveType);
                } else {
                    // context must be a FragmentActivity here, because it is cast directly for
                    // ZAPermission.
                    ZAPermission.with((FragmentActivity) context)
                        .permission(permissions)
                        .onGranted(granted -> {
                            if (callback != null) {
                                callback.onPermissionGranted(context);
                            }
                        })
                        .onDenied(denied -> {
                            if (callback != null) {
                                callback.showPermissionDenied(context, isOnlyAudio,
                                    liveType);
                            }
                        })
                        .start();
                }
            }
        }
        else {
            // Without runtime permissions, the availability probes in PermissionUtil decide the
            // outcome. callback is invoked here without a null check, so it must be non-null on
            // this path.
            if (isOnlyAudio) {
                if (PermissionUtil.isMicrophoneAvailable()) {
                    callback.onPermissionGranted(context);
                } else {
                    callback.showPermissionDenied(context, isOnlyAudio, liveType);
                }
            } else {
                // 类型为1或2时即使没有摄像头和麦克风权限也放行
                if (PermissionUtil.isCameraAvailable() && PermissionUtil.isMicrophoneAvailable()
                    || LiveType.currentType == 1 || LiveType.currentType == 2) {
                    callback.onPermissionGranted(context);
                } else {
                    callback.showPermissionDenied(context, isOnlyAudio, liveType);
                }
            }
        }
    }

    public static abstract class LiveVideoPermissionCallback {
        public abstract void onPermissionGranted(Context context);

        /**
         * Does nothing if the context is no longer alive. liveType is a string resource id shown
         * as the dialog message.
         */
        public void showPermissionDenied(Context context, boolean isOnlyAudio, int liveType) {
            if (!ZAUtils.isContextAlive(context)) {
                return;
            }
            new AlertDialog.Builder(context)
                .setMessage(liveType)
                .setTitle(R.string.warn_tips)
                .setPositiveButton(R.string.sure, (dialog, which) -> {
                    // The context is checked again on tap, because it may have died while the
                    // dialog was open.
                    if (ZAUtils.isContextAlive(context)) {
                        // 权限被拒绝，跳转到设置页面
                        ZAPermission.goSettingPage(context);
                        dialog.dismiss();
                    }
                }).show();
        }
    }
}
