package com.dalvebex.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.common.entity.TagEntity;
import com.dalvebex.android.common.widget.TagListView;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.login.LoginWithPhoneNumActivity;
import com.dalvebex.android.login.PhoneLoginTest;
import com.dalvebex.android.mine.auth.IDCardAuthFailActivity;
import com.dalvebex.android.mine.auth.IdCardAuthenticationActivity;
import com.dalvebex.android.mine.auth.PhoneAuthenticationActivity;
import com.dalvebex.android.mine.auth.VideoAuthActivity;
import com.dalvebex.android.mine.auth.VideoAuthSuccessActivity;
import com.dalvebex.android.mine.auth.VideoRecordActivity;
import com.dalvebex.android.mine.auth.VideoRecordPreViewPageActivity;
import com.dalvebex.android.mine.my.MatchMakerLabelActivity;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;
import com.google.gson.JsonObject;
import com.sensetime.liveness.motion.MotionLivenessActivity;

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
 * The verifications from the Me tab by touch (real name, phone, video) and the matchmaker's
 * labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = NearByApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
public class MineAuthTest {

    static ApiStandIn api;

    @BeforeClass
    public static void servers() throws Exception {
        api = Host.servers();
    }

    /** Taps the field and types the text into it, as the keyboard does. */
    static void type(EditText field, String text) throws InterruptedException {
        Host.tap(field);
        field.setText(text);
        Host.settle(200);
    }

    @Test
    public void realNameIsSubmittedAndTheFaceChecksAnswerEndsOnTheFailurePage() throws Exception {
        MainActivity main = MineTabTest.meTab("1501", "实名");
        Host.tap(main.findViewById(R.id.tv_auth_name));
        IdCardAuthenticationActivity auth = MineTabTest.reach(IdCardAuthenticationActivity.class);
        type(auth.findViewById(R.id.ip_name_edit).findViewById(R.id.edittext), "张三");
        type(auth.findViewById(R.id.ip_id_card_edit).findViewById(R.id.edittext), "11010519491231002X");
        Host.tap(auth, "下一步");
        Host.allow(auth);

        PhoneLoginTest.waitFor(() -> Host.inSight(auth, "实名认证需要进行人脸识别，将消耗10朵玫瑰") != null);   // once the answer is back
        JsonObject kept = api.table("certifications").getAsJsonObject().getAsJsonObject("1501");
        assertEquals("张三", kept.get("trueName").getAsString());
        assertEquals("11010519491231002X", kept.get("idCard").getAsString());
        Host.tap(auth, "去认证");
        // The liveness check (SenseTime's screen) answers; with no camera check here nobody passes.
        MotionLivenessActivity check = MineTabTest.reach(MotionLivenessActivity.class);
        Host.finished(check);
        IDCardAuthFailActivity failed = MineTabTest.reach(IDCardAuthFailActivity.class);
        Host.find(failed, "实名认证未通过");
        Host.tap(failed, "放弃认证");
        assertTrue(failed.isFinishing());
        assertTrue(auth.isFinishing());
    }

    @Test
    public void anIdVerifiedUsersPageShowsHerNameAndIdWithoutNextStep() throws Exception {
        JsonObject passed = MineTabTest.idVerified("1505");
        passed.addProperty("trueName", "李四");
        passed.addProperty("idCard", "110105199001010021");
        MainActivity main = MineTabTest.meTab("1505", "已实名");
        // With no avatar she is first asked for one (the Me tab's prompt); she closes it.
        RecommendListTest.shown(main, "上传真实头像，更容易找到另一半");
        Host.back();
        Host.tap(main, "我的");
        Host.tap(main.findViewById(R.id.tv_auth_name));
        IdCardAuthenticationActivity auth = MineTabTest.reach(IdCardAuthenticationActivity.class);
        RecommendListTest.shown(auth, "李四");
        Host.find(auth, "110105199001010021");
        assertFalse(RecommendListTest.shows(auth, "下一步"));
    }

    @Test
    public void theSentCodeBindsTheNumberToTheAccount() throws Exception {
        MainActivity main = MineTabTest.meTab("1502", "认证者");
        Host.tap(main, "手机认证");
        PhoneAuthenticationActivity phone = MineTabTest.reach(PhoneAuthenticationActivity.class);
        confirm(phone, "13600136000");
        assertEquals("1502", api.table("accounts").getAsJsonObject().get("13600136000").getAsString());
    }

