package com.dalvebex.android.login;

import static org.junit.Assert.assertEquals;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.wxapi.WXEntryActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;
import com.talreren.network.ZANetwork;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * WeChat login from the launcher: a finger on the login screen's WeChat icon, the WeChat app on the
 * phone answers with a login code, the app swaps it at WeChat's sign-in API for the token, openid and
 * sex, and account/weChatLogin logs the account of that WeChat user in.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class WechatLoginTest {

    static ApiStandIn api;

    @BeforeClass
    public static void servers() throws Exception {
        api = Host.servers();
    }

    /** From the launcher (no token) past the privacy tip, a finger on the WeChat icon; WeChat, signed in as openid, answers. */
    public static void wechatLogin(String openid) throws Exception {
        Host.boot();
        ZANetwork.clearCookies();
        AccountManager.getInstance().setFirstLogin(false);
        AccountManager.getInstance().setAppConfig(null);
        Host.wechat(openid);
        LoginMainActivity login = Host.follow(Host.launcher(), LoginMainActivity.class);
        Host.tap(login, "我知道了");
        Host.tap(login.wechatLoginImage);
        assertEquals(WXEntryActivity.class, Host.next(8000).getClass());
    }

    @Test
    public void theAccountOfTheWechatUserEntersFromTheWechatIcon() throws Exception {
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", 1003);
        api.table("users").getAsJsonObject().add("1003", profile);
        JsonObject wechatUsers = new JsonObject();
        wechatUsers.addProperty("openid-wx1", "1003");
        api.put("wechatUsers", wechatUsers);

        wechatLogin("openid-wx1");

        assertEquals(MainActivity.class, Host.next(8000).getClass());
        assertEquals("openid-wx1", api.received("account/weChatLogin.do").get(0).params.get("openID"));
        assertEquals(1003, AccountManager.getInstance().getUserId());
    }
}
