package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static com.dalvebex.android.live.room.MatchmakingRoomTest.nextScreen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.hn_room.HnAnchorPrivateActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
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

import io.agora.rtc.RtcEngine;

/**
 * An exclusive date asked by a guest in a public matchmaking room, and agreed by its matchmaker.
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
        ClickRegisterTest.until(() -> RecommendListTest.shows(room, "和红娘开启专属相亲(20玫瑰/分钟)"));
        assertTrue(Host.find(room, "和红娘开启专属相亲(20玫瑰/分钟)").isShown());
        Host.tap(room, "申请专属");
        ClickRegisterTest.until(() -> !Host.api.received("live/mic/askForExclusive.do").isEmpty() && ShadowToast.showedToast("已向红娘发出专属相亲申请"));
        assertEquals("910001", lastCall("live/mic/askForExclusive.do").params.get("anchorId"));
        assertEquals("已向红娘发出专属相亲申请", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMatchmakerAgreesToAGuestsExclusiveDate() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("exclusive-agree-token-910005");

        new MatchmakingRoomTest.MatchmakerPhone("1002").post("live/mic/askForExclusive.do", "anchorId=910005");
        ClickRegisterTest.until(() -> RecommendListTest.shows(room, "邀请你进行专属相亲"));
        assertTrue(Host.find(room, "邀请你进行专属相亲").isShown());
        int switched = Host.api.received("live/anchor/switchType.do").size(), began = Host.api.received("live/anchor/switchSuccess.do").size();
        Host.tap(room, agreeButton(room));
        ClickRegisterTest.until(() -> !Host.api.received("live/mic/agreeToExclusive.do").isEmpty() && Host.api.received("live/anchor/switchType.do").size() > switched);
        assertEquals("1", lastCall("live/mic/agreeToExclusive.do").params.get("choice"));
        assertEquals("2", lastCall("live/anchor/switchType.do").params.get("liveType"));
        Activity exclusive = nextScreen();
        assertTrue(exclusive instanceof HnAnchorPrivateActivity);
        ClickRegisterTest.until(() -> Host.api.received("live/anchor/switchSuccess.do").size() > began);
        // Her app joined the exclusive room's channel and tells the server the date began.
        assertEquals("910005", lastCall("live/anchor/switchSuccess.do").params.get("anchorId"));
        Host.tap(exclusive, "升级房间");
        ClickRegisterTest.until(() -> !Host.api.received("live/anchor/refreshRoomInfo.do").isEmpty() && ShadowToast.showedToast("房间信息修改成功"));
        assertEquals("房间信息修改成功", ShadowToast.getTextOfLatestToast());

        // 阿杰 (40 roses: two minutes) applies on his phone; she opens the applicants by finger and invites him.
        JsonObject balances = Host.api.table("roseBalance").getAsJsonObject();
        try {
            balances.addProperty("1003", 40);
            Host.callAs("1003", "live/mic/apply.do", "anchorId", "910005");
            Host.tap(exclusive, "申请相亲");
            ClickRegisterTest.until(() -> !Host.api.received("live/mic/inviteList.do").isEmpty() && RecommendListTest.shows(exclusive, "阿杰"));
            Host.tap(exclusive, "阿杰");
            int invited = Host.api.received("live/mic/invite.do").size();
            Host.tap(exclusive, "邀请上麦");
            ClickRegisterTest.until(() -> Host.api.received("live/mic/invite.do").size() > invited);
            assertEquals("1003", lastCall("live/mic/invite.do").params.get("objectIds"));
            // He agrees on his phone and his video joins; her app tells that he joined (code 2), which bills his first minute.
            Host.callAs("1003", "live/mic/accept.do", "anchorId", "910005");
            RtcEngine.remoteBroadcasterJoined("live_910005", 1003, true);
            ClickRegisterTest.until(() -> Host.api.received("live/mic/success.do").stream()
                    .anyMatch(c -> "1003".equals(c.params.get("micerId")) && "2".equals(c.params.get("code"))));
            MatchmakingRoomTest.assertRoseDrawn(exclusive, 20);
            assertNull(Host.inSight(exclusive, "充值"));   // the guest's own top-up, not hers
            // A minute later the stand-in bills his second: her bar reads the sum, and her room stays up.
            MatchmakingRoomTest.assertRoseDrawn(exclusive, 40);
            assertFalse(exclusive.isFinishing());
            assertTrue(Host.find(exclusive.findViewById(com.dalvebex.android.R.id.live_container), "阿杰").isShown());
        } finally {
            Host.callAs("1003", "live/mic/end.do", "anchorId", "910005", "micerId", "1003");
            balances.remove("1003");
        }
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
