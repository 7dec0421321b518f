// Stand-in for the AMap (Gaode) location SDK, which no registry serves. There is no positioning here:
// startLocation answers the listener on the main thread with the fix a test set through
// setLocationAnswer, else with error 12 (no position), as the SDK does without a source.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {

    private static AMapLocation answer;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private boolean started;

    public AMapLocationClient(Context context) {
    }

    /** The fix every client reports from now on; null: no position. */
    public static void setLocationAnswer(AMapLocation location) {
        answer = location;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        started = true;
        handler.post(this::report);
    }

    private void report() {
        if (!started || listener == null) {
            return;
        }
        AMapLocation location = answer;
        if (location == null) {
            location = new AMapLocation("lbs");
            location.setErrorCode(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION);
        }
        if (option.isOnceLocation()) {
            started = false;
        }
        listener.onLocationChanged(location);
    }

    public void stopLocation() {
        started = false;
    }

    public void onDestroy() {
        started = false;
        listener = null;
    }
}
