/*
 * Static helpers for the legacy android.hardware.Camera API. They read sensor orientation, convert
 * display rotation to degrees, and combine the two into the rotation a preview needs. Further
 * helpers set focus, frame rate and preview size on a Camera.Parameters object in place. Those
 * changes reach the camera only once the caller passes the object to Camera.setParameters.
 */
package io.agora.fu;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.Surface;
import android.view.WindowManager;

import java.util.List;

public class CameraUtils {

    private static final String TAG = CameraUtils.class.getSimpleName();
    private final static boolean DEBUG = false;

    public static int getCameraOrientation(int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        if (DEBUG) Log.d(TAG, "getCameraOrientation: " + info.orientation);
        return info.orientation;
    }

    public static int getDisplayOrientation(Context context) {
        // A null context, a null window manager, or a rotation outside the four Surface constants
        // each yields 0.
        if (context == null) return 0;
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) return 0;
        int rotation = wm.getDefaultDisplay().getRotation();
        int degrees = 0;
        switch (rotation) {
            case Surface.ROTATION_0:
                degrees = 0;
                break;
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (DEBUG) Log.d(TAG, "getDisplayOrientation: " + degrees);
        return degrees;
    }

    public static int getCameraDisplayOrientation(Context context, int id) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        Camera.getCameraInfo(id, info);
        int degrees = getDisplayOrientation(context);
        int result;
        // Front previews are mirrored, so the summed angle is negated. Example: sensor 270 and
        // display 90 give (270+90)%360=0, then 0; sensor 270 and display 0 give 270, then 90.
        if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
            result = (info.orientation + degrees) % 360;
            result = (360 - result) % 360;
        } else {
            // Adding 360 keeps the value non-negative. Example: sensor 90 and display 180 give
            // (90-180+360)%360=270.
            result = (info.orientation - degrees + 360) % 360;
        }
        if (DEBUG) Log.d(TAG, "getCameraDisplayOrientation: " + result);
        return result;
    }

    public static void setFocusModes(Camera.Parameters parameters) {
        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_VIDEO);
        }
    }

    public static void chooseFramerate(Camera.Parameters parameters, float fps) {
        int index = 0;
        // Supported ranges are in thousandths of a frame per second, so 30 fps becomes 30000.
        int expectedFps = (int)(fps * 1000);
        List<int[]> fpsList = parameters.getSupportedPreviewFpsRange();
        // Needs a non-empty range list, since get(0) throws otherwise.
        int[] selected = fpsList.get(index);
        for (int i = 0; i < fpsList.size(); i++) {
            int[] item = fpsList.get(i);
            // Keeps the range whose maximum is nearest the target, and on a tie the one with the
            // higher minimum. Example: for 30000, [30000,30000] beats [15000,30000].
            if (Math.abs(item[1] - expectedFps) < Math.abs(selected[1] - expectedFps) ||
                    (Math.abs(item[1] - expectedFps) == Math.abs(selected[1] - expectedFps) && selected[0] < item[0])) {
                selected = item;
            }
        }
        parameters.setPreviewFpsRange(selected[0], selected[1]);
        if (DEBUG) Log.d(TAG, "chooseFramerate: fps=" + fps);
    }

    public static int[] choosePreviewSize(Camera.Parameters parameters, int width, int height) {
        // Read before the search so it can serve as the fallback.
        Camera.Size cameraSize = parameters.getPreferredPreviewSizeForVideo();
        for (Camera.Size size : parameters.getSupportedPreviewSizes()) {
            // Only an exact width and height match is accepted; no nearest-size search is made.
            if (size.width == width && size.height == height) {
                parameters.setPreviewSize(width, height);
                return new int[]{width, height};
            }
        }
        Log.e(TAG, "Unable to set preview size to " + width + "x" + height);
        if (cameraSize != null) {
            parameters.setPreviewSize(cameraSize.width, cameraSize.height);
            return new int[]{cameraSize.width, cameraSize.height};
        }
        // Reached only when no exact match exists and the preferred size is null; the parameters
        // are left unchanged.
        return new int[]{0, 0};
    }

}
