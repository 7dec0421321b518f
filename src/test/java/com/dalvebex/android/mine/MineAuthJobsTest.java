package com.dalvebex.android.mine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.entity.TagEntity;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.widget.TagListView;
import com.dalvebex.android.common.widget.edit_view.InputIdentityCodeView;
import com.dalvebex.android.common.widget.edit_view.InputPhoneNumView;
import com.dalvebex.android.mine.auth.PhoneAuthenticationActivity;
import com.dalvebex.android.mine.auth.VideoAuthActivity;
import com.dalvebex.android.mine.auth.VideoAuthSuccessActivity;
import com.dalvebex.android.mine.auth.VideoRecordPreViewPageActivity;
import com.dalvebex.android.mine.my.MatchMakerLabelActivity;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;
import com.talreren.network.ZANetwork;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The "me" part's verification jobs against the API stand-in: video verification (a recorded
 * video submitted from its preview, then passed), phone authentication and the matchmaker's labels.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MineAuthJobsTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
        MineJobsTest.api = api;
    }

    @Before
    public void setUp() {
        ZANetwork.clearCookies();
        AccountManager.getInstance().setFirstLogin(false);
        StartProgram.pointRouterAtThisApp();
    }

    @Test
    public void aRecordedVideoGoesToReviewAndAPassedOneOpensTheSuccessPage() throws Exception {
        MineJobsTest.loggedInAs("1201", "t-video", "录像者");
        File video = new File(RuntimeEnvironment.getApplication().getFilesDir(), "auth.mp4");
        try (FileOutputStream out = new FileOutputStream(video)) {
            out.write(new byte[2048]);
        }
        Intent intent = new Intent().putExtra("video_record_path", video.getPath());
        VideoRecordPreViewPageActivity preview =
                Robolectric.buildActivity(VideoRecordPreViewPageActivity.class, intent).setup().get();
        preview.findViewById(R.id.tv_submit_auth).performClick();
        assertTrue(preview.isFinishing());
        MineJobsTest.waitFor(() -> !api.received("profile/uploadVideo.do").isEmpty());
        JsonObject status = api.table("videoCertify").getAsJsonObject().getAsJsonObject("1201");
        assertEquals(0, status.get("videoStatus").getAsInt());
        String name = api.received("profile/uploadVideo.do").get(0).params.get("videoName");
        assertEquals(name, status.get("videoName").getAsString());

        // Under review (as after a restart, when the app's uploading flag is gone): the server's
        // status keeps the record button off.
        AccountManager.getInstance().setVideoUploading(false);
        VideoAuthActivity auth = Robolectric.buildActivity(VideoAuthActivity.class).setup().get();
        TextView record = auth.findViewById(R.id.tv_video_record);
        MineJobsTest.waitFor(() -> !record.isEnabled()
                && record.getText().toString().equals(auth.getString(R.string.video_authing)));

        // Passed: the page hands over to the success page and closes.
        status.addProperty("videoStatus", 1);
        VideoAuthActivity passed = Robolectric.buildActivity(VideoAuthActivity.class).setup().get();
        MineJobsTest.waitFor(passed::isFinishing);
        Intent next = MineJobsTest.nextStarted();
        while (next != null && !next.getComponent().getClassName().equals(VideoAuthSuccessActivity.class.getName())) {
            next = MineJobsTest.nextStarted();
        }
        assertNotNull(next);
        VideoAuthSuccessActivity success = Robolectric.buildActivity(VideoAuthSuccessActivity.class, next).setup().get();
        assertEquals(success.getString(R.string.video_identify), success.baseTitleBar.getTitleTv().getText().toString());
    }

    @Test
    public void theSentCodeBindsTheNumberToTheAccount() throws Exception {
        MineJobsTest.loggedInAs("1202", "t-phone", "认证者");
        PhoneAuthenticationActivity activity = Robolectric.buildActivity(PhoneAuthenticationActivity.class,
                new Intent().putExtra("auth_phone", "").putExtra("source", 1)).setup().get();
        MineJobsTest.waitFor(() -> !api.received("account/mobileBindProperties.do").isEmpty());
        InputPhoneNumView phone = activity.findViewById(R.id.input_phone_edit);
        InputIdentityCodeView code = activity.findViewById(R.id.input_identity);
        phone.setContentText("13600136000");
        activity.requestIdentifyCode();
        MineJobsTest.waitFor(() -> api.table("smsCodes") != null
                && api.table("smsCodes").getAsJsonObject().has("13600136000"));

        code.setCode(api.table("smsCodes").getAsJsonObject().get("13600136000").getAsString());
        TextView confirm = activity.findViewById(R.id.tv_phone_auth);
        assertTrue(confirm.isEnabled());
        confirm.performClick();
        MineJobsTest.waitFor(activity::isFinishing);
        assertEquals("1202", api.table("accounts").getAsJsonObject().get("13600136000").getAsString());
    }

    @Test
    public void theMatchmakerKeepsOneSkillAndSavesHerLabels() throws Exception {
        MineJobsTest.loggedInAs("1203", "t-label", "王红娘");
        MatchMakerLabelActivity activity = Robolectric.buildActivity(MatchMakerLabelActivity.class,
                new Intent().putExtra("userId", 1203L)).setup().get();
        TagListView skills = activity.findViewById(R.id.tag_excellent_skill);
        TagListView traits = activity.findViewById(R.id.tag_individual_traits);
        MineJobsTest.waitFor(() -> skills.getTags().size() == 3 && traits.getTags().size() == 4);

        // Nothing chosen yet: saving is refused.
        activity.baseTitleBar.getRightView().performClick();
        assertTrue(api.received("label/updateLabels.do").isEmpty());

        // One skill only: a second tap on another skill replaces the first.
        tap(skills, 101);
        tap(skills, 102);
        tap(traits, 201);
        tap(traits, 203);
        assertFalse(skills.getTags().get(0).getHasOwn());
        assertTrue(skills.getTags().get(1).getHasOwn());

        activity.baseTitleBar.getRightView().performClick();
        MineJobsTest.waitFor(activity::isFinishing);
        assertEquals("102,201,203", api.received("label/updateLabels.do").get(0).params.get("labelIds"));
        assertEquals("[102,201,203]", api.table("ownedLabels").getAsJsonObject().get("1203").toString());
    }

    static void tap(TagListView list, int labelId) {
        for (TagEntity tag : list.getTags()) {
            if (tag.getLabelId() == labelId) {
                list.findTagView(tag).performClick();
                return;
            }
        }
        throw new AssertionError("no label " + labelId);
    }
}
