package com.dalvebex.android.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.media_manager.activity.CropAvatarActivity;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.live.AudienceParamEntity;
import com.dalvebex.android.live.hn_room.HnAudienceActivity;
import com.dalvebex.android.login.LoginWithPhoneNumActivity;
import com.dalvebex.android.login.PhoneLoginTest;
import com.dalvebex.android.login.R;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.AllocateHnActivity;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;
import com.talreren.album.ui.MatisseActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A new number logs in by SMS and is registered step by step, each step on a screen of its own
 * (sex, district, birthday, marriage, education, salary): account/fillBaseInfo makes the account
 * with the profile picked, and the avatar page follows. There the avatar is picked from the album,
 * cropped and uploaded, and the matchmaker the server assigns is linked to.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class ClickRegisterTest {

    static ApiStandIn api;

    @BeforeClass
    public static void servers() throws Exception {
        api = Host.servers();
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

    /** The step on top, once it shows its title. */
    static void step(BasicClickRegisterActivity activity, String title) throws InterruptedException {
        Host.settle(500);
        assertEquals(title, activity.getBaseTitleBar().getTitleTv().getText().toString());
    }

    @Test
    public void aNewNumberRegistersStepByStepToTheAvatarPage() throws Exception {
        LoginWithPhoneNumActivity login = PhoneLoginTest.openPhoneLogin();
        PhoneLoginTest.enterCode(login, PhoneLoginTest.askCode(login, "13700137000"));
        BasicClickRegisterActivity register = (BasicClickRegisterActivity) Host.next(8000);

        step(register, "完善资料");
        Host.tap(register.findViewById(R.id.iv_female_icon));
        step(register, "完善资料（1/5）");
        // The district the phone's IP address lies in (广东) is picked already.
        Host.tap(register, "下一步");
        step(register, "完善资料（2/5）");
        Host.tap(register, "1995");
        step(register, "完善资料（3/5）");
        Host.tap(register, "未婚");
        step(register, "完善资料（4/5）");
        Host.tap(register, "大学本科");
        step(register, "完善资料（5/5）");
        Host.tap(register, "5001-8000元");
        assertEquals(RegisterUploadAvatarActivity.class, Host.next(8000).getClass());

        String user = api.table("accounts").getAsJsonObject().get("13700137000").getAsString();
        JsonObject profile = api.table("users").getAsJsonObject().getAsJsonObject(user);
        assertEquals(1, profile.get("gender").getAsInt());
        assertEquals("1995", profile.get("birthday").getAsString());
        assertEquals("1", profile.get("marryState").getAsString());
        assertEquals("10105000", profile.get("workcity").getAsString());
        assertTrue(profile.has("education"));
        assertTrue(profile.has("salary"));
    }

    /**
     * A user who has just registered by phone, signed in as the phone login leaves it (session,
     * account number), on the avatar page that registration opens next.
     */
    static RegisterUploadAvatarActivity avatarPage(String user, String phone) throws Exception {
        Host.boot();
        JsonObject profile = new JsonObject();
        profile.addProperty("userId", Long.parseLong(user));
        profile.addProperty("gender", 1);
        api.table("users").getAsJsonObject().add(user, profile);
        StartProgram.giveToken(api, "t-" + user, user);
        AccountTool.setAccount(phone);
        ActivitySwitchUtils.openRegisterUploadAvatar(true);
        return (RegisterUploadAvatarActivity) Host.next(8000);
    }

    @Test
    public void theAvatarIsPickedCroppedAndUploaded() throws Exception {
        RegisterUploadAvatarActivity page = avatarPage("1601", "13700137001");
        // A photo in the phone's album.
        try (FileOutputStream out = new FileOutputStream(new File(Host.MediaLibrary.album(), "IMG_0001.jpg"))) {
            Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }

        Host.tap(page, "从相册选择");
        Host.allow(page);
        MatisseActivity album = (MatisseActivity) Host.next(8000);
        Host.tap(album.recyclerView.getChildAt(0));
        Host.tap(album, "完成(1)");
        Host.finished(album);
        CropAvatarActivity crop = (CropAvatarActivity) Host.next(8000);
        Host.tap(crop, "确定");
        PhoneLoginTest.waitFor(() -> !api.received("photo/uploadPhoto.do").isEmpty());

        ApiStandIn.Call upload = api.received("photo/uploadPhoto.do").get(0);
        assertEquals("1", upload.params.get("avatar"));
        String key = upload.params.get("photosName");
        assertEquals(key, api.table("users").getAsJsonObject().getAsJsonObject("1601").get("checkingAvatarURL").getAsString());
        String store = System.getProperty("cos.store.dir",
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "cos-store").getPath());
        assertTrue(new File(store, "photo/1601/" + key).isFile());
        assertEquals(MainActivity.class, Host.next(8000).getClass());
    }

    @Test
    public void theAssignedMatchmakerIsLinkedTo() throws Exception {
        RegisterUploadAvatarActivity page = avatarPage("1602", "13700137002");
        // The server has audited the user's photo and names the matchmaker it assigns, with her avatar.
        api.table("users").getAsJsonObject().getAsJsonObject("1602").addProperty("photoAudited", true);
        File avatar = new File(RuntimeEnvironment.getApplication().getFilesDir(), "matchmaker.jpg");
        try (FileOutputStream out = new FileOutputStream(avatar)) {
            Bitmap.createBitmap(90, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        api.table("matchmakers").getAsJsonArray().get(0).getAsJsonObject()
                .addProperty("matchmakerAvatar", Uri.fromFile(avatar).toString());

        Host.tap(page, "跳过");
        assertEquals(MainActivity.class, Host.next(8000).getClass());
        AllocateHnActivity allocate = (AllocateHnActivity) Host.next(8000);
        Host.tap(allocate.linkView);
        PhoneLoginTest.waitFor(() -> api.table("micRegistrations") != null);
        Host.allow(allocate);

        assertEquals("2001", api.table("micRegistrations").getAsJsonObject().get("1602").getAsString());
        assertTrue(allocate.isFinishing());
        // The app opens the matchmaker's room (the live part's matchmaking audience room).
        Intent room = next(HnAudienceActivity.class.getName());
        AudienceParamEntity param = (AudienceParamEntity) room.getSerializableExtra("audienceParam");
        assertEquals(2001, param.anchorId);
        assertEquals(14, param.source);
    }
}
