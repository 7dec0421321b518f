package com.dalvebex.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.widget.edit_view.InputBoxIdentityCodeView;
import com.dalvebex.android.login.LoginMainActivity;
import com.dalvebex.android.login.PhoneLoginTest;
import com.dalvebex.android.mine.setting.AboutAppActivity;
import com.dalvebex.android.mine.setting.SettingActivity;
import com.dalvebex.android.mine.setting.secret.SecretActivity;
import com.dalvebex.android.mine.setting.secret.unregister.UnregisterActivity;
import com.dalvebex.android.mine.setting.secret.unregister.VerifyFragment;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

/**
 * From the Me tab's 设置: logout, and unregistering through every step (the offer to stay, the
 * notice, the reason, the SMS code) to account/addUserLogout and back to the login screen (the Me
 * tab's other tests are MineTabTest, MineAuthTest and MineSettingTest).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineLogoutTest {

    static ApiStandIn api;

    @BeforeClass
    public static void servers() throws Exception {
        api = Host.servers();
    }

    /** User 1001 signed in, from the launcher to the Me tab's 设置. */
    static SettingActivity settings(String token) throws Exception {
        Host.boot();
        StartProgram.giveToken(api, token, "1001");
        MainActivity main = Host.follow(Host.launcher(), MainActivity.class);
        Host.tap(main, "我的");
        Host.tap(main, "设置");
        return Host.next(8000);
    }

    @Test
    public void logoutFromTheSettingsEndsTheSession() throws Exception {
        SettingActivity settings = settings("t-logout");

        Host.tap(settings, "退出登录");
        Host.tap(settings, "确定");

        assertEquals(LoginMainActivity.class, Host.next(8000).getClass());
        assertEquals(1, api.received("account/logout.do").size());
        assertFalse(api.table("sessions").getAsJsonObject().has("t-logout"));
        assertFalse(AccountManager.getInstance().isFirstLoginFlag());
    }

    @Test
    public void unregisterGoesThroughEveryStepToTheLoginScreen() throws Exception {
        // The server first offers to stay.
        api.put("logoutIntercept", new JsonPrimitive(true));
        SettingActivity settings = settings("t-unregister");
        Host.tap(settings, "关于我们");
        AboutAppActivity about = Host.next(8000);

        Host.tap(about, "隐私与账号");
        SecretActivity secret = Host.next(8000);
        Host.tap(secret, "注销账号");
        UnregisterActivity steps = Host.next(8000);

        ClickRegisterTest.until(() -> !api.received("account/logoutInfo.do").isEmpty() && RecommendListTest.shows(steps, "我要注销"));   // the server offers to stay
        Host.tap(steps, "我要注销");
        Host.find(steps, "注销须知");
        Host.tap(steps, "我已阅读并同意注销须知");
        // The button counts 15 seconds down before it can be tapped.
        TextView ok = steps.findViewById(R.id.btn_ok);
        assertFalse(ok.isEnabled());
        PhoneLoginTest.waitFor(ok::isEnabled);
        Host.tap(steps, "我已知晓风险，永久注销");

        Host.tap(steps, "已经找到另一半");
        PhoneLoginTest.type((EditText) steps.findViewById(R.id.et_suggestion), "谢谢");
        Host.tap(steps, "下一步");

        Host.find(steps, "验证码已发送至 138****8000");
        Host.tap(steps, "获取验证码");
        PhoneLoginTest.waitFor(() -> api.table("smsCodes") != null && api.table("smsCodes").getAsJsonObject().has("13800138000"));
        InputBoxIdentityCodeView code = ((VerifyFragment) steps.getSupportFragmentManager()
                .findFragmentByTag("VerifyFragment")).requireView().findViewById(R.id.ii_identity);
        PhoneLoginTest.type(code.inputBox, api.table("smsCodes").getAsJsonObject().get("13800138000").getAsString());
        Host.tap(steps, "确认注销");
        Host.tap(steps, "确定");
        PhoneLoginTest.waitFor(() -> steps.getSupportFragmentManager().findFragmentByTag("FinishFragment") != null);
        Host.settle(500);

        Host.find(steps, "注销成功");
        JsonObject kept = api.table("unregistered").getAsJsonObject().getAsJsonObject("1001");
        assertEquals("1", kept.get("reason").getAsString());
        assertEquals("谢谢", kept.get("remarks").getAsString());
        assertTrue(api.table("sessions").getAsJsonObject().entrySet().stream()
                .noneMatch(session -> session.getValue().getAsString().equals("1001")));
        Host.tap(steps, "确定");
        assertEquals(LoginMainActivity.class, Host.next(8000).getClass());
    }
}
