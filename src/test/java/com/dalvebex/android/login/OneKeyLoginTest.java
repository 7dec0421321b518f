package com.dalvebex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.chuanglan.shanyan_sdk.tool.CarrierAuthManager;
import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * The login screen's one-key login: the carrier's token (from the sign-in stand-in) is sent to
 * account/mobileChuangLanLogin, which logs in the account of the number behind it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class OneKeyLoginTest {

    static ApiStandIn api;

    @BeforeClass
    public static void servers() throws Exception {
        api = Host.servers();
    }

    /** The carrier answer stays with the process: put it back for the tests after. */
    @After
    public void tearDown() {
        CarrierAuthManager.getInstance().setCarrierAnswer(null, null);
    }

    @Test
    public void theCarrierTokenLogsInTheAccountOfItsNumberAndEnters() throws Exception {
        Host.boot();
        // The server turns one-key login on; the carrier knows this SIM; the number has an account.
        JsonObject switches = api.table("guestSwitches").getAsJsonObject().getAsJsonObject("switches");
        switches.addProperty("oneKeyChuangLanLogin", true);
        switches.addProperty("oneKeyChuangLanPreLogin", true);
        CarrierAuthManager.getInstance().setCarrierAnswer("138****0001", "carrier-token-0001");
        JsonObject carrierTokens = new JsonObject();
        carrierTokens.addProperty("carrier-token-0001", "13800138001");
        api.put("carrierTokens", carrierTokens);
        api.table("accounts").getAsJsonObject().addProperty("13800138001", "1002");

        LoginMainActivity login = Host.follow(Host.launcher(), LoginMainActivity.class);
        Host.tap(login, "我知道了");
        PhoneLoginTest.waitFor(() -> login.oneKeyLoginLayout.isShowingPhoneNumber());
        Host.settle(600);
        // The panel has faded in: the number and the protocol line are drawn in full.
        assertNull(Host.find(login, "138****0001").getAnimation());
        assertNull(Host.find(login, "登录注册即表示同意《用户协议》和\n《中国移动认证服务条款》").getAnimation());
        Host.tap(login.oneKeyLoginLayout.getLoginButton());

        assertEquals(MainActivity.class, Host.next(8000).getClass());
        assertEquals("carrier-token-0001", api.received("account/mobileChuangLanLogin.do").get(0).params.get("token"));
        assertEquals(1002, AccountManager.getInstance().getUserId());
    }
}
