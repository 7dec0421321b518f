package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static com.dalvebex.android.live.room.MatchmakingRoomTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.hn_room.HnAnchorPrivateActivity;
import com.dalvebex.android.stubserver.LiveActionRoutes;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

/**
 * Job 23: an exclusive date asked by a guest in a public matchmaking room, and agreed by its matchmaker.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ExclusiveDateTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aGuestAsksTheMatchmakerForAnExclusiveDate() throws Exception {
        Activity room = MatchmakingRoomTest.inThePublicRoom("exclusive-ask-token-1001", 3000);

        // The server offers the guest an exclusive date.
        JsonObject offer = new JsonObject();
        offer.addProperty("showUserIds", "1001");
        LiveActionRoutes.tellRoom("5001", "910001", 42, "", offer);
        Host.settle(1000);
        assertTrue(Host.find(room, "和红娘开启专属相亲(20玫瑰/分钟)").isShown());
        Host.tap(room, "申请专属");
        Host.settle(1000);
        assertEquals("910001", lastCall("live/mic/askForExclusive.do").params.get("anchorId"));
        assertEquals("已向红娘发出专属相亲申请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMatchmakerAgreesToAGuestsExclusiveDate() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("exclusive-agree-token-910005");

        new MatchmakingRoomTest.MatchmakerPhone("1002").post("live/mic/askForExclusive.do", "anchorId=910005");
        Host.settle(1000);
        assertTrue(Host.find(room, "邀请你进行专属相亲").isShown());
        Host.tap(room, agreeButton(room));
        Host.settle(1000);
        assertEquals("1", lastCall("live/mic/agreeToExclusive.do").params.get("choice"));
        assertEquals("2", lastCall("live/anchor/switchType.do").params.get("liveType"));
        Activity exclusive = nextScreen();
        assertTrue(exclusive instanceof HnAnchorPrivateActivity);
        Host.settle(2000);
        // Her app joined the exclusive room's channel and tells the server the date began.
        assertEquals("910005", lastCall("live/anchor/switchSuccess.do").params.get("anchorId"));
        Host.tap(exclusive, "升级房间");
        Host.settle(1000);
        assertEquals("房间信息修改成功", ShadowToast.getTextOfLatestToast());
    }

    /** The agree button counts the seconds down before it agrees by itself. */
    private static String agreeButton(Activity room) {
        for (int time = 15; time > 0; time--) {
            if (Host.inSight(room, "同意(" + time + ")") != null) {
                return "同意(" + time + ")";
            }
        }
        return "同意专属相亲申请";
    }
}
