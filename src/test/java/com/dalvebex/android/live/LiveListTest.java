package com.dalvebex.android.live;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.live.one_to_one_chat_video.MatchMakerCallTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.ImNoticeTest;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * On the 相亲 tab each title tab, and each filter of the group list, shows the rooms on air
 * that the server answers for its list type.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class LiveListTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    /** The user signed in from the start, on the 相亲 tab. */
    public static MainActivity liveTab(String user) throws Exception {
        MainActivity main = MatchMakerCallTest.signedIn(user);
        Host.tap(main, "相亲");
        Host.settle(1500);
        return main;
    }

    @Test
    public void eachTabAndFilterShowsTheRoomsOnAir() throws Exception {
        // 小雨 (1002) takes a seat in 红娘小雅's public room on her phone.
        Host.callAs("910001", "live/mic/invite.do", "objectIds", "1002");
        Host.callAs("1002", "live/mic/accept.do", "anchorId", "910001");
        MainActivity main = liveTab("1001");
        // The blind-date list: a public room with its guest on the mic, exclusive rooms waiting.
        ClickRegisterTest.until(() -> !Host.api.received("live/entrance/list.do").isEmpty() && Host.inSight(main, "小雨") != null);
        assertNotNull(Host.inSight(main, "小雨"));
        assertNotNull(Host.inSight(main, "月老老王"));

        Host.tap(main, "多人");
        ClickRegisterTest.until(() -> !Host.api.received("live/entrance/list.do").isEmpty() && Host.inSight(main, "周末交友七人房") != null);
        assertNotNull(Host.inSight(main, "周末交友七人房"));
        assertNotNull(Host.inSight(main, "同城语音交友"));
        Host.tap(main, "语音相亲");
        ClickRegisterTest.until(() -> Host.api.received("live/entrance/list.do").stream().anyMatch(call -> "4".equals(call.params.get("listType")))
                && Host.inSight(main, "同城语音交友") != null && Host.inSight(main, "周末交友七人房") == null);
        assertNotNull(Host.inSight(main, "同城语音交友"));
        assertNull(Host.inSight(main, "周末交友七人房"));

        Host.tap(main, "专属");
        ClickRegisterTest.until(() -> !Host.api.received("live/entrance/list.do").isEmpty() && Host.inSight(main, "红娘小美") != null);
        assertNotNull(Host.inSight(main, "红娘小美"));
        assertNull(Host.inSight(main, "小雨"));

        // The voice filter asked the server for list type 4.
        assertTrue(Host.api.received("live/entrance/list.do").stream().anyMatch(call -> "4".equals(call.params.get("listType"))));
    }

    /** A user on the 咨询 tab made a trainee: the fourth tab becomes 培训 and shows the training rooms. */
    @Test
    public void aUserMadeATraineeFindsTheTrainingListUnderItsTitle() throws Exception {
        JsonObject users = Host.api.table("users").getAsJsonObject();
        users.add("1091", JsonParser.parseString("{\"userId\": 1091, \"userSid\": \"sid-1091\", \"nickName\": \"小周\", \"gender\": 1, \"age\": 29}"));
        MainActivity main = liveTab("1091");
        Host.tap(main, "咨询");
        ClickRegisterTest.until(() -> Host.im.loggedIn(1091));
        // The server makes her a trainee and tells her phone that her account changed (notice 29).
        users.getAsJsonObject("1091").addProperty("matchmakerTraining", true);
        JsonObject changed = new JsonObject();
        changed.addProperty("nickname", "小周");
        int asked = Host.api.received("system/appConfig.do").size();
        Host.im.push(1091, 10, ImNoticeTest.notice(29, changed));
        ClickRegisterTest.until(() -> Host.api.received("system/appConfig.do").size() > asked && Host.inSight(main, "培训") != null);
        Host.tap(main, "培训");
        ClickRegisterTest.until(() -> Host.inSight(main, "天使培训房") != null);
    }
}
