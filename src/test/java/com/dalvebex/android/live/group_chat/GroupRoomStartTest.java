package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.LiveListTest;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.group_chat_video.VideoChatAnchorActivity;
import com.dalvebex.android.live.group_chat_voice.VoiceChatAnchorActivity;
import com.dalvebex.android.live.hn_room.HnAnchorEndActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonElement;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A matchmaker starts a group video room, an angel room (its rules read before 立即开播) and a
 * group voice room from the 开始直播 entry of the 相亲 tab; each is on air with her title until she
 * closes it, which ends it and opens the end page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomStartTest {

    static final String MATCHMAKER = "910009";

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aMatchmakerStartsGroupRoomsAndEndsThem() throws Exception {
        MainActivity main = LiveListTest.liveTab(MATCHMAKER);

        Activity video = start(main, "七人视频", "周末七人交友");
        assertTrue(video instanceof VideoChatAnchorActivity);
        assertEquals("3", Host.api.received("live/anchor/start.do").get(0).params.get("liveType"));
        assertEquals("周末七人交友", onAir(MATCHMAKER).getAsJsonObject().get("title").getAsString());
        ClickRegisterTest.until(() -> !Host.api.received("live/room/friendInfo.do").isEmpty()
                && RecommendListTest.shows(video, "红娘小慧"));
        assertNotNull(Host.find(video, "红娘小慧"));
        end(video);

        Activity angel = start(main, "天使相亲", "天使来相亲");
        assertTrue(angel instanceof VideoChatAnchorActivity);
        assertEquals(4, onAir(MATCHMAKER).getAsJsonObject().get("liveType").getAsInt());
        end(angel);

        Activity voice = start(main, "语音交友", "今晚语音聊");
        assertTrue(voice instanceof VoiceChatAnchorActivity);
        assertEquals(5, onAir(MATCHMAKER).getAsJsonObject().get("liveType").getAsInt());
        end(voice);
    }

    /** A title typed to one past the limit of 10 by an emoji loses the whole emoji, not half of it. */
    @Test
    public void anEmojiPastTheTitleLimitGoesWhole() throws Exception {
        MainActivity main = LiveListTest.liveTab(MATCHMAKER);

        Activity video = start(main, "七人视频", "周末七人交友聊聊天\uD83D\uDE00");
        assertEquals("周末七人交友聊聊天", onAir(MATCHMAKER).getAsJsonObject().get("title").getAsString());
        end(video);
    }

    /** Opens the start dialog, picks the group room mode, gives the title and starts. */
    static Activity start(MainActivity main, String mode, String title) throws Exception {
        Host.tap(main, "开始直播");
        Host.tap(main, "多人房");
        Host.tap(main, mode);
        if ("天使相亲".equals(mode)) {   // its rules show over the dialog; the user reads them 5 s and closes them
            assertNotNull(Host.find(main, "天使相亲开播须知"));
            assertNotNull(Host.find(main, "天使流程"));
            assertNotNull(Host.find(main, "开播后点房间里的天使流程，可随时查看天使相亲怎样进行。"));
            Host.settle(5000);
            Host.tap(main, "我知道了");
        }
        ((EditText) Host.find(main, "给直播间起个标题")).setText(title);
        Host.tap(main, "立即开播");
        Host.allow(main);
        return Host.next(5000);
    }

    /** Closes the room: the confirmation ends it on the server and the end page follows. */
    static void end(Activity room) throws Exception {
        Host.tap(room.findViewById(R.id.iv_close));
        Host.tap(room, "确定");
        Activity endPage = Host.next(5000);
        assertTrue(endPage instanceof HnAnchorEndActivity);
        assertTrue(room.isFinishing());
        assertNull(onAir(MATCHMAKER));
        Host.tap(endPage.findViewById(R.id.iv_close));
    }

    /** The anchor's room on the stand-in's air, or null. */
    static JsonElement onAir(String anchorId) {
        for (JsonElement room : Host.api.table("liveRooms").getAsJsonArray()) {
            if (room.getAsJsonObject().get("anchorId").getAsString().equals(anchorId)) {
                return room;
            }
        }
        return null;
    }
}
