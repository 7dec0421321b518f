package com.dalvebex.android.login;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.common.share.ShareTools;
import com.dalvebex.android.common.share.WXEntryActivityKt;
import com.dalvebex.android.common.wxapi.WXEntryActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.talreren.network.ZANetwork;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowChoreographer;

import java.time.Duration;
import org.robolectric.shadows.ShadowToast;

/**
 * WeChat login on the login screen: WeChat's answer to the SendAuth request reaches the screen's
 * listener through WXEntryActivity, and the account of the WeChat user (token and openid from
 * WeChat's OAuth) is logged in by account/weChatLogin.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class WechatLoginTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    @Test
    public void wechatsAnswerReachesTheLoginScreenAndTheWechatAccountEnters() throws Exception {
        // The login screen's background scrolls without end: frames every 16 ms of the looper's clock.
        ShadowChoreographer.setPaused(true);
        ShadowChoreographer.setFrameDelay(Duration.ofMillis(16));
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        ZANetwork.clearCookies();
        AccountManager.getInstance().setFirstLogin(false);
        com.google.gson.JsonObject profile = new com.google.gson.JsonObject();
        profile.addProperty("userId", 1003);
        api.table("users").getAsJsonObject().add("1003", profile);
        com.google.gson.JsonObject wechatUsers = new com.google.gson.JsonObject();
        wechatUsers.addProperty("openid-1003", "1003");
        api.put("wechatUsers", wechatUsers);
        LoginMainActivity login = Robolectric.buildActivity(LoginMainActivity.class).setup().get();
        // What ShareTools.loginWeChat does before it sends the SendAuth request to the WeChat app.
        WXEntryActivityKt.setShareReportListener(login.shareListener);

        SendAuth.Resp cancelled = new SendAuth.Resp();
        cancelled.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        Robolectric.buildActivity(WXEntryActivity.class).setup().get().onResp(cancelled);
        StartProgram.settle(200);
        assertEquals(login.getString(R.string.auth_cancel), ShadowToast.getTextOfLatestToast());

        // The answer WXEntryActivity makes of WeChat's OAuth reply for this user.
        login.shareListener.onComplete(ShareTools.SHARE_SESSION,
                "{\"token\":\"wx-access-1003\",\"userID\":\"openid-1003\",\"gender\":1}");
        ClickRegisterTest.next(MainActivity.class.getName());
        ApiStandIn.Call call = api.received("account/weChatLogin.do").get(0);
        assertEquals("wx-access-1003", call.params.get("accessToken"));
        assertEquals(1003, AccountManager.getInstance().getUserId());
    }
}
