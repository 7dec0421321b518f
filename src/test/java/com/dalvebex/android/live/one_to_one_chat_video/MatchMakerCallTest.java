package com.dalvebex.android.live.one_to_one_chat_video;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.roses;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.Context;

import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerInviteEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.MathcMakerProfileEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pAnwserEntity;
import com.dalvebex.android.live.one_to_one_chat_video.entity.P2pStatusEntity;
import com.dalvebex.android.live.one_to_one_chat_video.presenter.LiveConsultReceivePresenter;
import com.dalvebex.android.live.one_to_one_chat_video.presenter.LiveConsultReceiveView;
import com.dalvebex.android.live.one_to_one_chat_video.presenter.LiveP2pVideoPresenter;
import com.dalvebex.android.live.one_to_one_chat_video.presenter.LiveP2pVideoView;
import com.dalvebex.android.live.presenter.MatchMakerConsultPresenter;
import com.dalvebex.android.live.presenter.MatchMakerConsultView;
import com.dalvebex.android.live.presenter.P2PVideoFinshPresenter;
import com.dalvebex.android.live.presenter.P2PVideoFinshView;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Jobs 35-37, a 1-to-1 video call with a matchmaker through the call presenters: the user loads the
 * matchmaker's profile and calls her (a session is opened only when the roses cover a minute), the
 * matchmaker answers (the caller confirms and the call runs until hung up) or refuses, and the
 * user's rating is kept and shows in the matchmaker's grade.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class MatchMakerCallTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static final long USER = 1001, MATCHMAKER = 2001;

    ApiStandIn api;

    /** What the call presenters tell their views, as text. */
    static class Seen implements MatchMakerConsultView, LiveConsultReceiveView, LiveP2pVideoView, P2PVideoFinshView {
        final List<String> events = new CopyOnWriteArrayList<>();
        MathcMakerProfileEntity profile;
        long sessionId;
        String channel;
        int talkStatus;

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showProfile(MathcMakerProfileEntity entity) { profile = entity; events.add("profile"); }
        @Override public void showInvite(MathcMakerInviteEntity entity) { sessionId = entity.sessionId; events.add("calling"); }
        @Override public void showError(String code) { events.add("error " + code); }
        @Override public void showEmpty() { events.add("empty"); }
        @Override public void onRefused() { events.add("refused"); }
        @Override public void onAnswered(long id, P2pAnwserEntity entity) { channel = entity.channel; events.add("answered"); }
        @Override public void onStatusLoaded(P2pStatusEntity entity) { talkStatus = entity.talkStatus; events.add("status"); }
        @Override public void onError(String message) { events.add("error " + message); }
        @Override public void onChecked() { events.add("cancelled"); }
        @Override public void onHungUp() { events.add("hung up"); }
        @Override public void onCancelled() { events.add("on"); }
        @Override public void showToast2(String msg) { events.add("toast " + msg); }
        @Override public void finishVideo() { events.add("finish"); }

        String next(int index) throws Exception {
            waitFor(() -> events.size() > index);
            return events.get(index);
        }
    }

    @Before
    public void setUp() throws Exception {
        api = start();
        roses(api, USER, 100);
    }

    long call() throws Exception {
        loginAs(api, USER);
        Seen user = new Seen();
        MatchMakerConsultPresenter consult = new MatchMakerConsultPresenter(user);
        consult.loadProfile(MATCHMAKER);
        assertEquals("profile", user.next(0));
        assertEquals(10, user.profile.getTalkRoseCost());
        consult.inviteMatchMaker(MATCHMAKER);
        assertEquals("calling", user.next(1));
        return user.sessionId;
    }

    @Test
    public void anAnsweredCallRunsUntilHungUp() throws Exception {
        long sessionId = call();

        loginAs(api, MATCHMAKER);
        Seen matchmaker = new Seen();
        new LiveConsultReceivePresenter(matchmaker).answer(USER, sessionId);
        assertEquals("answered", matchmaker.next(0));
        assertEquals("mmtalk-" + sessionId, matchmaker.channel);

        loginAs(api, USER);
        Seen user = new Seen();
        LiveP2pVideoPresenter call = new LiveP2pVideoPresenter(user);
        call.confirmAnswer(sessionId);
        assertEquals("on", user.next(0));
        call.hangUp(sessionId);
        assertEquals("hung up", user.next(1));

        new LiveConsultReceivePresenter(user).queryStatus(sessionId);
        assertEquals("status", user.next(2));
        assertEquals(5, user.talkStatus);
    }

    @Test
    public void aRefusedCallIsOverForTheCaller() throws Exception {
        long sessionId = call();

        loginAs(api, MATCHMAKER);
        Seen matchmaker = new Seen();
        new LiveConsultReceivePresenter(matchmaker).refuse(sessionId);
        assertEquals("refused", matchmaker.next(0));

        loginAs(api, USER);
        Seen user = new Seen();
        new LiveConsultReceivePresenter(user).queryStatus(sessionId);
        assertEquals("status", user.next(0));
        assertEquals(3, user.talkStatus);
    }

    @Test
    public void aCallTheRosesCantPayIsNotPlaced() throws Exception {
        roses(api, USER, 5);
        loginAs(api, USER);
        Seen user = new Seen();
        new MatchMakerConsultPresenter(user).inviteMatchMaker(MATCHMAKER);
        assertEquals("error -9807005", user.next(0));
    }

    @Test
    public void theRatingIsKeptAndShowsInTheMatchmakersGrade() throws Exception {
        long sessionId = call();
        Seen user = new Seen();
        new P2PVideoFinshPresenter(user).submitAppraise(3, "", sessionId, MATCHMAKER);
        assertEquals("toast 评价成功", user.next(0));
        ApiStandIn.Call appraisal = api.received("mmtalk/appraise.do").get(api.received("mmtalk/appraise.do").size() - 1);
        assertEquals("3", appraisal.params.get("grade"));

        Seen again = new Seen();
        new MatchMakerConsultPresenter(again).loadProfile(MATCHMAKER);
        assertEquals("profile", again.next(0));
        // the seed's 4.5 gives way to the average of the ratings kept
        float sum = 0;
        int count = 0;
        for (ApiStandIn.Call call : api.received("mmtalk/appraise.do")) {
            sum += Integer.parseInt(call.params.get("grade"));
            count++;
        }
        assertEquals(sum / count, again.profile.getGrade(), 0.001);
    }
}
