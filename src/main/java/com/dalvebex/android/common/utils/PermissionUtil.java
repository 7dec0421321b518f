package com.dalvebex.android.common.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.hardware.Camera;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Build;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.FragmentActivity;

import com.dalvebex.android.common.R;
import com.talreren.permission.lib.ZAPermission;

/**
 * 运行时权限申请：存储、相机、麦克风、定位。被拒绝时（非静默）弹出去设置页的说明弹窗。
 */
public class PermissionUtil {

    public interface PermissionCallback {
        void onGrand();

        void onDenied();
    }

    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};

    public static boolean isRuntimePermissionSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.M;
    }

    public static boolean hasStoragePermission(Context context) {
        return ZAPermission.hasPermissions(context, STORAGE);
    }

    public static void requestStoragePermission(FragmentActivity activity, boolean silent, PermissionCallback callback) {
        requestStoragePermission(activity, silent, callback, R.string.common_permission_storage);
    }

    public static void requestStoragePermission(FragmentActivity activity, boolean silent, PermissionCallback callback, int explainRes) {
        request(activity, silent, callback, explainRes, STORAGE);
    }

    public static void requestCameraPermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, false, callback, R.string.common_permission_camera, Manifest.permission.CAMERA);
    }

    public static void requestCameraPermission(FragmentActivity activity, PermissionCallback callback, boolean silent, int explainRes) {
        request(activity, silent, callback, explainRes, Manifest.permission.CAMERA);
    }

    public static void requestAudioPermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, false, callback, R.string.common_permission_audio, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestAudioPermission(FragmentActivity activity, PermissionCallback callback, boolean silent, int explainRes) {
        request(activity, silent, callback, explainRes, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestCameraAndAudioPermission(FragmentActivity activity, PermissionCallback callback) {
        request(activity, false, callback, R.string.common_permission_camera_audio,
                Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestCameraAndAudioPermission(FragmentActivity activity, PermissionCallback callback, boolean silent, int explainRes) {
        request(activity, silent, callback, explainRes, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    public static void requestLocationPermission(FragmentActivity activity, boolean silent, PermissionCallback callback) {
        requestLocationPermission(activity, silent, callback, R.string.common_permission_location);
    }

    public static void requestLocationPermission(FragmentActivity activity, boolean silent, PermissionCallback callback, int explainRes) {
        request(activity, silent, callback, explainRes, LOCATION);
    }

    private static void request(final FragmentActivity activity, final boolean silent, final PermissionCallback callback,
                                final int explainRes, String... permissions) {
        if (activity == null) {
            return;
        }
        ZAPermission.with(activity)
                .permission(permissions)
                .onGranted(data -> {
                    if (callback != null) {
                        callback.onGrand();
                    }
                })
                .onDenied(data -> {
                    if (!silent) {
                        showPermissionDeniedDialog(activity, explainRes, null);
                    }
                    if (callback != null) {
                        callback.onDenied();
                    }
                })
                .start();
    }

    /**
     * 权限被拒绝的说明弹窗，可去系统设置页开启。
     */
    public static void showPermissionDeniedDialog(final Activity activity, int explainRes, DialogInterface.OnClickListener cancelListener) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        new AlertDialog.Builder(activity)
                .setCancelable(false)
                .setTitle(R.string.common_permission_denied_title)
                .setMessage(explainRes)
                .setPositiveButton(R.string.common_permission_go_setting, (dialog, which) -> ZAPermission.goSettingPage(activity))
                .setNegativeButton(R.string.common_permission_cancel, cancelListener)
                .show();
    }

    /**
     * 直接打开相机检测是否可用（被占用或被系统禁止时不可用）。
     */
    public static boolean isCameraAvailable() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (Exception e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    /**
     * 试录音检测麦克风是否可用（被占用或被系统禁止时不可用）。
     */
    public static boolean isMicrophoneAvailable() {
        int sampleRate = 44100;
        int bufferSize = AudioRecord.getMinBufferSize(sampleRate, AudioFormat.CHANNEL_IN_MONO,
                AudioFormat.ENCODING_PCM_16BIT);
        if (bufferSize <= 0) {
            return false;
        }
        AudioRecord record = null;
        try {
            record = new AudioRecord(MediaRecorder.AudioSource.MIC, sampleRate,
                    AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize);
            if (record.getState() != AudioRecord.STATE_INITIALIZED) {
                return false;
            }
            record.startRecording();
            boolean recording = record.getRecordingState() == AudioRecord.RECORDSTATE_RECORDING;
            record.stop();
            return recording;
        } catch (Exception e) {
            return false;
        } finally {
            if (record != null) {
                record.release();
            }
        }
    }
}
