package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static com.dalvebex.android.live.room.MatchmakingRoomTest.nextScreen;
import static com.dalvebex.android.live.room.MatchmakingRoomTest.onTheLiveTab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.hn_room.HnAnchorActivity;
import com.dalvebex.android.live.hn_room.HnAnchorEndActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.LiveActionRoutes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import io.agora.rtc.RtcEngine;

/**
 * A matchmaker starts a room from the 相亲 tab and ends it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AnchorRoomTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** Matchmaker 910005 starts a public room from the 相亲 tab. */
    public static Activity startsAPublicRoom(String token) throws Exception {
        return startsFrom(onTheLiveTab(token, "910005"));
    }

    /** She taps 开始直播, 公开相亲 and 立即开播 on the 相亲 tab; her app reports the room started once on air. */
    public static Activity startsFrom(Activity main) throws Exception {
        int started = Host.api.received("live/anchor/success.do").size();
        Host.tap(main, "开始直播");
        Host.tap(main, "公开相亲");
        Host.tap(main, "立即开播");
        Host.allow(main);
        Activity room = nextScreen();
        assertTrue(room instanceof HnAnchorActivity);
        Host.settle(2000);
        ClickRegisterTest.until(() -> Host.api.received("live/anchor/success.do").size() > started);
        assertEquals(started + 1, Host.api.received("live/anchor/success.do").size());
        return room;
    }

    /**
     * The guest applies on her phone; the matchmaker taps the seat's side, the guest in its list and
     * 同意; the guest accepts on her phone, her video joins and she shows on the matchmaker's seat.
     */
    static void seatsByTouch(Activity room, String side, String guest, String name) throws Exception {
        Host.callAs(guest, "live/mic/apply.do", "anchorId", "910005");
        Host.tap(room, side);
        ClickRegisterTest.until(() -> !Host.api.received("live/mic/inviteList.do").isEmpty() && RecommendListTest.shows(room, name));
        Host.tap(room, name);
        int invited = Host.api.received("live/mic/invite.do").size();
        Host.tap(room, "同意");
        ClickRegisterTest.until(() -> Host.api.received("live/mic/invite.do").size() > invited);
        Host.callAs(guest, "live/mic/accept.do", "anchorId", "910005");
        Host.settle(2000);
        // Her phone joins the room's channel (leaving it first if a room of the test before left her there).
        RtcEngine.remoteBroadcasterLeft("live_910005", Integer.parseInt(guest));
        RtcEngine.remoteBroadcasterJoined("live_910005", Integer.parseInt(guest), true);
        Host.settle(2000);
        ClickRegisterTest.until(() -> Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), name) != null
                && Host.api.received("live/mic/success.do").stream().anyMatch(c -> guest.equals(c.params.get("micerId")) && "2".equals(c.params.get("code"))));
        View seat = Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), name);
        assertTrue(seat.isShown());
        // Her video on her seat.
        while (Host.first(seat, SurfaceView.class) == null) {
            seat = (View) seat.getParent();
        }
        assertTrue(Host.first(seat, SurfaceView.class).isShown());
        // Her app reports her video on the seat (code 2).
        assertTrue(Host.api.received("live/mic/success.do").stream()
                .anyMatch(c -> guest.equals(c.params.get("micerId")) && "2".equals(c.params.get("code"))));
    }

    /** Whether the notification shade shows the room's notice (正在运行). */
    static boolean onAir() {
        NotificationManager manager = (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(manager).getAllNotifications().stream()
                .anyMatch(n -> "正在运行".contentEquals(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
    }

    @Test
    public void aMatchmakerStartsAPublicRoomAndEndsItToTheEndPage() throws Exception {
        Activity room = startsAPublicRoom("anchor-token-910005");
        assertEquals("1", lastCall("live/anchor/start.do").params.get("liveType"));
        assertTrue(Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "红娘秋月").isShown());
        assertTrue(onAir());

        Host.tap(room.findViewById(com.dalvebex.android.R.id.header_layout).findViewById(com.dalvebex.android.R.id.iv_close));
        Host.tap(room, "确定");
        Activity end = nextScreen();
        assertTrue(end instanceof HnAnchorEndActivity);
        Host.settle(1000);
        assertTrue(Host.find(end, "直播时长").isShown());
        assertTrue(Host.find(end, "红娘秋月").isShown());
        assertEquals(1, Host.api.received("live/anchor/end.do").size());
        assertFalse(Host.api.table("liveRooms").toString().contains("\"anchorId\":910005"));
        assertFalse(onAir());   // the room's foreground notice is gone

        // She closes the end page and starts a second room in the same run.
        Host.tap(end.findViewById(com.dalvebex.android.R.id.iv_close));
        Host.settle(1000);
        assertTrue(startsFrom(com.dalvebex.android.common.BaseApplication.getInstance().getCurrentActivity()) instanceof HnAnchorActivity);
    }

    /** The chat room of the anchor's room on air. */
    public static String chatRoomOf(long anchorId) {
        for (JsonElement row : Host.api.table("liveRooms").getAsJsonArray()) {
            if (row.getAsJsonObject().get("anchorId").getAsLong() == anchorId) {
                return row.getAsJsonObject().get("chatRoomId").getAsString();
            }
        }
        return null;
    }

    /** A guest's accept (room message 7) that carries no seat layout leaves her room on air. */
    @Test
    public void anAcceptWithoutASeatLayoutKeepsHerRoomOnAir() throws Exception {
        Activity room = startsAPublicRoom("accept-token-910005");
        JsonObject accept = new JsonObject();
        accept.addProperty("fromUserId", 1001);
        accept.addProperty("micIndex", 1);
        LiveActionRoutes.tellRoom(chatRoomOf(910005), "1001", 7, "", accept);
        JsonObject notice = new JsonObject();
        notice.addProperty("showUserIds", "910005");
        LiveActionRoutes.tellRoom(chatRoomOf(910005), "910005", 80, "已接受", notice);
        ClickRegisterTest.until(() -> "已接受".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(room.isFinishing());
        assertTrue(onAir());
    }
}
