package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.app.Activity;
import android.app.Dialog;
import android.widget.EditText;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Room chat in the group rooms: with the server auditing comments, a user's comment shows in the room's
 * chat, one with a listed word is refused, and a danmaku (the 弹幕 switch) flies across the room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomChatTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
        Host.api.table("switches").getAsJsonObject().getAsJsonObject("switches").addProperty("commentAudit", true);
    }

    @Test
    public void aUserChatsAndSendsADanmaku() throws Exception {
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        Activity room = GroupRoomMicTest.enter(main, "周末交友七人房");

        Host.tap(room, "说点什么吧");
        say(room, "说点什么吧", "主持人好");
        ClickRegisterTest.until(() -> !Host.api.received("live/room/auditComment.do").isEmpty()
                && RecommendListTest.shows(room, "小林：主持人好"));
        assertEquals("主持人好", GroupRoomMicTest.last("live/room/auditComment.do").params.get("content"));
        assertNotNull(Host.find(room, "小林：主持人好"));

        Host.tap(room, "说点什么吧");
        say(room, "说点什么吧", "可以加微信聊吗");
        ClickRegisterTest.until(() -> Host.api.received("live/room/auditComment.do").size() > 1
                && "发言含有敏感词".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("发言含有敏感词", ShadowToast.getTextOfLatestToast());

        Host.tap(room, "说点什么吧");
        Host.tap(room, "弹幕");
        say(room, "发弹幕（1玫瑰/条）", "大家晚上好");
        ClickRegisterTest.until(() -> !Host.api.received("live/room/danmu.do").isEmpty()
                && RecommendListTest.shows(room, "小林 大家晚上好"));
        assertEquals("3", GroupRoomMicTest.last("live/room/danmu.do").params.get("liveType"));
        assertNotNull(Host.find(room, "小林 大家晚上好"));

        // A second danmaku flies while the first ends (each crosses the screen in at least 4 s).
        Host.settle(2000);
        Host.tap(room, "说点什么吧");
        say(room, "发弹幕（1玫瑰/条）", "再见啦");
        ClickRegisterTest.until(() -> Host.api.received("live/room/danmu.do").size() > 1
                && RecommendListTest.shows(room, "小林 再见啦"));
        assertNotNull(Host.find(room, "小林 再见啦"));
        Host.settle(3000);
        assertNull(Host.inSight(room, "小林 大家晚上好"));
        assertNotNull(Host.inSight(room, "小林 再见啦"));
    }

    /** Types the text into the input that shows the hint, sends it and closes the input by a tap above it. */
    public static void say(Activity room, String hint, String text) throws Exception {
        ((EditText) Host.find(room, hint)).setText(text);
        Host.tap(room, "发送");
        Host.settle(1000);
        Dialog input = ShadowDialog.getLatestDialog();
        if (input.isShowing()) {
            Host.tap(input.getWindow().getDecorView());
        }
    }
}
