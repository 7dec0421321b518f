// Stand-in for the SenseTime SenseID interactive-liveness SDK, which no registry serves: the app
// only releases it when its real-name page closes; there is no detector to free here.
package com.sensetime.senseid.sdk.liveness.interactive;

public final class InteractiveLivenessApi {

    private InteractiveLivenessApi() {
    }

    public static void release() {
    }
}
