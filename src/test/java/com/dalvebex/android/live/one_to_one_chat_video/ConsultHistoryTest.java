package com.dalvebex.android.live.one_to_one_chat_video;

import static com.dalvebex.android.live.one_to_one_chat_video.MatchMakerCallTest.otherPhone;
import static com.dalvebex.android.live.one_to_one_chat_video.MatchMakerCallTest.signedIn;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.message.ui.mmtalk.MMTalkListActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The 红娘咨询 row of the message list opens the consult history, which lists the call with its time.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ConsultHistoryTest {

    @BeforeClass
    public static void servers() throws Exception {
        MatchMakerCallTest.servers();
    }

    @Test
    public void theConsultHistoryListsTheCallWithItsTime() throws Exception {
        // An earlier call of hers.
        otherPhone("1001", "mmtalk/invite.do", "objId=2001");
        String time = new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date());
        MainActivity main = signedIn("1001");
        Host.tap(main, "消息");
        Host.settle(1500);   // the tab slides in
        ClickRegisterTest.until(() -> !Host.api.received("message/list.do").isEmpty() && Host.inSight(main, "红娘咨询") != null);
        Host.tap(main, "红娘咨询");
        Activity history = Host.next(5000);
        assertTrue(history instanceof MMTalkListActivity);
        ClickRegisterTest.until(() -> !Host.api.received("mmtalk/talkList.do").isEmpty() && RecommendListTest.shows(history, "王红娘"));
        assertNotNull(Host.find(history, "王红娘"));
        assertNotNull(Host.find(history, time));
    }
}
