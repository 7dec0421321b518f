package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static com.dalvebex.android.live.room.MatchmakingRoomTest.nextScreen;
import static com.dalvebex.android.live.room.MatchmakingRoomTest.onTheLiveTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.view.SurfaceView;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.live_views.LiveLoadingView;
import com.dalvebex.android.live.training_tool.TrainingHnAudienceActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.ImNoticeTest;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import io.agora.rtc.RtcEngine;

/**
 * A matchmaker in training enters a training room from the 培训 tab while the trainer is on
 * air and signs in once she has watched for the required time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class TrainingRoomTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aTraineeEntersTheTrainingRoomAndSignsInAfterWatching() throws Exception {
        RtcEngine.remoteBroadcasterJoined("live_910011", 910011, true);   // the trainer is on air on her phone
        MainActivity main = onTheLiveTab("training-token-1002", "1002");   // 小雨 has no photo yet
        Host.tap(main, "培训");
        Host.settle(1000);   // the tab slides in
        ClickRegisterTest.until(() -> !Host.api.received("live/entrance/list.do").isEmpty() && Host.inSight(main, "红娘培训课") != null);
        Host.tap(main, "红娘培训课");
        Activity room = nextScreen();
        assertTrue(String.valueOf(room), room instanceof TrainingHnAudienceActivity);
        Host.settle(2000);
        ClickRegisterTest.until(() -> Host.api.received("live/room/dateInfo.do").stream().anyMatch(c -> "910011".equals(c.params.get("anchorId")))
                && Host.find(room.findViewById(com.dalvebex.android.R.id.header_layout), "培训师阿梅") != null);
        assertEquals("910011", lastCall("live/room/dateInfo.do").params.get("anchorId"));
        TextView trainer = Host.find(room.findViewById(com.dalvebex.android.R.id.header_layout), "培训师阿梅");
        assertTrue(trainer.isShown());
        // The sign-in bar lies over no part of the trainer's name.
        Rect name = new Rect(), sign = new Rect();
        trainer.getGlobalVisibleRect(name);
        room.findViewById(com.dalvebex.android.R.id.rl_exam_countdown).getGlobalVisibleRect(sign);
        assertTrue(sign + " over " + name, !Rect.intersects(name, sign));
        // The trainer's video, not the grey loading box.
        assertTrue(Host.first(room.findViewById(com.dalvebex.android.R.id.live_container), SurfaceView.class).isShown());
        assertFalse(Host.first(room.findViewById(com.dalvebex.android.R.id.live_container), LiveLoadingView.class).isShown());

        // The trainer asks her room for avatars (上传头像): she has none, so she is asked.
        Host.callAs("910011", "live/anchor/uploadAvatarTip.do");
        ClickRegisterTest.until(() -> Host.inSight(room, "立即上传") != null);
        Host.back();
        // Her photo passes review and the server tells her app; the trainer's next ask passes her by.
        Host.api.table("users").getAsJsonObject().getAsJsonObject("1002").addProperty("avatarURL", "avatar-1002.jpg");
        int configs = Host.api.received("system/appConfig.do").size();
        JsonObject avatar = new JsonObject();
        avatar.addProperty("avatar", "avatar-1002.jpg");
        Host.im.push(1002, 10, ImNoticeTest.notice(29, avatar));
        ClickRegisterTest.until(() -> Host.api.received("system/appConfig.do").size() > configs);
        Host.callAs("910011", "live/anchor/uploadAvatarTip.do");
        // The room asks for 5 s of watching before the sign-in counts; its count-down reads the wall
        // clock, which Robolectric does not move with the looper.
        Thread.sleep(5000);
        Host.settle(1000);
        assertNull(Host.inSight(room, "立即上传"));
        Host.tap(room, "签到");
        ClickRegisterTest.until(() -> !Host.api.received("matchmaker/checkSign.do").isEmpty() && RecommendListTest.shows(room, "签到成功"));
        assertTrue(Host.find(room, "签到成功").isShown());
        assertTrue(Host.api.table("trainingSigns").toString().contains("1002"));
    }
}
