// Stand-in for Agora's YUV beauty pre-processor (io.agora.videoprp, not served): a plain
// pre-processor that accepts every setting and alters no frames.
package io.agora.videoprp;

import android.content.Context;

public class AgoraYuvEnhancer {

    public AgoraYuvEnhancer(Context context) {
    }

    public int SetLighteningFactor(float factor) {
        return 0;
    }

    public int SetSmoothnessFactor(float factor) {
        return 0;
    }

    public int StartPreProcess() {
        return 0;
    }

    public int StopPreProcess() {
        return 0;
    }
}
