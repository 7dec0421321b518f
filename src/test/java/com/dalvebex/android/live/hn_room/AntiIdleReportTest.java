package com.dalvebex.android.live.hn_room;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.room.AnchorRoomTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.stubserver.LiveActionRoutes;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Anti-idle check: the server asks the host on air whether she is still there (room message
 * 70), and her tap on the popup goes back with its session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class AntiIdleReportTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theHostAnswersThePopupByTouch() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("anti-idle-token-910005");
        String chatRoomId = null;
        for (JsonElement row : Host.api.table("liveRooms").getAsJsonArray()) {
            if (row.getAsJsonObject().get("anchorId").getAsLong() == 910005) {
                chatRoomId = row.getAsJsonObject().get("chatRoomId").getAsString();
            }
        }
        JsonObject check = new JsonObject();
        check.addProperty("showUserIds", "910005");
        check.addProperty("sessionID", 7);
        check.addProperty("playDuration", 20);
        LiveActionRoutes.tellRoom(chatRoomId, "910005", 70, "", check);
        Host.settle(3000);
        // the popup waits for her answer
        assertTrue(Host.api.received("live/antiWaste/popupReply.do").isEmpty());

        Host.tap(room, "我还在");
        ClickRegisterTest.until(() -> !Host.api.received("live/antiWaste/popupReply.do").isEmpty());
        List<ApiStandIn.Call> replies = Host.api.received("live/antiWaste/popupReply.do");
        assertEquals(1, replies.size());
        assertEquals("7", replies.get(0).params.get("sessionId"));
        assertEquals("true", replies.get(0).params.get("isUser"));
    }

    /** A check for another host whose id holds hers (9100051) pops nothing up on her screen. */
    @Test
    public void aCheckForAnotherHostDoesNotPopUp() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("anti-idle-other-910005");
        String chatRoomId = AnchorRoomTest.chatRoomOf(910005);
        JsonObject check = new JsonObject();
        check.addProperty("showUserIds", "9100051");
        check.addProperty("sessionID", 8);
        check.addProperty("playDuration", 20);
        LiveActionRoutes.tellRoom(chatRoomId, "910005", 70, "", check);
        JsonObject notice = new JsonObject();
        notice.addProperty("showUserIds", "910005");
        LiveActionRoutes.tellRoom(chatRoomId, "910005", 80, "请保持在线", notice);
        ClickRegisterTest.until(() -> "请保持在线".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(Host.inSight(room, "我还在"));
    }
}
