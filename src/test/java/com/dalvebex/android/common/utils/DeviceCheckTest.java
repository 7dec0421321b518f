package com.dalvebex.android.common.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.R;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.mine.auth.IdCardAuthenticationActivity;
import com.dalvebex.android.moment.publish.PublishActivity;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonArray;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The server's interaction check refuses a user who has not verified the identity; the app
 * then offers the verification instead of publishing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class DeviceCheckTest {

    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
    }

    @Test
    public void anUnverifiedUserIsOfferedTheVerificationInsteadOfPublishing() throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "check-token-1001", "1001");
        JsonArray unverified = new JsonArray();
        unverified.add("1001");
        Host.api.put("interactUnverifiedUsers", unverified);
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);

        Host.tap(main, "动态");
        Host.tap(main.findViewById(R.id.btn_publish));
        Host.settle(1000);
        Host.tap(main, "文字");
        PublishActivity publish = (PublishActivity) Host.next(3000);
        ((EditText) publish.findViewById(R.id.content_et)).setText("周末去爬山");
        Host.tap(publish, "发布");

        ClickRegisterTest.until(() -> Host.inSight(publish, "为保障交友安全，请先完成实名认证，即可发布动态") != null);
        assertEquals(1, Host.api.received("interact/interactLimit.do").size());
        Host.tap(publish, "身份证快速认证");
        Activity verification = Host.next(3000);
        assertTrue(verification instanceof IdCardAuthenticationActivity);
        assertEquals(0, Host.api.received("moment/publish.do").size());
    }
}
