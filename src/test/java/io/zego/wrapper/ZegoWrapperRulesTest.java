package io.zego.wrapper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zego.zegoliveroom.entity.ZegoPlayStreamQuality;
import com.zego.zegoliveroom.entity.ZegoStreamInfo;

import io.zego.wrapper.bridge.ZegoLiveRoomVideoSourceBridge;
import io.zego.wrapper.log.ZLog;
import io.zego.wrapper.manager.room.ZegoUserLiveQuality;
import io.zego.wrapper.manager.utils.ZegoStreamInfoHelper;
import io.zego.wrapper.mediaio.IZegoVideoFrameConsumer;
import io.zego.wrapper.mediaio.IZegoVideoSource;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ZegoWrapperRulesTest {

    private static ZegoStreamInfo stream(String id) {
        ZegoStreamInfo info = new ZegoStreamInfo();
        info.streamID = id;
        return info;
    }

    @Test
    public void playQualityScalesLossAndRatesAudioBreaks() {
        ZegoPlayStreamQuality quality = new ZegoPlayStreamQuality();
        quality.pktLostRate = 51;
        quality.quality = 2;
        quality.audioBreakRate = 2.5;
        ZegoUserLiveQuality live = ZegoUserLiveQuality.fromPlayStream(quality);
        assertEquals(20.0f, live.packetLossRate, 0.001f);
        assertEquals(4, live.audioBreakLevel);
        assertEquals(1, ZegoUserLiveQuality.computeAudioBreakLevel(0.4, 3));
        assertEquals(5, ZegoUserLiveQuality.computeAudioBreakLevel(5, 3));
        assertEquals(4, ZegoUserLiveQuality.computeAudioBreakLevel(5, 2));
    }

    @Test
    public void streamsMatchByIdOnly() {
        List<ZegoStreamInfo> src = new ArrayList<>(Arrays.asList(stream("a"), stream("b"), stream("c")));
        assertTrue(ZegoStreamInfoHelper.retainIn(src, Arrays.asList(stream("b"), stream("c"))));
        assertEquals(2, src.size());
        assertTrue(ZegoStreamInfoHelper.removeIn(src, Arrays.asList(stream("c"))));
        assertEquals("b", src.get(0).streamID);
        assertFalse(ZegoStreamInfoHelper.removeIn(src, Arrays.asList(stream("x"))));
        assertEquals("100%", ZLog.formatMessage("100%"));
    }

    @Test
    public void bridgeStartsSourceOnceForCaptureAndPreviewAndDisposesOnce() {
        List<String> calls = new ArrayList<>();
        ZegoLiveRoomVideoSourceBridge bridge = new ZegoLiveRoomVideoSourceBridge();
        bridge.videoSource = new IZegoVideoSource() {
            public int getBufferType() {
                return 1;
            }

            public boolean onStart() {
                return calls.add("start");
            }

            public void onDispose() {
                calls.add("dispose");
            }

            public void onStop() {
                calls.add("stop");
            }

            public boolean attachConsumer(IZegoVideoFrameConsumer consumer) {
                return calls.add("attach");
            }
        };
        bridge.allocateAndStart(new ZegoLiveRoomVideoSourceBridge.Client());
        assertEquals(1, bridge.supportBufferType());
        bridge.startCapture();
        bridge.startPreview();
        bridge.stopCapture();
        bridge.stopPreview();
        bridge.stopAndDeAllocate();
        bridge.release();

        assertEquals(Arrays.asList("attach", "start", "stop", "dispose"), calls);
    }
}
