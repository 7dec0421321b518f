// Stand-in for the Agora RTC SDK 2.x (not served): the engine's GL render view. Here a plain
// SurfaceView; the engine draws nothing into it.
package io.agora.rtc.video;

import android.app.ActivityManager;
import android.content.Context;
import android.view.SurfaceView;

public class ViEAndroidGLES20 extends SurfaceView {

    public ViEAndroidGLES20(Context context) {
        super(context);
    }

    /**
     * True when the device declares OpenGL ES 2.0 or newer.
     */
    public static boolean IsSupported(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        return am != null && am.getDeviceConfigurationInfo().reqGlEsVersion >= 0x20000;
    }

    public void DeRegisterNativeObject() {
    }
}
