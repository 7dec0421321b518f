package com.dalvebex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.register.BasicClickRegisterActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * A new WeChat user, registered, is made to bind a phone with an SMS code; a session the server no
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

    /**
     * The login page the user ends on: while the main screen takes the logouts that the refused
     * requests post, each one opens a login page and finishes those before; once it is gone, the last
     * one opened stays.
     */
    static LoginMainActivity lastLoginPage(MainActivity main) throws Exception {
        LoginMainActivity page = Host.next(8000);
        for (LoginMainActivity again; (again = Host.next(50)) != null || !main.isDestroyed(); ) {
            page = again == null ? page : again;
        }
        return page;
    }

    @Test
    public void aNewWechatUserRegistersAndIsMadeToBindANumber() throws Exception {
        // The server has a new WeChat user bind a phone after registering (sex, district and birthday).
        JsonObject switches = api.table("profileSwitches").getAsJsonObject();
        switches.addProperty("wechatBindMobileLatter", true);
        for (String step : new String[]{"registerFillMarry", "registerFillEducation", "registerFillSalary"}) {
            switches.addProperty(step, false);
        }
        WechatLoginTest.wechatLogin("openid-wx2");
        BasicClickRegisterActivity register = (BasicClickRegisterActivity) Host.next(8000);
        Host.tap(register.findViewById(R.id.iv_female_icon));
        Host.settle(500);
        Host.tap(register, "下一步");
        Host.settle(500);
        Host.tap(register, "1995");
        BindPhoneNumActivity screen = (BindPhoneNumActivity) Host.next(8000);

        PhoneLoginTest.enterCode(screen, PhoneLoginTest.askCode(screen, "13900139000"));
        PhoneLoginTest.waitFor(() -> AccountManager.getInstance().isFirstLoginFlag());

        String user = api.table("wechatUsers").getAsJsonObject().get("openid-wx2").getAsString();
        assertEquals(user, api.table("accounts").getAsJsonObject().get("13900139000").getAsString());
        assertEquals(Long.parseLong(user), AccountManager.getInstance().getUserId());
        assertTrue(AccountManager.getInstance().isVerifiedUser());
    }

    @Test
    public void aSessionTheServerDroppedEndsInTheForcedLogout() throws Exception {
        Host.boot();
        signedIn("1078", "t-dropped");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        api.table("sessions").getAsJsonObject().remove("t-dropped");

        Host.tap(main, "我的");

        LoginMainActivity login = lastLoginPage(main);
        assertFalse(login.isFinishing());
        assertFalse(AccountManager.getInstance().isFirstLoginFlag());
        // The phone login's header counts the matchmakers online that the server gave with the config.
        PhoneLoginTest.waitFor(() -> Host.inSight(login, "我知道了") != null);   // the login page's notice, once it has loaded
        Host.tap(login, "我知道了");
        Host.tap(login, "手机号登录");
        Host.find(Host.next(8000), "已有5位红娘在线为你牵线");
    }
}
