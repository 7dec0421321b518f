package com.dalvebex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.LoginOutEvent;
import com.dalvebex.android.common.framework.event.ZAEvent;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.talreren.network.ZANetwork;

import org.greenrobot.eventbus.Subscribe;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import okhttp3.Cookie;
import okhttp3.HttpUrl;

/**
 * A logged-in user without a phone is made to bind one with an SMS code; a session the server no
 * longer knows ends in the app's forced logout.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BindAndForcedLogoutTest {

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
    }

    /** The server knows the session; the app holds it as its token cookie. */
    static void loggedInAs(String user, String token) {
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", Long.parseLong(user));
        api.table("users").getAsJsonObject().add(user, profile);
        api.table("sessions").getAsJsonObject().add(token, new JsonPrimitive(user));
        HttpUrl url = HttpUrl.get(System.getProperty(ApiStandIn.URL_PROPERTY));
        ZANetwork.saveCookies(url, Collections.singletonList(
                new Cookie.Builder().domain(url.host()).name("token").value(token).build()));
    }

    @Test
    public void forcedBindTiesTheNumberToTheUserAndEnters() throws Exception {
        loggedInAs("1077", "t-bind");
        Intent intent = new Intent().putExtra("login_Type", 3).putExtra("force_bind_phone", true);
        BindPhoneNumActivity activity = Robolectric.buildActivity(BindPhoneNumActivity.class, intent).setup().get();

        int sent = api.received("account/getSmsCode.do").size();
        activity.phoneNumInput.setContentText("13900139000");
        activity.sendIdentifyCode();
        PhoneLoginTest.waitFor(() -> api.received("account/getSmsCode.do").size() > sent);
        assertEquals("3", api.received("account/getSmsCode.do").get(api.received("account/getSmsCode.do").size() - 1)
                .params.get("type"));
        activity.identityCodeBox.setCode(api.table("smsCodes").getAsJsonObject().get("13900139000").getAsString());
        activity.onInputFull();
        PhoneLoginTest.waitFor(() -> AccountManager.getInstance().isFirstLoginFlag());

        assertEquals("1077", api.table("accounts").getAsJsonObject().get("13900139000").getAsString());
        assertEquals(1077, AccountManager.getInstance().getUserId());
        assertTrue(AccountManager.getInstance().isPhoneBound());
    }

    public static class LogoutWatcher {
        final List<LoginOutEvent> events = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onLogout(LoginOutEvent event) {
            events.add(event);
        }
    }

    @Test
    public void aSessionTheServerDroppedEndsInTheForcedLogout() throws Exception {
        loggedInAs("1078", "t-dropped");
        api.table("sessions").getAsJsonObject().remove("t-dropped");
        LogoutWatcher watcher = new LogoutWatcher();
        ZAEvent.registerSafely(watcher);
        LoginWithPhoneNumActivity activity = PhoneLoginTest.open();

        activity.appConfigPresenter.fetchAppConfigAndEnter(activity);
        PhoneLoginTest.waitFor(() -> !watcher.events.isEmpty());

        ZAEvent.unregisterSafely(watcher);
        assertTrue(!AccountManager.getInstance().isFirstLoginFlag());
    }
}
