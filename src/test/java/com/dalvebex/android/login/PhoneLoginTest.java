package com.dalvebex.android.login;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.talreren.network.ZANetwork;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.function.BooleanSupplier;

/**
 * The phone login screen against the API stand-in: the SMS code the server sent logs in, a wrong one
 * is refused under the code field.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PhoneLoginTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    @Before
    public void clearSession() {
        ZANetwork.clearCookies();
        AccountManager.getInstance().setFirstLogin(false);
        AccountManager.getInstance().setAppConfig(null);
    }

    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    static LoginWithPhoneNumActivity open() {
        Intent intent = new Intent().putExtra("login_Type", 1);
        return Robolectric.buildActivity(LoginWithPhoneNumActivity.class, intent).setup().get();
    }

    /** Types the number and asks the server for a code; answers the code the server sent. */
    static String requestCode(LoginWithPhoneNumActivity activity, String phone) throws InterruptedException {
        int before = api.received("account/getSmsCode.do").size();
        activity.phoneNumInput.setContentText(phone);
        activity.sendIdentifyCode();
        waitFor(() -> api.received("account/getSmsCode.do").size() > before);
        return api.table("smsCodes").getAsJsonObject().get(phone).getAsString();
    }

    @Test
    public void theSentCodeLogsInAndTheConfigIsLoaded() throws Exception {
        LoginWithPhoneNumActivity activity = open();
        String code = requestCode(activity, "13800138000");

        activity.identityCodeBox.setCode(code);
        activity.onInputFull();
        waitFor(() -> AccountManager.getInstance().isFirstLoginFlag());

        assertEquals(1001, AccountManager.getInstance().getUserId());
        ApiStandIn.Call config = api.received("system/appConfig.do").get(api.received("system/appConfig.do").size() - 1);
        assertNotNull(config.cookies.get("token"));
        assertEquals("1001", api.table("sessions").getAsJsonObject().get(config.cookies.get("token")).getAsString());
    }

    @Test
    public void aWrongCodeIsRefusedUnderTheCodeField() throws Exception {
        LoginWithPhoneNumActivity activity = open();
        String code = requestCode(activity, "13800138000");
        String wrong = code.equals("000000") ? "111111" : "000000";
        int logins = api.received("account/mobileLogin.do").size();

        activity.identityCodeBox.setCode(wrong);
        activity.onInputFull();
        waitFor(() -> api.received("account/mobileLogin.do").size() > logins
                && activity.codeErrorView.getVisibility() == View.VISIBLE);

        assertFalse(AccountManager.getInstance().isFirstLoginFlag());
        assertEquals("", activity.identityCodeBox.getCode());
        assertTrue(activity.codeErrorView.getText().toString().contains("验证码"));
    }
}
