package com.dalvebex.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.mine.setting.SettingActivity;
import com.dalvebex.android.mine.setting.secret.SecretActivity;
import com.dalvebex.android.mine.setting.secret.unregister.UnregisterActivity;
import com.dalvebex.android.mine.setting.secret.unregister.entity.LogoutInfo;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talreren.network.ZANetwork;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import com.dalvebex.android.StartProgram;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.Collections;
import java.util.function.BooleanSupplier;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * Logout and unregistering through their screens against the API stand-in (the Me tab's other jobs
 * are MineTabJobsTest, MineAuthJobsTest and MineSettingJobsTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MineJobsTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        ZANetwork.clearCookies();
        AccountManager.getInstance().setFirstLogin(false);
        AccountManager.getInstance().setAppConfig(null);
        AccountManager.getInstance().getAppConfig();   // as after the app's start: the stored config
        StartProgram.pointRouterAtThisApp();
    }

    /** The server knows the session of this user; the app holds it as its token cookie. */
    static void loggedInAs(String user, String token, String nickName) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", Long.parseLong(user));
        profile.addProperty("nickName", nickName);
        api.table("users").getAsJsonObject().add(user, profile);
        api.table("sessions").getAsJsonObject().add(token, new JsonPrimitive(user));
        HttpUrl url = HttpUrl.get(System.getProperty(ApiStandIn.URL_PROPERTY));
        ZANetwork.saveCookies(url, Collections.singletonList(
                new Cookie.Builder().domain(url.host()).name("token").value(token).build()));
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

@Test
    public void logoutReachesTheLoginScreenAndClearsTheToken() throws Exception {
        loggedInAs("1103", "t-logout", "退出者");
        SettingActivity activity = Robolectric.buildActivity(SettingActivity.class).setup().get();
        activity.findViewById(R.id.btn_logout).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(com.dalvebex.android.common.R.id.btn_right).performClick();

        waitFor(() -> !api.received("account/logout.do").isEmpty());
        Intent login;
        long end = System.currentTimeMillis() + 10_000;
        do {
            shadowOf(Looper.getMainLooper()).idle();
            login = nextStarted();
        } while ((login == null || !login.getComponent().getClassName().endsWith("LoginMainActivity"))
                && System.currentTimeMillis() < end);
        assertNotNull(login);
        assertEquals("com.dalvebex.android.login.LoginMainActivity", login.getComponent().getClassName());
        assertFalse(api.table("sessions").getAsJsonObject().has("t-logout"));
        Cookie token = ZANetwork.getCookie(System.getProperty(ApiStandIn.URL_PROPERTY), "token");
        assertTrue(token == null || token.value().isEmpty());
    }

    @Test
    public void unregisterStartsFromTheServersLogoutInfo() throws Exception {
        loggedInAs("1001", "t-unregister", "小林");
        SecretActivity activity = Robolectric.buildActivity(SecretActivity.class).setup().get();
        activity.findViewById(R.id.item_delete_account).performClick();
        waitFor(activity::isFinishing);
        Intent next = nextStarted();
        assertEquals(UnregisterActivity.class.getName(), next.getComponent().getClassName());
        LogoutInfo info = (LogoutInfo) next.getSerializableExtra("data");
        assertEquals("13800138000", info.getMobile());
        assertEquals(100, info.getRoseCount());
    }
}
