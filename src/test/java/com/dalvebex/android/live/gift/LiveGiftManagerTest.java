package com.dalvebex.android.live.gift;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.room.MatchmakingRoomTest;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.elraren.indicator.TabLayoutTitle;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

/**
 * A gift in a room: the gift icon of a public room opens the panel, whose 背包 page lists
 * the user's bag; a bag gift sent to the matchmaker leaves the bag.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveGiftManagerTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aBagGiftIsSentFromThePanelsBagPage() throws Exception {
        Activity room = MatchmakingRoomTest.inThePublicRoom("bag-token-1001", 3000);
        Host.tap(room.findViewById(com.dalvebex.android.R.id.iv_gift));
        Host.settle(1000);
        // a finger on 背包, the third of the panel's tab titles
        TabLayoutTitle tabs = Host.first(Host.find(room, "赠送").getRootView(), TabLayoutTitle.class);
        int[] at = new int[2];
        tabs.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            tabs.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, action, at[0] + tabs.getWidth() * 5 / 6f, at[1] + tabs.getHeight() / 2f, 0));
        }
        ClickRegisterTest.until(() -> !Host.api.received("bag/gift/list.do").isEmpty() && RecommendListTest.shows(room, "背包玫瑰"));
        assertTrue(Host.find(room, "背包玫瑰").isShown());

        int sent = Host.api.received("bag/gift/send.do").size();
        Host.tap(room, "赠送");
        ClickRegisterTest.until(() -> Host.api.received("bag/gift/send.do").size() > sent);
        List<ApiStandIn.Call> sends = Host.api.received("bag/gift/send.do");
        assertEquals("501", sends.get(sends.size() - 1).params.get("giftID"));
        assertEquals(2, Host.api.table("bagGifts").getAsJsonObject().getAsJsonArray("1001").get(0).getAsJsonObject().get("count").getAsInt());
    }
}
