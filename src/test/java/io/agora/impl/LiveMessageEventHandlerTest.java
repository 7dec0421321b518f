package io.agora.impl;

import static org.junit.Assert.assertEquals;

import com.talreren.live.base.engine.AGEventHandler;
import com.talreren.live.base.entity.LiveCommonEntity;

import io.agora.rtc.IRtcEngineEventHandler;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

public class LiveMessageEventHandlerTest {

    static class Speakers extends AGEventHandler {
        final List<LiveCommonEntity.RoomAudioVolumeInfo[]> calls = new ArrayList<>();

        @Override
        public void onAudioVolumeIndication(LiveCommonEntity.RoomAudioVolumeInfo[] speakers, int totalVolume) {
            calls.add(speakers);
        }
    }

    @Test
    public void volumesReachEachRegistrationAndEmptyReportsReachNone() {
        LiveMessageEventHandler dispatcher = new LiveMessageEventHandler();
        Speakers speakers = new Speakers();
        dispatcher.addEngineEventHandlerView(speakers);
        dispatcher.addEngineEventHandlerView(speakers);

        IRtcEngineEventHandler.AudioVolumeInfo info = new IRtcEngineEventHandler.AudioVolumeInfo();
        info.uid = 7;
        info.volume = 120;
        dispatcher.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{info}, 120);
        dispatcher.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[0], 0);
        dispatcher.onAudioVolumeIndication(null, 0);

        assertEquals(2, speakers.calls.size());
        assertEquals(7, speakers.calls.get(0)[0].uid);
        assertEquals(120, speakers.calls.get(0)[0].volume);

        dispatcher.removeEngineEventHandlerView(speakers);
        dispatcher.onAudioVolumeIndication(new IRtcEngineEventHandler.AudioVolumeInfo[]{info}, 120);
        assertEquals(3, speakers.calls.size());
    }
}
