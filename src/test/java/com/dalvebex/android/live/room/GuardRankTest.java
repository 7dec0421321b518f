package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.webkit.WebView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.common.web.h5.BaseHtmlActivity;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The guard rank: in the public matchmaking room a user opens the matchmaker's card, taps its
 * guard icon and, on her guard rank page (an H5 page), 守护TA; the guard gift panel tells the roses
 * still needed to top the rank; a rose sent to her puts the user on it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuardRankTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aUserClimbsTheMatchmakersGuardRank() throws Exception {
        // 静静 has sent 红娘小雅 an 爱心 (10 roses) in her room.
        Host.api.table("roseBalance").getAsJsonObject().addProperty("3102", 10);
        Host.callAs("3102", "gift/send.do", "anchorID", "910001", "receiverID", "910001", "giftID", "2", "count", "1");
        Activity room = MatchmakingRoomTest.inThePublicRoom("guard-rank-token-1001", 3000);
        Host.tap(Host.find(room.findViewById(R.id.live_container), "红娘小雅"));
        // Her card shows its guard icon once her card's info (userPlus.do) is back.
        ClickRegisterTest.until(() -> !Host.api.received("live/room/userPlus.do").isEmpty()
                && ClickRegisterTest.shown(Host.find(room, "红娘小雅").getRootView(), R.id.iv_guard_avatar_mask) != null);
        Host.tap(Host.find(room, "红娘小雅").getRootView().findViewById(R.id.iv_guard_avatar_mask));

        BaseHtmlActivity page = Host.next(3000);
        assertTrue(Host.loadPage(page).contains("<p>静静 10朵</p>"));
        WebView web = Host.first(page.getWindow().getDecorView(), WebView.class);
        String rank = shadowOf(web).getLastLoadedUrl();
        Host.tapLink(page, "守护TA");
        assertTrue(Host.find(page, "抢占 红娘小雅 的守护").isShown());
        assertTrue(Host.find(page, "还差11支即可成为守护").isShown());
        Host.tap(page, "玫瑰");
        Host.tap(page, "赠送");
        ClickRegisterTest.until(() -> "1".equals(lastCall("gift/send.do").params.get("giftID"))
                && "javascript:ZAJsBridge('event.refreshGuardData', {});".equals(shadowOf(web).getLastLoadedUrl()));
        ApiStandIn.Call sent = lastCall("gift/send.do");
        assertEquals("1", sent.params.get("giftID"));
        assertEquals("910001", sent.params.get("receiverID"));
        assertEquals(1, Host.api.table("guardRoses").getAsJsonObject().getAsJsonObject("910001").get("1001").getAsInt());
        // The page is told to refresh, and its script asks for the rank again.
        assertEquals("javascript:ZAJsBridge('event.refreshGuardData', {});", shadowOf(web).getLastLoadedUrl());
        web.loadUrl(rank);
        assertTrue(Host.loadPage(page).contains("<p>静静 10朵</p><p>小林 1朵</p>"));
    }
}
