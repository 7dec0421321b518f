package com.dalvebex.android.ui.guess_like;

import static com.dalvebex.android.recommend.RecommendListTest.home;
import static com.dalvebex.android.recommend.RecommendListTest.last;
import static com.dalvebex.android.recommend.RecommendListTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.R;
import com.dalvebex.android.live.hn_room.HnAudienceActivity;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.AccountRoutes;
import com.dalvebex.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The floating guess-you-like entry of the home screen opens the live rooms, the rooms of
 * anchors one follows first, then more recommended ones; a finger on a room hands it to the live
 * part.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class GuessLikeTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void theFloatingEntryOpensTheRoomsAndARoomGoesToTheLiveRoom() throws Exception {
        MainActivity main = home("guess-16", "20001");
        shown(main, "1人正在相亲");
        Host.tap(shown(main, "猜你喜欢"));

        LiveGuessLikeActivity rooms = Host.next(3000);
        shown(rooms, "红娘小美");                 // the room of an anchor 20001 follows
        shown(rooms, "周末相亲专场");
        shown(rooms, "更多推荐");
        shown(rooms, "红娘阿杰");
        shown(rooms, "32岁 | 上海");
        assertEquals("true", last("live/entrance/guessLike.do", "forceRefresh"));

        Host.tap(shown(rooms, "红娘小美"));
        Intent room = StartProgram.nextStarted(3000);
        assertEquals("com.dalvebex.android.live.hn_room.HnAudienceActivity", room.getComponent().getClassName());
        assertTrue(String.valueOf(room.getExtras().get("audienceParam")).contains("\"anchorId\":30001"));
        // The live part's room opens on it: the room's info asked for, its matchmaker shown.
        HnAudienceActivity entered = Host.open(room);
        shown(entered, "红娘小美");
        assertEquals("30001", last("live/room/dateInfo.do", "anchorId"));
        // A finger on her name opens her card: the server's user of that sid, with her photo.
        Host.tap(shown(entered, "红娘小美"));
        ClickRegisterTest.until(() -> Host.inSight(entered, "28岁 北京") != null);
        assertEquals("sid30001", last("live/room/userPlus.do", "objectSid"));
        View card = Host.find(entered, "28岁 北京").getRootView();
        ClickRegisterTest.until(() -> ClickRegisterTest.shows(card.findViewById(R.id.iv_avatar), AccountRoutes.photoColour("avatar-30001.jpg")));
    }
}
