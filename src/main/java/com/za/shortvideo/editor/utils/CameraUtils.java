package com.za.shortvideo.editor.utils;

import android.app.Activity;
import android.hardware.Camera;
import android.view.Surface;

import java.util.List;

/**
 * Camera set-up helpers for the recorder.
 */
public class CameraUtils {

    public static int getCameraOrientation(int cameraId) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        return info.orientation;
    }

    /**
     * Turns the preview so it stands upright on the activity's screen rotation.
     */
    public static void setCameraDisplayOrientation(Activity activity, int cameraId, Camera camera) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(cameraId, info);
        int degrees = 0;
        switch (activity.getWindowManager().getDefaultDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
            default:
                break;
        }
        int result;
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (360 - (info.orientation + degrees) % 360) % 360;
        } else {
            result = (info.orientation - degrees + 360) % 360;
        }
        camera.setDisplayOrientation(result);
    }

    /**
     * Continuous video focus where the camera has it.
     */
    public static void configureParameters(Camera.Parameters parameters) {
        List<String> focusModes = parameters.getSupportedFocusModes();
        if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
        parameters.setRecordingHint(true);
    }

    /**
     * The supported fps range closest to frameRate.
     */
    public static void setFrameRate(Camera.Parameters parameters, int frameRate) {
        List<int[]> ranges = parameters.getSupportedPreviewFpsRange();
        if (ranges == null || ranges.isEmpty()) {
            return;
        }
        int[] best = ranges.get(0);
        int target = frameRate * 1000;
        for (int[] range : ranges) {
            if (Math.abs(range[1] - target) + Math.abs(range[0] - target)
                    < Math.abs(best[1] - target) + Math.abs(best[0] - target)) {
                best = range;
            }
        }
        parameters.setPreviewFpsRange(best[0], best[1]);
    }

    /**
     * Sets the supported preview size closest to width x height and returns it.
     */
    public static int[] choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes == null || sizes.isEmpty()) {
            return new int[]{width, height};
        }
        Camera.Size best = sizes.get(0);
        for (Camera.Size size : sizes) {
            if (Math.abs(size.width - width) + Math.abs(size.height - height)
                    < Math.abs(best.width - width) + Math.abs(best.height - height)) {
                best = size;
            }
        }
        parameters.setPreviewSize(best.width, best.height);
        return new int[]{best.width, best.height};
    }
}
