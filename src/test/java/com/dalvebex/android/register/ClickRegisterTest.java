package com.dalvebex.android.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.media_manager.activity.CropAvatarActivity;
import com.dalvebex.android.live.AudienceParamEntity;
import com.dalvebex.android.live.hn_room.HnAudienceActivity;
import com.dalvebex.android.login.LoginWithPhoneNumActivity;
import com.dalvebex.android.login.PhoneLoginTest;
import com.dalvebex.android.login.R;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.stubserver.AccountRoutes;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

/**
 * A new number (a man) logs in by SMS and is registered step by step, each step on a screen of its own
 * (sex, confirmed in the server's dialog, district, birthday, marriage, education, salary): account/fillBaseInfo makes the account
 * with the profile picked, and the avatar page follows. There the avatar is picked from the album,
 * cropped and uploaded, and the matchmaker the server assigns is visited (去看看), in her room; 我的 then
 * shows the age of the birth year picked.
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
    public void aNewNumberRegistersStepByStepThroughTheAvatarToItsMatchmakersRoom() throws Exception {
        // The server has a new user confirm the sex picked.
        api.table("profileSwitches").getAsJsonObject().addProperty("registerSexConfirm", true);
        LoginWithPhoneNumActivity login = PhoneLoginTest.openPhoneLogin();
        PhoneLoginTest.enterCode(login, PhoneLoginTest.askCode(login, "13700137000"));
        BasicClickRegisterActivity register = (BasicClickRegisterActivity) Host.next(8000);

        step(register, "完善资料");
        Host.tap(register, "男");
        Host.settle(500);
        assertTrue(Host.find(register, "你的性别是男吗？").isShown());
        // 确定 reads white on its pink button.
        assertEquals(Color.WHITE, Host.find(register, "确定").getCurrentTextColor());
        Host.tap(register, "确定");
        step(register, "完善资料（1/5）");
        // The district the phone's IP address lies in (广东) is picked already; a finger turns the
        // wheel not quite two rows down, and it settles on 天津.
        View wheel = register.findViewById(R.id.wheelView);
        Host.drag(wheel, 0, wheel.getHeight() / 5f * 1.8f);
        Host.tap(register, "下一步");
        step(register, "完善资料（2/5）");
        // He picks 1985, goes back and picks 1995 of another decade; back once more, 1985 shows
        // picked no more.
        Host.tap(register, "1985");
        step(register, "完善资料（3/5）");
        Host.back();
        step(register, "完善资料（2/5）");
        Host.tap(register, "1995");
        step(register, "完善资料（3/5）");
        Host.back();
        step(register, "完善资料（2/5）");
        assertEquals(Host.find(register, "1986").getCurrentTextColor(), Host.find(register, "1985").getCurrentTextColor());
        Host.tap(register, "1995");
        step(register, "完善资料（3/5）");
        Host.tap(register, "未婚");
        step(register, "完善资料（4/5）");
        Host.tap(register, "博士");
        step(register, "完善资料（5/5）");
        // Meanwhile 阿杰 (1003) binds her number on his phone: her step reads the refusal, on her next tap again,
        // and no account is made; once he has changed to another number, her tap goes on.
        bindOnHisPhone("13700137000");
        int users = api.table("users").getAsJsonObject().size();
        for (int tap = 0; tap < 2; tap++) {
            int toasts = ShadowToast.shownToastCount();
            Host.tap(register, "20000元以上");
            until(() -> ShadowToast.shownToastCount() > toasts);
            assertEquals("该手机号已绑定其他账号", ShadowToast.getTextOfLatestToast());
        }
        assertEquals(users, api.table("users").getAsJsonObject().size());
        bindOnHisPhone("13700137001");
        Host.tap(register, "20000元以上");
        RegisterUploadAvatarActivity page = (RegisterUploadAvatarActivity) Host.next(8000);

        String user = api.table("accounts").getAsJsonObject().get("13700137000").getAsString();
        JsonObject profile = api.table("users").getAsJsonObject().getAsJsonObject(user);
        assertEquals(0, profile.get("gender").getAsInt());
        assertEquals("1995", profile.get("birthday").getAsString());
        assertEquals("1", profile.get("marryState").getAsString());
        assertEquals("10102000", profile.get("workcity").getAsString());
        assertEquals("7", profile.get("education").getAsString());
        assertEquals("8", profile.get("salary").getAsString());

        // The server has audited the user's photos. A photo in the phone's album.
        profile.addProperty("photoAudited", true);
        try (FileOutputStream out = new FileOutputStream(new File(Host.MediaLibrary.album(), "IMG_0001.jpg"))) {
            Bitmap photo = Bitmap.createBitmap(240, 320, Bitmap.Config.ARGB_8888);
            photo.eraseColor(0xFF3C96DC);
            photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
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
        assertEquals(key, profile.get("checkingAvatarURL").getAsString());
        String store = System.getProperty("cos.store.dir",
                new File(RuntimeEnvironment.getApplication().getFilesDir(), "cos-store").getPath());
        assertTrue(new File(store, "photo/" + user + "/" + key).isFile());
        MainActivity main = (MainActivity) Host.next(8000);

        // The server assigns its matchmaker 红娘小雅 (910001), whose photo (a seeded one) shows; he goes to see her (去看看).
        AllocateHnActivity allocate = (AllocateHnActivity) Host.next(8000);
        until(() -> shows(allocate.avatarView, AccountRoutes.photoColour("avatar-910001.jpg")));
        Host.tap(allocate, "去看看");
        PhoneLoginTest.waitFor(() -> api.table("micRegistrations") != null);
        Host.allow(allocate);

        assertEquals("910001", api.table("micRegistrations").getAsJsonObject().get(user).getAsString());
        assertTrue(allocate.isFinishing());
        // The app opens the matchmaker's room (the live part's matchmaking audience room), where she is on air.
        HnAudienceActivity room = (HnAudienceActivity) Host.next(8000);
        AudienceParamEntity param = (AudienceParamEntity) room.getIntent().getSerializableExtra("audienceParam");
        assertEquals(910001, param.anchorId);
        assertEquals(15, param.source);
        until(() -> !api.received("live/room/dateInfo.do").isEmpty()
                && Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "红娘小雅") != null);
        assertTrue(Host.find(room.findViewById(com.dalvebex.android.R.id.live_container), "红娘小雅").isShown());
        // Back from her room, 我的 shows the avatar uploaded, and his age (of 1995) and district.
        Host.tap(room.findViewById(com.dalvebex.android.R.id.header_layout).findViewById(com.dalvebex.android.R.id.iv_close));
        Host.settle(1000);
        assertTrue(room.isFinishing());
        Host.tap(main, "我的");
        until(() -> shows(shown(main.getWindow().getDecorView(), com.dalvebex.android.mine.R.id.iv_avatar), 0x3C96DC));
        assertTrue(RecommendListTest.shown(main, (java.time.Year.now().getValue() - 1995) + "·天津").isShown());
    }

    /** 阿杰 (1003) binds the number on his phone with the code its SMS brought. */
    static void bindOnHisPhone(String number) throws java.io.IOException {
        Host.callAs("1003", "account/getSmsCode.do", "mobile", number);
        Host.callAs("1003", "account/mobileBind.do", "mobile", number,
                "code", api.table("smsCodes").getAsJsonObject().get(number).getAsString());
        assertEquals("1003", api.table("accounts").getAsJsonObject().get(number).getAsString());
    }

    /** The view of the id that shows in the tree of the view (the pages of the tabs hold views of one id), or null. */
    public static View shown(View view, int id) {
        if (view.getId() == id && view.isShown()) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = shown(((ViewGroup) view).getChildAt(i), id);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Whether the view shows the colour (RGB, as a JPEG keeps it) at its centre: a loaded photo, not a placeholder. */
    public static boolean shows(View view, int rgb) {
        if (view == null || view.getWidth() == 0 || view.getHeight() == 0) {
            return false;
        }
        Bitmap drawn = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(drawn));
        int pixel = drawn.getPixel(view.getWidth() / 2, view.getHeight() / 2);
        return Math.abs(Color.red(pixel) - (rgb >> 16 & 0xFF)) < 16 && Math.abs(Color.green(pixel) - (rgb >> 8 & 0xFF)) < 16
                && Math.abs(Color.blue(pixel) - (rgb & 0xFF)) < 16;
    }
}
