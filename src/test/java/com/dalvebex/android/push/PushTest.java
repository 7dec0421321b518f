package com.dalvebex.android.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.recommend.OtherProfileActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.nio.charset.StandardCharsets;

/**
 * The device's push id reaches the server at start; a pushed message shows a notification,
 * and a tap on it opens the page it names (another user's profile, with that user).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class PushTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void aPushedProfileOpensWithItsUserWhenTheNotificationIsTapped() throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "push-token-1001", "1001");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        String cid = PushManager.getInstance().getClientid(main);
        ClickRegisterTest.until(() -> !Host.api.received("config/reportConfig.do").isEmpty());
        assertEquals(cid, Host.api.received("config/reportConfig.do").get(0).params.get("cid"));

        String payload = "{\"bizType\":3,\"directType\":10,\"title\":\"子轩看了你的资料\",\"msg\":\"去看看他吧\","
                + "\"params\":\"{\\\"user_id\\\":\\\"20003\\\",\\\"user_sid\\\":\\\"sid-20003\\\"}\"}";
        assertTrue(PushManager.getInstance().deliver(main, new GTTransmitMessage("app", cid,
                RuntimeEnvironment.getApplication().getPackageName(), "task", "m1", "p1", payload.getBytes(StandardCharsets.UTF_8))));
        Host.settle(300);
        Host.tapNotification("子轩看了你的资料");

        Activity profile = Host.next(3000);
        assertTrue(profile instanceof OtherProfileActivity);
        assertEquals(20003L, ((OtherProfileActivity) profile).userId);
        ClickRegisterTest.until(() -> !Host.api.received("profile/getProfile.do").isEmpty()
                && RecommendListTest.shows(profile, "子轩"));
        assertEquals("sid-20003", Host.api.received("profile/getProfile.do").get(0).params.get("sid"));
        TextView name = Host.find(profile, "子轩");
        assertTrue(name.isShown());
    }
}
