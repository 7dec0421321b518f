package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Video record: a matchmaker has the guest on her seat record a video, and the guest records it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveVideoRecordTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theMatchmakerHasASeatedGuestRecordAVideo() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("video-record-token-910005");
        AnchorRoomTest.seatsByTouch(room, "申请相亲", "1002", "小雨");

        Host.tap(room, "视频认证");
        ClickRegisterTest.until(() -> Host.inSight(room, "28岁 杭州") != null);
        Host.tap(room, "录制");
        ClickRegisterTest.until(() -> !Host.api.received("live/recording/inviteRecording.do").isEmpty() && ShadowToast.showedToast("已邀请小雨录制视频"));
        assertEquals("1002", lastCall("live/recording/inviteRecording.do").params.get("objectId"));
        assertTrue(ShadowToast.showedToast("已邀请小雨录制视频"));

        // 小雨 agrees on her phone, which records and reports the recording's end.
        String recordId = Host.api.table("videoRecords").getAsJsonObject().keySet().iterator().next();
        Host.callAs("1002", "live/recording/acceptRecording.do", "status", "1", "anchorId", "910005", "recordId", recordId);
        ClickRegisterTest.until(() -> ShadowToast.showedToast("小雨同意录制视频，录制开始"));
        assertTrue(ShadowToast.showedToast("小雨同意录制视频，录制开始"));
        Host.callAs("1002", "live/recording/recordingStatus.do", "recordId", recordId, "anchorId", "910005");
        ClickRegisterTest.until(() -> ShadowToast.showedToast("小雨的视频录制完成，审核中"));
        assertTrue(ShadowToast.showedToast("小雨的视频录制完成，审核中"));

        // (视频认证 ignores taps within a second of the last, by the wall clock.)
        Thread.sleep(1000);
        Host.tap(room, "视频认证");
        ClickRegisterTest.until(() -> Host.inSight(room, "审核中") != null);
    }

    @Test
    public void aSeatedGuestRecordsTheVideoHerMatchmakerAsksFor() throws Exception {
        Activity room = MatchmakingRoomTest.inThePublicRoom("video-record-token-1001", 3000);
        // 小林 applies by touch and 红娘小雅 agrees on her phone.
        int applied = Host.api.received("live/mic/apply.do").size();
        Host.tap(room, "申请相亲");
        Host.allow(room);
        ClickRegisterTest.until(() -> Host.api.received("live/mic/apply.do").size() > applied);
        Host.callAs("910001", "live/mic/agree.do", "micerId", "1001");
        Host.settle(2000);
        Host.callAs("910001", "live/recording/inviteRecording.do", "objectId", "1001");
        ClickRegisterTest.until(() -> RecommendListTest.shows(room, "同意(30秒)"));

        Host.tap(room, "同意(30秒)");
        Host.settle(500);
        assertEquals("1", lastCall("live/recording/acceptRecording.do").params.get("status"));
        assertTrue(Host.find(room, "准备录制").isShown());
        Host.settle(3000);
        assertTrue(ShadowToast.showedToast("开始录制，时长15秒"));
        assertTrue(Host.find(room, "正在录制 15秒").isShown());
        Host.settle(15000);
        assertEquals(lastCall("live/recording/acceptRecording.do").params.get("recordId"),
                lastCall("live/recording/recordingStatus.do").params.get("recordId"));
        assertTrue(ShadowToast.showedToast("视频录制完成，审核通过后展示"));
    }
}
