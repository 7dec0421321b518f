package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.live.R;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;

import io.agora.rtc.RtcEngine;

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
 * Going on mic in the group rooms: a user applies for the mic from the room's 申请列表 and sits on a seat
 * when the matchmaker agrees; a matchmaker sees an applicant in her 申请列表 and seats her; a viewer keeps
 * the use of the room while another guest sits down, and one who enters sees the guest seated before
 * her until the matchmaker takes the guest off.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GroupRoomMicTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** The group rooms of the 多人 list that the tests go into: a video room (VideoChat*) and a voice room (VoiceChat*), with their anchors. */
    static final String[][] ROOMS = {{"周末交友七人房", "910003"}, {"同城语音交友", "910007"}};

    /** Enters the room from the 多人 list (a voice room from its 语音相亲 filter). */
    public static Activity enter(MainActivity main, String title) throws Exception {
        if (title.equals(ROOMS[1][0])) {
            Host.tap(main, "语音相亲");
            Host.settle(1500);
        }
        Host.tap(main, title);
        Activity room = Host.next(5000);
        Host.settle(1000);
        return room;
    }

    /** Leaves the room by its close button, confirming when the room asks. */
    public static void leave(Activity room) throws Exception {
        Host.tap(room.findViewById(R.id.iv_close));
        if (!room.isFinishing()) {
            Host.tap(room, "确定");
        }
        Host.settle(500);
    }

    @Test
    public void aUserAppliesAndIsSeated() throws Exception {
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        for (String[] seen : ROOMS) {
            Activity room = enter(main, seen[0]);
            int listed = Host.api.received("live/mic/applyList.do").size();
            Host.tap(room, "申请列表");
            ClickRegisterTest.until(() -> Host.api.received("live/mic/applyList.do").size() > listed
                    && RecommendListTest.shows(room, "暂无人申请上麦"));
            assertNotNull(Host.find(room, "暂无人申请上麦"));
            int applied = Host.api.received("live/mic/apply.do").size();
            Host.tap(room, "申请上麦");
            if (shadowOf(room).getLastRequestedPermission() != null) {
                Host.allow(room); // the first room asks for the camera and microphone
            }
            ClickRegisterTest.until(() -> Host.api.received("live/mic/apply.do").size() > applied
                    && RecommendListTest.shows(room, "已申请相亲"));
            assertEquals(seen[1], last("live/mic/apply.do").params.get("anchorId"));
            assertNotNull(Host.find(room, "已申请相亲"));

            // The matchmaker agrees on her phone.
            Host.callAs(seen[1], "live/mic/agree.do", "micerId", "1001");
            RecommendListTest.shown(room, "正在连麦中");
            assertEquals("连麦成功", ShadowToast.getTextOfLatestToast());
            assertNotNull(Host.find(room, "正在连麦中"));
            leave(room);
        }
    }

    @Test
    public void aMatchmakerSeatsAnApplicant() throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "mic-host-token", GroupRoomStartTest.MATCHMAKER);
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        Host.tap(main, "相亲");
        Host.settle(1500);
        int asked = Host.api.received("live/room/friendInfo.do").size();
        Activity room = GroupRoomStartTest.start(main, "七人视频", "上麦聊聊");
        ClickRegisterTest.until(() -> Host.api.received("live/room/friendInfo.do").size() > asked
                && RecommendListTest.shows(room, "0人申请"));

        // A user applies on her phone.
        Host.callAs("1001", "live/mic/apply.do", "anchorId", GroupRoomStartTest.MATCHMAKER);
        RecommendListTest.shown(room, "1人申请");
        int listed = Host.api.received("live/mic/applyList.do").size();
        Host.tap(room, "1人申请");
        ClickRegisterTest.until(() -> Host.api.received("live/mic/applyList.do").size() > listed
                && RecommendListTest.shows(room, "小林"));
        assertNotNull(Host.find(room, "小林"));
        int agreed = Host.api.received("live/mic/agree.do").size();
        Host.tap(room, "同意上麦");
        ClickRegisterTest.until(() -> Host.api.received("live/mic/agree.do").size() > agreed);
        assertEquals("1001", last("live/mic/agree.do").params.get("micerId"));
        ClickRegisterTest.until(() -> RecommendListTest.shows(room, "0人申请") && RecommendListTest.shows(room, "小林 上麦了"));
        assertNotNull(Host.find(room, "0人申请"));
        assertNotNull(Host.find(room, "小林 上麦了"));
    }

    /** While another guest sits down, a viewer still opens 观众 and leaves by the close button. */
    @Test
    public void aViewerKeepsTheRoomWhileAGuestSits() throws Exception {
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        for (String[] seen : ROOMS) {
            Activity room = enter(main, seen[0]);
            // 阿杰 applies on his phone, the matchmaker agrees on hers, and his phone joins the room's channel.
            Host.callAs("1003", "live/mic/apply.do", "anchorId", seen[1]);
            Host.callAs(seen[1], "live/mic/agree.do", "micerId", "1003");
            RtcEngine.remoteBroadcasterJoined("live_" + seen[1], 1003, seen == ROOMS[0]);
            ClickRegisterTest.until(() -> Host.inSight(room, "阿杰 上麦了") != null);
            Host.tap(room, "观众");
            ClickRegisterTest.until(() -> Host.inSight(room, "小林") != null);
            Host.back();
            leave(room);
            assertTrue(room.isFinishing());
        }
    }

    /**
     * A viewer who enters after a guest sat reads her name on her seat (in the voice room on the room's
     * background, not on the white page) until the matchmaker takes her off.
     */
    @Test
    public void aViewerSeesTheSeatedGuestUntilSheIsTakenOff() throws Exception {
        MainActivity main = GroupRoomEntryTest.liveTab("1001", "多人");
        for (String[] seen : ROOMS) {
            // 小美 applies on her phone and the matchmaker seats her on hers, before the viewer comes in.
            Host.callAs("1005", "live/mic/apply.do", "anchorId", seen[1]);
            Host.callAs(seen[1], "live/mic/agree.do", "micerId", "1005");
            Activity room = enter(main, seen[0]);
            View seats = room.findViewById(R.id.live_container);
            ClickRegisterTest.until(() -> Host.find(seats, "小美") != null);
            TextView name = Host.find(seats, "小美");
            ClickRegisterTest.until(() -> contrast(room, name) > 128);
            // The matchmaker takes her off on her phone.
            Host.callAs(seen[1], "live/mic/end.do", "anchorId", seen[1], "micerId", "1005");
            ClickRegisterTest.until(() -> Host.find(seats, "小美") == null);
            leave(room);
        }
    }

    /**
     * With 静静 and 小美 seated in a voice room, the matchmaker takes 静静 off: 小美 stays on her seat,
     * readable, and a finger on her avatar opens her gift panel (a rose sent there goes to her).
     */
    @Test
    public void aGuestKeepsHerSeatWhenAnotherIsTakenOff() throws Exception {
        for (String guest : new String[]{"3102", "1005"}) {
            Host.callAs(guest, "live/mic/apply.do", "anchorId", ROOMS[1][1]);
            Host.callAs(ROOMS[1][1], "live/mic/agree.do", "micerId", guest);
        }
        Activity room = enter(GroupRoomEntryTest.liveTab("1001", "多人"), ROOMS[1][0]);
        View seats = room.findViewById(R.id.live_container);
        ClickRegisterTest.until(() -> Host.find(seats, "静静") != null && Host.find(seats, "小美") != null);
        int[] before = new int[2], after = new int[2];
        Host.find(seats, "小美").getLocationInWindow(before);
        Host.callAs(ROOMS[1][1], "live/mic/end.do", "anchorId", ROOMS[1][1], "micerId", "3102");
        ClickRegisterTest.until(() -> Host.find(seats, "静静") == null);
        TextView name = Host.find(seats, "小美");
        name.getLocationInWindow(after);
        assertArrayEquals(before, after);
        ClickRegisterTest.until(() -> contrast(room, name) > 128);
        Host.tap(((View) name.getParent()).findViewById(R.id.iv_mir_avatar));
        Host.tap(room, "玫瑰");
        Host.tap(room, "赠送");
        ClickRegisterTest.until(() -> Host.inSight(room, "小林 送给 小美 玫瑰%img×1") != null);
        assertEquals("1005", last("gift/send.do").params.get("receiverID"));
        // The panel closed as the rose went. On the default (smallest) screen the chat lies clear of the
        // second row: its 上麦 opens the 申请列表.
        Host.tap(room.findViewById(R.id.layout_wait_mir_5));
        ClickRegisterTest.until(() -> Host.inSight(room, "申请上麦") != null);
        Host.back();
        Host.callAs(ROOMS[1][1], "live/mic/end.do", "anchorId", ROOMS[1][1], "micerId", "1005");
        leave(room);
    }

    /** With six guests seated in the video room, on the default (smallest) screen a finger on the last seat's name opens her card. */
    @Test
    public void aFullVideoRoomOpensTheLastSeatsCard() throws Exception {
        String[] guests = {"1003", "3101", "920001", "1005", "3102", "1004"};
        for (String guest : guests) {
            Host.callAs(guest, "live/mic/apply.do", "anchorId", ROOMS[0][1]);
            Host.callAs(ROOMS[0][1], "live/mic/agree.do", "micerId", guest);
        }
        Activity room = enter(GroupRoomEntryTest.liveTab("1001", "多人"), ROOMS[0][0]);
        View seats = room.findViewById(R.id.live_container);
        ClickRegisterTest.until(() -> Host.find(seats, "晓晓") != null);
        Host.tap(Host.find(seats, "晓晓"));
        ClickRegisterTest.until(() -> Host.inSight(room, "26岁 苏州") != null);
        assertEquals("sid-1004", last("live/room/userPlus.do").params.get("objectSid"));
        Host.back();
        for (String guest : guests) {
            Host.callAs(ROOMS[0][1], "live/mic/end.do", "anchorId", ROOMS[0][1], "micerId", guest);
        }
        leave(room);
    }

    /** In her voice room the matchmaker ends a seated guest's link from the guest's card, and the room stays hers to use. */
    @Test
    public void aVoiceMatchmakerEndsAGuestsLink() throws Exception {
        Activity room = GuardKingTest.seated("语音交友", "语音结束连麦");
        int asked = Host.api.received("live/room/userPlus.do").size();
        Host.tap(room, "小林 上麦了");
        ClickRegisterTest.until(() -> Host.api.received("live/room/userPlus.do").size() > asked
                && RecommendListTest.shows(room, "结束连麦"));
        Host.tap(room, "结束连麦");
        Host.tap(room, "确定");
        ClickRegisterTest.until(() -> !Host.api.received("live/mic/end.do").isEmpty()
                && RecommendListTest.shows(room, "小林 下麦了"));
        assertEquals("1001", last("live/mic/end.do").params.get("micerId"));
        int listed = Host.api.received("live/mic/applyList.do").size();
        Host.settle(1000); // the pill takes no second tap within a second of the first
        Host.tap(room, "0人申请");
        ClickRegisterTest.until(() -> Host.api.received("live/mic/applyList.do").size() > listed
                && RecommendListTest.shows(room, "暂无上麦申请"));
        assertNull(Host.inSight(room, "加载中..."));
    }

    /** How far apart the text's colour and the screen's under its view's corner lie (the least of red, green and blue apart). */
    static int contrast(Activity screen, TextView text) {
        View page = screen.getWindow().getDecorView();
        Bitmap shot = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
        page.draw(new Canvas(shot));
        int[] at = new int[2];
        text.getLocationInWindow(at);
        int behind = shot.getPixel(at[0] + 1, at[1] + 1), ink = text.getCurrentTextColor();
        return Math.min(Math.abs(Color.red(behind) - Color.red(ink)), Math.min(Math.abs(Color.green(behind) - Color.green(ink)),
                Math.abs(Color.blue(behind) - Color.blue(ink))));
    }

    static ApiStandIn.Call last(String path) {
        List<ApiStandIn.Call> calls = Host.api.received(path);
        return calls.get(calls.size() - 1);
    }
}
