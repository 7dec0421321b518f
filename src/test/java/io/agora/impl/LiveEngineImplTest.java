package io.agora.impl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.talreren.live.base.common.Constant;
import com.talreren.live.base.entity.EngineInitArgs;

import io.agora.rtc.RtcEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LiveEngineImplTest {

    @After
    public void tearDown() {
        RtcEngine.destroy();
        Constant.scaleLevel = 1;
        Constant.enabled = true;
    }

    @Test
    public void withoutEngineCallsFailButCameraChoiceIsKept() {
        LiveEngineImpl engine = new LiveEngineImpl();
        assertEquals(-1, engine.joinChannel(null, "room", "", 1));
        assertEquals(-1, engine.muteLocalAudioStream(true));
        assertEquals(-1, engine.setVideoCamera(0));
        assertEquals(0, Constant.scaleLevel);
    }

    @Test
    public void switchCameraTogglesFrontAndBack() {
        LiveEngineImpl engine = new LiveEngineImpl();
        EngineInitArgs args = new EngineInitArgs();
        args.context = RuntimeEnvironment.getApplication();
        args.channelName = "app";
        assertTrue(engine.iniRTCEngine(args));
        engine.isFUCapture(false);
        assertEquals(0, engine.setVideoCamera(1));
        engine.switchCamera();
        assertEquals(0, Constant.scaleLevel);
        engine.switchCamera();
        assertEquals(1, Constant.scaleLevel);
        Constant.enabled = false;
        assertEquals(0, engine.StartPreProcess());
        assertTrue(Constant.enabled);
    }
}
