package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.room.MatchmakingRoomTest.lastCall;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.live.live_views.widget.MirUserInfoView;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The rank: a seated guest's top fans show on her seat, and a finger on them opens her love
 * rank in the public matchmaking room.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class RoomRankTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aFingerOnAGuestsFansOpensHerLoveRank() throws Exception {
        // 红娘秋月 seats 小雨 on the women's side, and 静静 sends her 2 roses there.
        Activity room = AnchorRoomTest.startsAPublicRoom("room-rank-token-910005");
        AnchorRoomTest.seatsByTouch(room, "申请相亲", "1002", "小雨");
        assertTrue(Host.find(room, "男嘉宾席").isShown());
        Host.api.table("roseBalance").getAsJsonObject().addProperty("3102", 10);
        Host.api.table("roseBalance").getAsJsonObject().addProperty("3101", 10);
        Host.callAs("3102", "gift/send.do", "anchorID", "910005", "receiverID", "1002", "giftID", "1", "count", "2");
        ClickRegisterTest.until(() -> seat(room, "小雨").rankFansLayout.isShown());
        MirUserInfoView seat = seat(room, "小雨");
        assertTrue(seat.rankFansLayout.isShown());

        // 贵族阿强 sends her 3 roses: her seat shows two fans.
        Host.callAs("3101", "gift/send.do", "anchorID", "910005", "receiverID", "1002", "giftID", "1", "count", "3");
        ClickRegisterTest.until(() -> seat.rank2Avatar.isShown());
        assertTrue(seat.rank2Avatar.isShown());

        Host.tap(seat.rankFansLayout);
        ClickRegisterTest.until(() -> !Host.api.received("rank/scene/topRank.do").isEmpty() && RecommendListTest.shows(room, "贵族阿强"));
        assertTrue(Host.find(room, "贵族阿强").isShown());
        assertTrue(Host.find(room, "3支").isShown());
        assertTrue(Host.find(room, "静静").isShown());
        assertTrue(Host.find(room, "5支").isShown());
        assertEquals("1002", lastCall("rank/scene/topRank.do").params.get("receiveID"));
        assertEquals("910005", lastCall("rank/scene/topRank.do").params.get("anchorID"));
    }

    /** The seat that shows the guest's name. */
    private static MirUserInfoView seat(Activity room, String name) {
        View view = Host.find(room.findViewById(R.id.live_container), name);
        while (!(view instanceof MirUserInfoView)) {
            view = (View) view.getParent();
        }
        return (MirUserInfoView) view;
    }
}
