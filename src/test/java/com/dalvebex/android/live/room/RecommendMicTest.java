package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.LiveActionRoutes;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * Recommended mic: the room's assistant asks the matchmaker of a public room to recommend a
 * guest (system message 42); she opens the list from its link and shows a guest in her room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class, qualifiers = MatchmakingRoomTest.PHONE)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RecommendMicTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theMatchmakerShowsAGuestFromTheAssistantsRecommendLink() throws Exception {
        Activity room = AnchorRoomTest.startsAPublicRoom("recommend-mic-token-910005");
        LiveActionRoutes.askToRecommend(Host.api, "910005");
        ClickRegisterTest.until(() -> chatLine(room.getWindow().getDecorView(), "有单身嘉宾在等待上麦") != null);

        Host.tap(chatLine(room.getWindow().getDecorView(), "有单身嘉宾在等待上麦"));
        ClickRegisterTest.until(() -> !Host.api.received("live/mic/recommendMicList.do").isEmpty() && RecommendListTest.shows(room, "小林"));
        Host.tap(Host.find((View) Host.find(room, "小林").getParent(), "展示"));
        ClickRegisterTest.until(() -> !Host.api.received("live/mic/setRecommendMic.do").isEmpty() && Host.inSight(room, "展示") == null
                && RecommendListTest.shows(room, "30岁 上海"));
        assertEquals("1001", lastCall("live/mic/setRecommendMic.do").params.get("userId"));
        // The list closed; the guest shows in the room.
        assertNull(Host.inSight(room, "展示"));
        assertTrue(Host.find(room, "小林").isShown());
        assertTrue(Host.find(room, "30岁 上海").isShown());
    }

    /** The line of the room's chat that tells the text. */
    static TextView chatLine(View view, String text) {
        if (view instanceof TextView && view.isShown() && ((TextView) view).getText().toString().contains(text)) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView line = chatLine(((ViewGroup) view).getChildAt(i), text);
            if (line != null) {
                return line;
            }
        }
        return null;
    }
}
