package com.dalvebex.android.live.one_to_one_chat_video;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.roses;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.RatingBar;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.one_to_one_chat_video.activity.P2PVideoFinishActivity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.VideoFinishEntity;
import com.dalvebex.android.live.one_to_one_chat_video.widget.P2PVideoFinishView;
import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 37 on the screen: the user rates the call on the finish page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MatchMakerCallScreensTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static final long USER = 1001, MATCHMAKER = 2001;

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = start();
        roses(api, USER, 100);
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @Test
    public void theUserRatesTheCallOnTheFinishPage() throws Exception {
        loginAs(api, USER);
        VideoFinishEntity finished = new VideoFinishEntity(P2PVideoFinishActivity.Companion.getTYPE_USER(),
                "王红娘", "", 1, "00:05:00", "", 50, 7L, MATCHMAKER, "sid-2001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), P2PVideoFinishActivity.class);
        intent.putExtra("video_finish_entity", finished);
        P2PVideoFinishActivity page = Robolectric.buildActivity(P2PVideoFinishActivity.class, intent).setup().get();

        P2PVideoFinishView userView = page.findViewById(R.id.user_view);
        ((RatingBar) userView.ratingBar).setRating(4f);
        userView.tvSubmitAppraise.performClick();
        waitFor(page::isFinishing);

        List<ApiStandIn.Call> appraisals = api.received("mmtalk/appraise.do");
        ApiStandIn.Call appraisal = appraisals.get(appraisals.size() - 1);
        assertEquals("4", appraisal.params.get("grade"));
        assertEquals("7", appraisal.params.get("sessionId"));
        assertEquals(String.valueOf(MATCHMAKER), appraisal.params.get("objId"));
    }
}
