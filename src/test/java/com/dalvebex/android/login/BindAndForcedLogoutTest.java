package com.dalvebex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A logged-in user without a phone is made to bind one with an SMS code; a session the server no
 * longer knows ends in the app's forced logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class BindAndForcedLogoutTest {

    static ApiStandIn api;

    @BeforeClass
    public static void servers() throws Exception {
        api = Host.servers();
    }

    /** The server knows the user and the session; the app holds it as its token cookie. */
    static void signedIn(String user, String token) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", Long.parseLong(user));
        api.table("users").getAsJsonObject().add(user, profile);
        StartProgram.giveToken(api, token, user);
    }

    @Test
    public void forcedBindTiesTheNumberToTheUserAndEnters() throws Exception {
        Host.boot();
        signedIn("1077", "t-bind");
        // What the app opens when a new user must bind a phone (ActivitySwitchUtils.openBindPhone).
        BindPhoneNumActivity screen = Host.open(new Intent(RuntimeEnvironment.getApplication(), BindPhoneNumActivity.class)
                .putExtra("login_Type", 3).putExtra("force_bind_phone", true));

        String code = PhoneLoginTest.askCode(screen, "13900139000");
        assertEquals("3", api.received("account/getSmsCode.do").get(api.received("account/getSmsCode.do").size() - 1)
                .params.get("type"));
        PhoneLoginTest.enterCode(screen, code);
        PhoneLoginTest.waitFor(() -> AccountManager.getInstance().isFirstLoginFlag());

        assertEquals("1077", api.table("accounts").getAsJsonObject().get("13900139000").getAsString());
        assertEquals(1077, AccountManager.getInstance().getUserId());
        assertTrue(AccountManager.getInstance().isVerifiedUser());
    }

    @Test
    public void aSessionTheServerDroppedEndsInTheForcedLogout() throws Exception {
        Host.boot();
        signedIn("1078", "t-dropped");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        api.table("sessions").getAsJsonObject().remove("t-dropped");

        Host.tap(main, "我的");

        assertEquals(LoginMainActivity.class, Host.next(8000).getClass());
        assertFalse(AccountManager.getInstance().isFirstLoginFlag());
    }
}
