package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.live.LiveListTest;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.live.room.AnchorRoomTest;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonElement;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.auth.LoginInfo;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.EnterChatRoomData;
import com.talreren.nim.IMFactory;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/** The end of a room in the group rooms: when the matchmaker ends her room, its audience sees the end page (her name and photo), goes on to her room's group and to her profile. */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomEndTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theAudienceSeesTheEndPage() throws Exception {
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        GroupRoomMicTest.enter(main, "周末交友七人房");

        // The matchmaker ends the room on her phone: the server, then her app tells the room (type 2).
        Host.callAs("910003", "live/anchor/end.do");
        NIMClient.getService(AuthService.class).login(new LoginInfo("910003", "nim-910003"));
        NIMClient.getService(ChatRoomService.class).enterChatRoom(new EnterChatRoomData("5003"));
        CustomMessage ended = new CustomMessage();
        ended.type = 2;
        IMFactory.getInstance().sendCustomMessage("5003", ended);
        Activity end = Host.next(5000);
        assertEquals("HnAudienceEndActivity", end.getClass().getSimpleName());
        ClickRegisterTest.until(() -> !Host.api.received("live/room/endInfo.do").isEmpty()
                && RecommendListTest.shows(end, "红娘阿芳"));
        assertEquals("910003", GroupRoomMicTest.last("live/room/endInfo.do").params.get("anchorId"));
        assertNotNull(Host.find(end, "红娘阿芳"));
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(end.findViewById(R.id.iv_hn_avatar), AccountRoutes.photoColour("avatar-910003.jpg")));   // her photo, as served
        // 加入群聊 opens her room's group: its name and members.
        Host.tap(end, "加入群聊");
        Activity group = Host.next(3000);
        RecommendListTest.shown(group, "阿芳的交友团");
        assertNotNull(Host.find(group, "阿杰"));
        group.onBackPressed();
        Host.tap(end, "关注红娘");
        Activity profile = Host.next(3000);
        assertEquals("OtherProfileActivity", profile.getClass().getSimpleName());
        RecommendListTest.shown(profile, "红娘阿芳");
        assertEquals("sid910003", RecommendListTest.last("profile/getProfile.do", "sid"));
    }

    /**
     * A matchmaker ends her room and starts the next one, a room of its own (not the one of
     * another matchmaker who starts again), without the applicants of the room she ended.
     */
    @Test
    public void aMatchmakersNextRoomIsHerOwnWithoutTheOldApplicants() throws Exception {
        MainActivity main = LiveListTest.liveTab("910005");
        Activity room = AnchorRoomTest.startsFrom(main);
        JsonElement first = GroupRoomStartTest.onAir("910005");
        Host.callAs("1002", "live/mic/apply.do", "anchorId", "910005");
        // She ends it by its close button, closes the end page and starts the next.
        Host.tap(room.findViewById(R.id.header_layout).findViewById(R.id.iv_close));
        Host.tap(room, "确定");
        Host.tap(Host.next(5000).findViewById(R.id.iv_close));
        Host.settle(1000);
        room = AnchorRoomTest.startsFrom(main);
        Host.callAs("910002", "live/anchor/start.do", "liveType", "1");
        JsonElement next = GroupRoomStartTest.onAir("910005"), other = GroupRoomStartTest.onAir("910002");
        for (String field : new String[]{"id", "chatRoomId"}) {
            assertNotEquals(first.getAsJsonObject().get(field), next.getAsJsonObject().get(field));
            assertNotEquals(next.getAsJsonObject().get(field), other.getAsJsonObject().get(field));
        }
        // Her list of applicants (申请相亲) no longer holds 小雨, who applied to the room she ended.
        Host.tap(room, "申请相亲");
        Host.settle(1000);
        assertNotNull(Host.inSight(room, "邀请上麦"));
        assertNull(Host.inSight(room, "小雨"));
    }
}
