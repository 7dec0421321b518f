package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static com.dalvebex.android.live.room.MatchmakingRoomTest.nextScreen;
import static com.dalvebex.android.live.room.MatchmakingRoomTest.onTheLiveTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Rect;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.training_tool.TrainingHnAudienceActivity;
import com.dalvebex.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Job 34: a matchmaker in training enters a training room from the 培训 tab and signs in once she
 * has watched for the required time.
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
        Host.api.table("users").getAsJsonObject().getAsJsonObject("1002").addProperty("avatarURL", "avatar-1002.jpg");   // her avatar passed the review
        MainActivity main = onTheLiveTab("training-token-1002", "1002");
        Host.tap(main, "培训");
        Host.settle(1000);
        Host.tap(main, "红娘培训课");
        Activity room = nextScreen();
        assertTrue(String.valueOf(room), room instanceof TrainingHnAudienceActivity);
        Host.settle(2000);
        assertEquals("910011", lastCall("live/room/dateInfo.do").params.get("anchorId"));
        TextView trainer = Host.find(room.findViewById(com.dalvebex.android.R.id.header_layout), "培训师阿梅");
        assertTrue(trainer.isShown());
        // The sign-in bar lies over no part of the trainer's name.
        Rect name = new Rect(), sign = new Rect();
        trainer.getGlobalVisibleRect(name);
        room.findViewById(com.dalvebex.android.R.id.rl_exam_countdown).getGlobalVisibleRect(sign);
        assertTrue(sign + " over " + name, !Rect.intersects(name, sign));

        // The room asks for 5 s of watching before the sign-in counts; its count-down reads the wall
        // clock, which Robolectric does not move with the looper.
        Host.callAs("910011", "live/anchor/uploadAvatarTip.do");   // the trainer asks her room for avatars: she has one
        Thread.sleep(5000);
        Host.settle(1000);
        assertNull(Host.inSight(room, "立即上传"));
        Host.tap(room, "签到");
        Host.settle(1000);
        assertTrue(Host.find(room, "签到成功").isShown());
        assertTrue(Host.api.table("trainingSigns").toString().contains("1002"));
    }
}
