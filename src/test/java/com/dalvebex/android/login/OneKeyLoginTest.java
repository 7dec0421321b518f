package com.dalvebex.android.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.chuanglan.shanyan_sdk.tool.CarrierAuthManager;
import com.dalvebex.android.Host;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.entity.GuestSwitchesEntity;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.splash.presenter.SplashPresenter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;
import com.talreren.network.ZANetwork;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;

/**
 * The login screen's one-key login: the carrier's token (from the sign-in stand-in) is sent to
 * account/mobileChuangLanLogin, which logs in the account of the number behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OneKeyLoginTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    /** The switches and the carrier answer stay with the process: put them back for the tests after. */
    @After
    public void tearDown() {
        SwitchesManager.getInstance().setGuestSwitches(new GuestSwitchesEntity.GuestSwitchEntity());
        CarrierAuthManager.getInstance().setCarrierAnswer(null, null);
    }

    @Test
    public void theCarrierTokenLogsInTheAccountOfItsNumberAndEnters() throws Exception {
        // The login screen's background scrolls without end: frames every 16 ms of the looper's clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        ZANetwork.clearCookies();
        AccountManager.getInstance().setFirstLogin(false);
        // The server turns one-key login on; the carrier knows this SIM; the number has an account.
        JsonObject switches = api.table("guestSwitches").getAsJsonObject().getAsJsonObject("switches");
        switches.addProperty("oneKeyChuangLanLogin", true);
        switches.addProperty("oneKeyChuangLanPreLogin", true);
        CarrierAuthManager.getInstance().setCarrierAnswer("138****0001", "carrier-token-0001");
        JsonObject carrierTokens = new JsonObject();
        carrierTokens.addProperty("carrier-token-0001", "13800138001");
        api.put("carrierTokens", carrierTokens);
        api.table("accounts").getAsJsonObject().addProperty("13800138001", "1002");
        AccountTool.setUserInfoProtectedTip(true);
        new SplashPresenter(null).fetchGuestSwitches();
        ClickRegisterTest.until(() -> SwitchesManager.getInstance().isGuestFlagJ());

        LoginMainActivity activity = Robolectric.buildActivity(LoginMainActivity.class).setup().visible().get();
        ClickRegisterTest.until(() -> activity.oneKeyLoginLayout.isShowingPhoneNumber());
        Host.tap(activity.oneKeyLoginLayout.getLoginButton());

        ClickRegisterTest.next(MainActivity.class.getName());
        assertEquals("carrier-token-0001", api.received("account/mobileChuangLanLogin.do").get(0).params.get("token"));
        assertEquals(1002, AccountManager.getInstance().getUserId());
    }
}
