package com.dalvebex.android.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.login.LoginWithPhoneNumActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;
import com.talreren.network.ZANetwork;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * A new number is registered step by step (sex, district, birthday, marriage, education, salary):
 * account/fillBaseInfo makes the account with the profile picked, and the avatar step follows.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ClickRegisterTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    static Intent next(String activity) throws InterruptedException {
        Intent intent = StartProgram.nextStarted(5000);
        while (intent != null && (intent.getComponent() == null
                || !activity.equals(intent.getComponent().getClassName()))) {
            System.out.println("[register] started " + intent);
            intent = StartProgram.nextStarted(5000);
        }
        assertNotNull(activity, intent);
        return intent;
    }

    static <T extends BasicClickRegisterFragment> T step(BasicClickRegisterActivity activity, Class<T> type)
            throws InterruptedException {
        StartProgram.settle(300);
        return type.cast(activity.findFragment(type.getSimpleName()));
    }

    @Test
    public void theStepsMakeTheAccountWithTheProfilePicked() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).setUnbindServiceCallsOnServiceDisconnected(false);
        ZANetwork.clearCookies();
        AccountManager.getInstance().setFirstLogin(false);
        LoginWithPhoneNumActivity login = Robolectric.buildActivity(LoginWithPhoneNumActivity.class,
                new Intent().putExtra("login_Type", 1)).setup().get();
        login.phoneNumInput.setContentText("13700137000");
        login.sendIdentifyCode();
        for (int i = 0; i < 100 && (api.table("smsCodes") == null
                || !api.table("smsCodes").getAsJsonObject().has("13700137000")); i++) {
            StartProgram.settle(100);
        }
        login.identityCodeBox.setCode(api.table("smsCodes").getAsJsonObject().get("13700137000").getAsString());
        login.onInputFull();
        Intent register = next(BasicClickRegisterActivity.class.getName());
        BasicClickRegisterActivity activity =
                Robolectric.buildActivity(BasicClickRegisterActivity.class, register).setup().get();

        step(activity, ClickRegisterSexFragment.class).femaleIcon.performClick();
        step(activity, ClickRegisterDistrictFragment.class).nextButton.performClick();
        step(activity, ClickRegisterBirthdayFragment.class).yearPicker.itemSelectedListener.onItemSelected(0, 0, 1995);
        ClickRegisterMarriageFragment marriage = step(activity, ClickRegisterMarriageFragment.class);
        assertEquals("未婚", marriage.itemLayout.itemViews.get(0).getText().toString());
        marriage.itemLayout.itemViews.get(0).performClick();
        step(activity, ClickRegisterEducationFragment.class).itemLayout.itemViews.get(3).performClick();
        step(activity, ClickRegisterSalaryFragment.class).itemLayout.itemViews.get(2).performClick();
        next(RegisterUploadAvatarActivity.class.getName());

        String user = api.table("accounts").getAsJsonObject().get("13700137000").getAsString();
        JsonObject profile = api.table("users").getAsJsonObject().getAsJsonObject(user);
        assertEquals(1, profile.get("gender").getAsInt());
        assertEquals("10101000", profile.get("workcity").getAsString());
        assertEquals("1995", profile.get("birthday").getAsString());
        assertEquals("1", profile.get("marryState").getAsString());
        assertEquals("5", profile.get("education").getAsString());
        assertEquals("4", profile.get("salary").getAsString());
    }
}
