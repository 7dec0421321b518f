package com.dalvebex.android.live.one_to_one_chat_video;

import static com.dalvebex.android.live.one_to_one_chat_video.MatchMakerCallTest.lastSession;
import static com.dalvebex.android.live.one_to_one_chat_video.MatchMakerCallTest.otherPhone;
import static com.dalvebex.android.live.one_to_one_chat_video.MatchMakerCallTest.signedIn;
import static com.dalvebex.android.live.one_to_one_chat_video.MatchMakerCallTest.videosOnceSheJoins;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.overall_dialog.P2pVideoReceiveDialog;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The matchmaker (2001), whose phone is bound, is called by 小林 (1001): the call rings on her
 * screen with 小林's age, height and city, she answers and sees 小林's video, 小林 hangs up, and her next
 * call rings again.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MatchMakerCalledTest {

    @BeforeClass
    public static void servers() throws Exception {
        MatchMakerCallTest.servers();
    }

    @Test
    public void theMatchmakerIsCalledAndAnswersTwice() throws Exception {
        signedIn("2001");
        ClickRegisterTest.until(() -> Host.im.loggedIn(2001));
        assertTrue(Host.im.loggedIn(2001));
        // 小林 has saved her height in her profile.
        otherPhone("1001", "profile/updateProfile.do", "height=165");
        for (int i = 0; i < 2; i++) {
            // 小林 (1001) calls from her phone; the server rings the matchmaker.
            otherPhone("1001", "mmtalk/invite.do", "objId=2001");
            Activity ringing = Host.next(5000);
            assertTrue(ringing instanceof P2pVideoReceiveDialog);
            assertNotNull(Host.find(ringing, "小林"));
            // Her age, height and city from her profile.
            assertTrue(Host.find(ringing, "30").isShown());
            assertTrue(Host.find(ringing, "165cm").isShown());
            assertTrue(Host.find(ringing, "上海").isShown());

            Host.tap(ringing, "接听");
            if (i == 0) {
                Host.allow(ringing);
            }
            Activity call = Host.next(5000);
            assertTrue(call instanceof P2PVideoAnchorActivity);
            assertEquals(lastSession(), Host.api.received("mmtalk/answer.do").get(i).params.get("sessionId"));
            videosOnceSheJoins(call, 2001, 1001);
            // 去充值 is the caller's; her screen shows none.
            assertNull(Host.inSight(call, "去充值"));
            otherPhone("1001", "mmtalk/hangUp.do", "sessionId=" + lastSession());
            ClickRegisterTest.until(call::isFinishing);
            Host.settle(1500);   // the system closes her call screen before the next call rings
            assertTrue(call.isFinishing());
        }
    }
}
