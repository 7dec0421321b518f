package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.LiveListTest;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.group_chat_video.VideoChatAudienceActivity;
import com.dalvebex.android.live.group_chat_voice.VoiceChatAudienceActivity;
import com.dalvebex.android.live.training_tool.TrainingAngleAudienceActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.RequestCallback;
import com.netease.nimlib.sdk.chatroom.ChatRoomService;
import com.netease.nimlib.sdk.chatroom.model.ChatRoomMember;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * From the 多人 list a user enters a group video room, an angel room and a voice room (the
 * room's chat takes her in and shows the notice) and leaves each by its close button; a training
 * room of the 培训 list opens only with its password.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomEntryTest {

    /** The assistant's notice as the room's chat shows it (its icon stands on "%img"). */
    static final String NOTICE = "%img 相亲小助手：系统通知：直播间严禁涉黄涉政等违规内容，请文明聊天。";

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    static MainActivity liveTab(String user, String tab) throws Exception {
        MainActivity main = LiveListTest.liveTab(user);
        Host.tap(main, tab);
        Host.settle(1500);
        return main;
    }

    @Test
    public void aUserEntersEachGroupRoomAndLeavesIt() throws Exception {
        MainActivity main = liveTab("1001", "多人");
        enterAndLeave(main, "周末交友七人房", VideoChatAudienceActivity.class, 5003);
        enterAndLeave(main, "天使相亲房", VideoChatAudienceActivity.class, 5006);
        Host.tap(main, "语音相亲");
        Host.settle(1500);
        enterAndLeave(main, "同城语音交友", VoiceChatAudienceActivity.class, 5007);
    }

    static void enterAndLeave(MainActivity main, String title, Class<?> screen, long chatRoomId) throws Exception {
        int asked = Host.api.received("live/room/friendInfo.do").size();
        Host.tap(main, title);
        Activity room = Host.next(5000);
        assertTrue(screen.isInstance(room));
        ClickRegisterTest.until(() -> Host.api.received("live/room/friendInfo.do").size() > asked
                && RecommendListTest.shows(room, NOTICE));
        assertNotNull(Host.find(room, NOTICE));
        assertTrue(inChat(chatRoomId));

        Host.tap(room.findViewById(R.id.iv_close));
        assertTrue(room.isFinishing());
        assertFalse(inChat(chatRoomId));
    }

    /** Whether the NIM stand-in has the user (1001) in the room's chat. */
    static boolean inChat(long chatRoomId) throws Exception {
        List<ChatRoomMember> found = new ArrayList<>();
        NIMClient.getService(ChatRoomService.class)
                .fetchRoomMembersByIds(String.valueOf(chatRoomId), Collections.singletonList("1001"))
                .setCallback(new RequestCallback<List<ChatRoomMember>>() {
                    @Override public void onSuccess(List<ChatRoomMember> members) { found.addAll(members); }
                    @Override public void onFailed(int code) { }
                    @Override public void onException(Throwable e) { }
                });
        Host.settle(100);
        return !found.isEmpty();
    }

    @Test
    public void aTrainingRoomOpensWithItsPassword() throws Exception {
        MainActivity main = liveTab("910010", "培训");
        Host.tap(main, "天使培训房");

        ((EditText) Host.find(main, "请输入数字口令")).setText("1234");
        Host.tap(main, "确定");
        ClickRegisterTest.until(() -> Host.inSight(main, "密码错误，请重新输入") != null);

        Thread.sleep(1000); // the button takes one tap a second, by the wall clock
        ((EditText) Host.find(main, "1234")).setText("8888");
        Host.tap(main, "确定");
        assertTrue(Host.next(5000) instanceof TrainingAngleAudienceActivity);
        assertEquals("8888", Host.api.received("live/room/password.do").get(1).params.get("password"));
    }
}
