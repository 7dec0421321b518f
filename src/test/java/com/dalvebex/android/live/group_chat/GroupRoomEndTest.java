package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.nim.CustomMessage;
import com.dalvebex.android.ui.MainActivity;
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

/** Job 33 in the group rooms: when the matchmaker ends her room, its audience sees the end page and goes on to her profile. */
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
        Host.settle(1000);
        assertEquals("HnAudienceEndActivity", end.getClass().getSimpleName());
        assertEquals("910003", GroupRoomMicTest.last("live/room/endInfo.do").params.get("anchorId"));
        assertNotNull(Host.find(end, "红娘阿芳"));
        Host.tap(end, "关注红娘");
        assertEquals("OtherProfileActivity", Host.next(3000).getClass().getSimpleName());
    }
}
