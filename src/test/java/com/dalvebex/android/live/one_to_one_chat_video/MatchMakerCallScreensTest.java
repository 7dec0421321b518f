package com.dalvebex.android.live.one_to_one_chat_video;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.roses;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.widget.RatingBar;
import android.widget.TextView;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.entity.P2pVideoReceiveOverallDialogEntity;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.one_to_one_chat_video.activity.MatchMakerConsultDetailActivity;
import com.dalvebex.android.live.one_to_one_chat_video.activity.P2PVideoFinishActivity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pVideoParam;
import com.dalvebex.android.live.one_to_one_chat_video.entity.VideoFinishEntity;
import com.dalvebex.android.live.one_to_one_chat_video.widget.P2PVideoFinishView;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.overall_dialog.P2pVideoReceiveDialog;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Jobs 35-37 on the screens: the user calls from the matchmaker's consult
 * page (the call screen opens on the session the server made), the matchmaker's incoming-call
 * screen answers or refuses it, and the user rates the call on the finish page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MatchMakerCallScreensTest {

    static final long USER = 1001, MATCHMAKER = 2001;

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = start();
        roses(api, USER, 100);
        shadowOf((Application) RuntimeEnvironment.getApplication())
                .grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    long call() throws Exception {
        loginAs(api, USER);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MatchMakerConsultDetailActivity.class);
        intent.putExtra("userId", MATCHMAKER);
        MatchMakerConsultDetailActivity page = Robolectric.buildActivity(MatchMakerConsultDetailActivity.class, intent)
                .setup().get();
        // the price per minute comes with the matchmaker's profile
        waitFor(() -> "（10玫瑰/分钟）".equals(((TextView) page.findViewById(R.id.tv_call_cost)).getText().toString()));

        page.findViewById(R.id.ll_video_call).performClick();
        waitFor(() -> shadowOf(page).peekNextStartedActivity() != null);
        Intent next = shadowOf(page).getNextStartedActivity();
        assertEquals(P2PVideoViceActivity.class.getName(), next.getComponent().getClassName());
        P2pVideoParam param = (P2pVideoParam) next.getSerializableExtra("data");
        assertEquals(MATCHMAKER, param.anchorId);
        assertEquals(String.valueOf(MATCHMAKER),
                api.received("mmtalk/invite.do").get(api.received("mmtalk/invite.do").size() - 1).params.get("objId"));
        return param.sessionId;
    }

    P2pVideoReceiveFragment ring(long sessionId) throws Exception {
        loginAs(api, MATCHMAKER);
        P2pVideoReceiveOverallDialogEntity incoming = new P2pVideoReceiveOverallDialogEntity();
        incoming.userId = USER;
        incoming.nickname = "小林";
        incoming.sessionId = sessionId;
        incoming.message = "小林邀请你视频通话";
        ActivityController<P2pVideoReceiveDialog> dialog = Robolectric.buildActivity(P2pVideoReceiveDialog.class,
                incoming.createIntent(RuntimeEnvironment.getApplication())).setup();
        P2pVideoReceiveFragment fragment = (P2pVideoReceiveFragment) dialog.get().fragment;
        assertNotNull(fragment);
        waitFor(() -> fragment.getView() != null);
        assertEquals("小林", ((TextView) fragment.getView().findViewById(R.id.tv_nickname)).getText().toString());
        return fragment;
    }

    @Test
    public void theMatchmakerAnswersACallAndTheCallScreenOpensOnItsChannel() throws Exception {
        long sessionId = call();
        P2pVideoReceiveFragment fragment = ring(sessionId);

        fragment.consultPresenter.answer(USER, sessionId);
        P2pVideoReceiveDialog screen = (P2pVideoReceiveDialog) fragment.getActivity();
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(P2PVideoAnchorActivity.class.getName(), next.getComponent().getClassName());
        P2pVideoParam param = (P2pVideoParam) next.getSerializableExtra("data");
        assertEquals("mmtalk-" + sessionId, param.channel);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aRefusedCallClosesTheIncomingScreenAndEndsTheSession() throws Exception {
        long sessionId = call();
        P2pVideoReceiveFragment fragment = ring(sessionId);
        P2pVideoReceiveDialog screen = (P2pVideoReceiveDialog) fragment.getActivity();

        fragment.getView().findViewById(R.id.layout_refuse).performClick();
        waitFor(screen::isFinishing);
        List<ApiStandIn.Call> rejects = api.received("mmtalk/reject.do");
        assertEquals(String.valueOf(sessionId), rejects.get(rejects.size() - 1).params.get("sessionId"));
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
