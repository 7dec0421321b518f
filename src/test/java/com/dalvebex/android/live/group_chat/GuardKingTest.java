package com.dalvebex.android.live.group_chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.LiveListTest;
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
import org.robolectric.shadows.ShadowToast;

/**
 * Guard kings in the group rooms: in an angel room the matchmaker opens a seated guest's card and, from
 * 更多, sets one of those who sent the guest roses as her guard king.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuardKingTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aMatchmakerSetsAGuestsGuardKing() throws Exception {
        Activity room = seated("天使相亲", "天使守护");
        // 静静 sends 小林 a rose on her phone.
        Host.api.table("roseBalance").getAsJsonObject().addProperty("3102", 10);
        Host.callAs("3102", "gift/send.do", "anchorID", GroupRoomStartTest.MATCHMAKER, "receiverID", "1001", "giftID", "1", "count", "1");
        Host.settle(1500);

        fromCard(room, "设为守护王");
        ClickRegisterTest.until(() -> !Host.api.received("guard/listFitGuardKing.do").isEmpty()
                && RecommendListTest.shows(room, "静静"));
        assertNotNull(Host.find(room, "为小林设置守护王"));
        Host.tap(room, "静静");
        Host.tap(room, "确定");
        assertNotNull(Host.find(room, "确定设置静静为小林的守护王吗？"));
        Host.tap(room, "确定");
        // the answer may take a while on a busy machine
        for (int t = 0; t < 100 && !"设置守护王成功".equals(ShadowToast.getTextOfLatestToast()); t++) {
            Host.settle(100);
        }
        assertEquals("设置守护王成功", ShadowToast.getTextOfLatestToast());
        assertEquals(3102, Host.api.table("guardKings").getAsJsonObject().get("1001").getAsInt());
    }

    /** The matchmaker's room of the mode on air, with 小林 seated (he applies on his phone, she agrees by touch). */
    static Activity seated(String mode, String title) throws Exception {
        MainActivity main = LiveListTest.liveTab(GroupRoomStartTest.MATCHMAKER);
        int asked = Host.api.received("live/room/friendInfo.do").size();
        Activity room = GroupRoomStartTest.start(main, mode, title);
        ClickRegisterTest.until(() -> Host.api.received("live/room/friendInfo.do").size() > asked
                && RecommendListTest.shows(room, "0人申请"));
        Host.callAs("1001", "live/mic/apply.do", "anchorId", GroupRoomStartTest.MATCHMAKER);
        RecommendListTest.shown(room, "1人申请");
        int listed = Host.api.received("live/mic/applyList.do").size();
        Host.tap(room, "1人申请");
        ClickRegisterTest.until(() -> Host.api.received("live/mic/applyList.do").size() > listed
                && RecommendListTest.shows(room, "同意上麦"));
        Host.tap(room, "同意上麦");
        RecommendListTest.shown(room, "小林 上麦了");
        return room;
    }

    /** The matchmaker taps 小林's line, and on her card picks the item of 更多. */
    static void fromCard(Activity room, String item) throws Exception {
        int asked = Host.api.received("live/room/userPlus.do").size();
        Host.tap(room, "小林 上麦了");
        ClickRegisterTest.until(() -> Host.api.received("live/room/userPlus.do").size() > asked
                && RecommendListTest.shows(room, "更多"));
        Host.tap(room, "更多");
        Host.tap(room, item);
    }
}
