// Stand-in for the Agora RTC SDK 2.x (not served): the engine class RtcEngine.create returns.
package io.agora.rtc.internal;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

public class RtcEngineImpl extends RtcEngine {

    public RtcEngineImpl(IRtcEngineEventHandler handler) {
        super(handler);
    }

    public int setVideoCamera(int camera) {
        return 0;
    }
}
