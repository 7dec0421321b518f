// Stand-in for the SenseTime motion-liveness SDK, which no registry serves: its check screen, which
// the app only looks for among its running activities here (there is no camera check).
package com.sensetime.liveness.motion;

import android.app.Activity;

public class MotionLivenessActivity extends Activity {
}
