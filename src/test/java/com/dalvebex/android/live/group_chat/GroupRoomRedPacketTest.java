package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.widget.EditText;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.R;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;

/**
 * Red packets in the group rooms: a user puts roses into a red packet for the room, grabs a share of it
 * from the room's packet entrance, and finds it in her packet records.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomRedPacketTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aUserSendsGrabsAndListsARedPacket() throws Exception {
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        Activity room = GroupRoomMicTest.enter(main, "周末交友七人房");

        Host.tap(room.findViewById(R.id.iv_send_red_pacaket));
        Host.settle(500);
        ((EditText) Host.find(room, "玫瑰总数")).setText("30");
        ((EditText) Host.find(room, "红包个数")).setText("3");
        Host.tap(room, "塞进红包");
        ClickRegisterTest.until(() -> !Host.api.received("luckyPacket/send.do").isEmpty()
                && room.findViewById(R.id.red_packet_entrance_lay).isShown());
        ApiStandIn.Call sent = GroupRoomMicTest.last("luckyPacket/send.do");
        assertEquals("30", sent.params.get("amount"));
        assertEquals("910003", sent.params.get("anchorId"));

        Host.tap(room.findViewById(R.id.red_packet_entrance_lay));
        Host.settle(500);
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_rob));
        ClickRegisterTest.until(() -> !Host.api.received("luckyPacket/vie.do").isEmpty()
                && RecommendListTest.shows(room, "已领取1/3"));
        assertNotNull(Host.find(room, "小林的红包"));
        assertNotNull(Host.find(room, "已领取1/3"));
        assertNotNull(Host.find(room, "玫瑰已存入账户"));
        Thread.sleep(1000);   // the dialog drops a tap within a second (wall clock) of the last it took
        Host.tap(ShadowDialog.getLatestDialog().findViewById(R.id.iv_close));
        Host.settle(500);

        Host.tap(room.findViewById(R.id.iv_send_red_pacaket));
        Host.settle(500);
        Host.tap(room, "红包记录");
        ClickRegisterTest.until(() -> !Host.api.received("luckyPacket/hadReceiveLuckyPacket.do").isEmpty()
                && RecommendListTest.shows(room, "小林的红包"));
        // the records open on the packets she got
        assertNotNull(Host.find(room, "小林的红包"));
    }
}
