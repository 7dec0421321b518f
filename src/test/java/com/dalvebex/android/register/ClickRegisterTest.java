package com.dalvebex.android.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.media_manager.UploadMediaIntentService;
import com.dalvebex.android.login.LoginWithPhoneNumActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.AllocateHnActivity;
import com.google.gson.JsonObject;
import com.talreren.network.ZANetwork;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;

/**
 * A new number is registered step by step (sex, district, birthday, marriage, education, salary):
 * account/fillBaseInfo makes the account with the profile picked; the avatar upload and the
 * matchmaker assignment follow.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class ClickRegisterTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    /** Waits (on the looper's clock and in real time, for the stand-in's answers) for the app to start the activity. */
    public static Intent next(String activity) throws InterruptedException {
        for (int i = 0; i < 1200; i++) {
            Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (intent != null && intent.getComponent() != null && activity.equals(intent.getComponent().getClassName())) {
                return intent;
            }
            if (intent == null) {
                StartProgram.settle(50);
                Thread.sleep(50);
            }
        }
        throw new AssertionError(activity + " not started");
    }

    public static void until(java.util.function.BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 1200 && !done.getAsBoolean(); i++) {
            StartProgram.settle(50);
            Thread.sleep(50);
        }
        org.junit.Assert.assertTrue("timed out", done.getAsBoolean());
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
        AccountManager.getInstance().setAppConfig(null);
        StartProgram.pointRouterAtThisApp();
        LoginWithPhoneNumActivity login = Robolectric.buildActivity(LoginWithPhoneNumActivity.class,
                new Intent().putExtra("login_Type", 1)).setup().get();
        login.phoneNumInput.setContentText("13700137000");
        login.sendIdentifyCode();
        until(() -> api.table("smsCodes") != null && api.table("smsCodes").getAsJsonObject().has("13700137000"));
        login.identityCodeBox.setCode(api.table("smsCodes").getAsJsonObject().get("13700137000").getAsString());
        login.onInputFull();
        Intent register = next(BasicClickRegisterActivity.class.getName());
        BasicClickRegisterActivity activity =
                Robolectric.buildActivity(BasicClickRegisterActivity.class, register).setup().get();

        step(activity, ClickRegisterSexFragment.class).femaleIcon.performClick();
        ClickRegisterDistrictFragment district = step(activity, ClickRegisterDistrictFragment.class);
        district.wheelView.setCurrentItem(3);
        district.nextButton.performClick();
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
        assertEquals("10105000", profile.get("workcity").getAsString());
        assertEquals("1995", profile.get("birthday").getAsString());
        assertEquals("1", profile.get("marryState").getAsString());
        assertEquals("5", profile.get("education").getAsString());
        assertEquals("5", profile.get("salary").getAsString());

        // The avatar: what the crop screen hands to the background upload (COS stand-in, then
        // photo/uploadPhoto as the avatar).
        File photo = new File(RuntimeEnvironment.getApplication().getFilesDir(), "avatar.jpg");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(120, 120, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        UploadMediaIntentService.startUploadMedia(RuntimeEnvironment.getApplication(), true,
                new ArrayList<>(Collections.singletonList(photo.getPath())), null);
        Intent upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        while (!"ACTION_UPLOAD_MEDIA".equals(upload.getAction())) {
            upload = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        }
        Robolectric.buildIntentService(UploadMediaIntentService.class, upload).create().startCommand(0, 1);
        until(() -> !api.received("photo/uploadPhoto.do").isEmpty());
        String key = api.received("photo/uploadPhoto.do").get(0).params.get("photosName");
        assertEquals("1", api.received("photo/uploadPhoto.do").get(0).params.get("avatar"));
        assertEquals(key, profile.get("checkingAvatarURL").getAsString());
        String store = System.getProperty("cos.store.dir",
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "cos-store").getPath());
        assertTrue(new File(store, "photo/" + user + "/" + key).isFile());

        // The matchmaker the server assigns to the new user: the first on the list, whom the user links to.
        api.table("matchmakers").getAsJsonArray().get(0).getAsJsonObject()
                .addProperty("matchmakerAvatar", Uri.fromFile(photo).toString());
        AllocateHnActivity allocate = Robolectric.buildActivity(AllocateHnActivity.class).setup().get();
        until(() -> allocate.anchorId != 0);
        allocate.linkView.performClick();
        until(() -> api.table("micRegistrations") != null);
        assertEquals("2001", api.table("micRegistrations").getAsJsonObject().get(user).getAsString());
    }
}