    @Test
    public void aNumberAnotherAccountHoldsIsRefusedAndStillSignsHerIn() throws Exception {
        MainActivity main = MineTabTest.meTab("1003", "阿杰");
        Host.tap(main, "手机认证");
        PhoneAuthenticationActivity phone = MineTabTest.reach(PhoneAuthenticationActivity.class);
        send(phone, "13800138000");   // 小林's (1001's) number
        MineTabTest.toast("该手机号已绑定其他账号");
        assertFalse(phone.isFinishing());
        LoginWithPhoneNumActivity login = PhoneLoginTest.openPhoneLogin();
        PhoneLoginTest.enterCode(login, PhoneLoginTest.askCode(login, "13800138000"));
        PhoneLoginTest.waitFor(() -> AccountManager.getInstance().getUserId() == 1001);
    }

    /** Types the number, asks for the code, types the code the SMS brought and confirms; the page closes. */
    static void confirm(PhoneAuthenticationActivity phone, String number) throws InterruptedException {
        send(phone, number);
        ClickRegisterTest.until(phone::isFinishing);   // once the answer is back
    }

    /** Types the number, asks for the code, types the code the SMS brought and taps 确认认证. */
    static void send(PhoneAuthenticationActivity phone, String number) throws InterruptedException {
        type(phone.findViewById(R.id.input_phone_edit).findViewById(R.id.edittext), number);
        int asked = Host.api.received("account/getSmsCode.do").size();
        Host.tap(phone, "获取验证码");
        PhoneLoginTest.waitFor(() -> Host.api.received("account/getSmsCode.do").size() > asked);
        String code = Host.api.table("smsCodes").getAsJsonObject().get(number).getAsString();
        type(phone.findViewById(R.id.sms_code_edit), code);
        Host.tap(phone, "确认认证");
    }

    @Test
    public void aRecordedVideoGoesToReviewAndAPassedOneOpensTheSuccessPage() throws Exception {
        JsonObject status = new JsonObject();
        status.addProperty("videoStatus", -1);
        status.addProperty("photoAuditStatus", 1);
        api.table("videoCertify").getAsJsonObject().add("1503", status);
        MainActivity main = MineTabTest.meTab("1503", "录像者");
        Host.tap(main, "视频认证");
        VideoAuthActivity auth = MineTabTest.reach(VideoAuthActivity.class);
        Host.tap(auth, "录制视频");
        Host.allow(auth);
        VideoRecordActivity record = MineTabTest.reach(VideoRecordActivity.class);
        // The camera and encoder are the device's: their answer is the recorded file.
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "auth.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        record.onRecordFinished(video.getPath());
        VideoRecordPreViewPageActivity preview = MineTabTest.reach(VideoRecordPreViewPageActivity.class);
        Host.tap(preview, "提交认证");
        ClickRegisterTest.until(() -> !api.received("profile/uploadVideo.do").isEmpty());
        assertEquals(0, api.table("videoCertify").getAsJsonObject().getAsJsonObject("1503").get("videoStatus").getAsInt());

        // Passed on the server: the Me tab's 视频认证 leads to the success page.
        status.addProperty("videoStatus", 1);
        auth.finish();
        Host.tap(main, "视频认证");
        VideoAuthSuccessActivity success = MineTabTest.reach(VideoAuthSuccessActivity.class);
        Host.find(success, "视频认证已通过");
    }

    @Test
    public void theMatchmakersLabelsAreSavedAndShownAgain() throws Exception {
        MineTabTest.meTab("1504", "王红娘");
        // Nothing in this version offers the page; its route opens it, as a link to it would.
        ARouter.getInstance().build("/module_mine/MatchMakerLabelActivity").navigation();
        MatchMakerLabelActivity labels = MineTabTest.reach(MatchMakerLabelActivity.class);
        ClickRegisterTest.until(() -> !api.received("label/userLabels.do").isEmpty() && RecommendListTest.shows(labels, "情感咨询"));
        Host.tap(labels, "情感咨询");
        Host.tap(labels, "热情");
        Host.tap(labels, "幽默");
        Host.tap(labels, "保存");
        ClickRegisterTest.until(labels::isFinishing);   // once the answer is back
        assertEquals("102,201,203", api.received("label/updateLabels.do").get(0).params.get("labelIds"));

        int asked = api.received("label/userLabels.do").size();
        ARouter.getInstance().build("/module_mine/MatchMakerLabelActivity").navigation();
        MatchMakerLabelActivity again = MineTabTest.reach(MatchMakerLabelActivity.class);
        ClickRegisterTest.until(() -> api.received("label/userLabels.do").size() > asked && RecommendListTest.shows(again, "情感咨询"));
        assertTrue(owned(again.findViewById(R.id.tag_excellent_skill), 102));
        assertFalse(owned(again.findViewById(R.id.tag_excellent_skill), 101));
        assertTrue(owned(again.findViewById(R.id.tag_individual_traits), 203));
    }

    static boolean owned(TagListView list, int labelId) {
        for (TagEntity tag : list.getTags()) {
            if (tag.getLabelId() == labelId) {
                return tag.getHasOwn();
            }
        }
        throw new AssertionError("no label " + labelId);
    }
}
