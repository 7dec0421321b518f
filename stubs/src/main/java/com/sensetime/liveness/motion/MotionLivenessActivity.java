// Stand-in for the SenseTime motion-liveness SDK, which no registry serves: its check screen. There is
// no camera check here, so it answers at once as the SDK does when it cannot run the check: cancelled,
// with its error code under "result_deal_error_code" (nobody passes).
package com.sensetime.liveness.motion;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class MotionLivenessActivity extends Activity {

    /** The error code the check screen answers with: the camera could not be used. */
    public static final int ERROR_CAMERA = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED, new Intent().putExtra("result_deal_error_code", ERROR_CAMERA));
        finish();
    }
}
