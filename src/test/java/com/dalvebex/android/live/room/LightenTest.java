package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Lighten: a man on the seat of an exclusive room where a woman sits is asked, after the
 * room's wait, whether he likes her; he declines by touch.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LightenTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aManInAnExclusiveRoomDeclinesTheWomanOnTheOtherSeat() throws Exception {
        // 小雨 took a seat of 月老老王's exclusive room on her phone (paid a minute from her roses).
        Host.api.table("roseBalance").getAsJsonObject().addProperty("1002", 100);
        new MatchmakingRoomTest.MatchmakerPhone("910002").post("live/mic/invite.do", "anchorId=910002&objectIds=1002&micRole=2&type=5");
        new MatchmakingRoomTest.MatchmakerPhone("1002").post("live/mic/accept.do", "anchorId=910002");
        new MatchmakingRoomTest.MatchmakerPhone("910002").post("live/mic/success.do", "micerId=1002&code=2");

        Activity room = MatchmakingRoomTest.appliedAndAccepted("lighten-token-1001", "月老老王", "910002", "立即申请\n支付20朵玫瑰");
        Host.settle(6000);
        assertTrue(Host.find(room, "小雨").isShown());
        Host.tap(room, "暂时没感觉");
        Host.settle(500);
        ApiStandIn.Call unlike = lastCall("live/room/unlike.do");
        assertEquals("910002", unlike.params.get("anchorId"));
        assertEquals("1002", unlike.params.get("objectId"));
    }
}
