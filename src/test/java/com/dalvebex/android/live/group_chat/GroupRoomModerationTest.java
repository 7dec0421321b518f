package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Moderation in the group rooms: a room manager taps a member's line in the room, and from the member's
 * card (更多) mutes her; the server keeps her muted in that room. The matchmaker, from a seated
 * guest's card, makes her a room manager and kicks her out.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomModerationTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aRoomManagerMutesAMember() throws Exception {
        Host.callAs("910003", "live/room/addRoomManager.do", "targetId", "1001");
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        Activity room = GroupRoomMicTest.enter(main, "周末交友七人房");

        // 静静 sends a danmaku (paid from her roses) on her phone; the manager taps her line.
        Host.api.table("roseBalance").getAsJsonObject().addProperty("3102", 10);
        Host.callAs("3102", "live/room/danmu.do", "anchorId", "910003", "chatRoomId", "5003", "content", "红娘好呀", "liveType", "3");
        RecommendListTest.shown(room, "静静 红娘好呀");
        int asked = Host.api.received("live/room/userPlus.do").size();
        Host.tap(room, "静静 红娘好呀");
        ClickRegisterTest.until(() -> Host.api.received("live/room/userPlus.do").size() > asked
                && RecommendListTest.shows(room, "27岁 上海"));
        assertNotNull(Host.find(room, "27岁 上海")); // her card
        Host.tap(room, "更多");
        Host.tap(room, "禁言");
        Host.tap(room, "确定禁言");
        ClickRegisterTest.until(() -> !Host.api.received("live/anchor/mute.do").isEmpty()
                && "已禁言".equals(ShadowToast.getTextOfLatestToast()));
        ApiStandIn.Call mute = GroupRoomMicTest.last("live/anchor/mute.do");
        assertEquals("3102", mute.params.get("objectId"));
        assertEquals("已禁言", ShadowToast.getTextOfLatestToast());
        assertEquals("3102", Host.api.table("roomMutes").getAsJsonObject().getAsJsonArray("910003").get(0).getAsString());
    }

    @Test
    public void theHostAddsAManagerAndKicksAGuest() throws Exception {
        Activity room = GuardKingTest.seated("七人视频", "房管与踢人");
        GuardKingTest.fromCard(room, "设为房管");
        int added = Host.api.received("live/room/addRoomManager.do").size();
        Host.tap(room, "设置");
        ClickRegisterTest.until(() -> Host.api.received("live/room/addRoomManager.do").size() > added);
        assertEquals("1001", Host.api.table("roomManagers").getAsJsonObject().getAsJsonArray(GroupRoomStartTest.MATCHMAKER).get(0).getAsString());

        GuardKingTest.fromCard(room, "踢出房间");
        Host.tap(room, "确定踢出");
        ClickRegisterTest.until(() -> !Host.api.received("live/anchor/kickOut.do").isEmpty());
        assertEquals("1001", GroupRoomMicTest.last("live/anchor/kickOut.do").params.get("objectId"));
        assertNotNull(Host.api.table("kickOuts").getAsJsonObject().get("1001"));
    }
}
