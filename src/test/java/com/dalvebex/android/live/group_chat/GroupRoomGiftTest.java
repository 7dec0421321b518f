package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.gift_impl.widget.SvgaWidget;
import com.dalvebex.android.live.R;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Gifts in the group rooms: a user sends the matchmaker a rose from the room's gift panel; the room
 * shows who sent what to whom, and the matchmaker's seat counts the rose. (A finger on a voice room
 * guest's avatar sends her the rose: GroupRoomMicTest.aGuestKeepsHerSeatWhenAnotherIsTakenOff.)
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomGiftTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aUserSendsARoseInTheRoom() throws Exception {
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        Activity room = GroupRoomMicTest.enter(main, "周末交友七人房");

        int roses = Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt();
        Host.tap(room.findViewById(R.id.iv_gift));
        Host.tap(room, "玫瑰");
        Host.tap(room, "赠送");
        ClickRegisterTest.until(() -> !Host.api.received("gift/send.do").isEmpty()
                && RecommendListTest.shows(room, "小林 送给 红娘阿芳 玫瑰%img×1"));
        ApiStandIn.Call sent = GroupRoomMicTest.last("gift/send.do");
        assertEquals("910003", sent.params.get("anchorID"));
        assertEquals("910003", sent.params.get("receiverID"));
        assertNotNull(Host.find(room, "小林 送给 红娘阿芳 玫瑰%img×1"));
        assertEquals(roses - 1, Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt());
    }

    /** A rose whose effect (13) has a place (2) that the room doesn't lay out plays none and leaves no effect view behind. */
    @Test
    public void anEffectWithoutAPlaceLeavesNoViewBehind() throws Exception {
        JsonObject rose = Host.api.table("gifts").getAsJsonObject().getAsJsonArray("list").get(0).getAsJsonObject();
        rose.addProperty("effect", 13);
        rose.addProperty("effectPostion", 2);
        try {
            MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
            Activity room = GroupRoomMicTest.enter(main, "周末交友七人房");
            Host.tap(room.findViewById(R.id.iv_gift));
            Host.tap(room, "玫瑰");
            Host.tap(room, "赠送");
            // the panel closes once the send has gone through
            ClickRegisterTest.until(() -> Host.inSight(room, "赠送") == null);
            assertNull(Host.first(room.getWindow().getDecorView(), SvgaWidget.class));
            GroupRoomMicTest.leave(room);
        } finally {
            rose.addProperty("effect", 0);
            rose.remove("effectPostion");
        }
    }
}
