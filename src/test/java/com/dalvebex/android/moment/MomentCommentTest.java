package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.moment.detail.contract.IMomentCommentContract;
import com.dalvebex.android.moment.detail.contract.IMomentDetailContract;
import com.dalvebex.android.moment.detail.model.MomentDetailModel;
import com.dalvebex.android.moment.detail.presenter.MomentCommentPresenter;
import com.dalvebex.android.moment.detail.presenter.MomentDetailPresenter;
import com.dalvebex.android.moment.entity.CommentEntity;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.widget.coment.MomentsSendCommentPresenter;
import com.dalvebex.android.moment.entity.SendCommentInfo;
import com.dalvebex.android.moment.widget.coment.SendCommentLayout;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 51: a comment sent from the detail's comment bar is kept by the server, listed first by the
 * comment presenter and counted in the moment's detail.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MomentCommentTest {

    static class Screen implements IMomentDetailContract.IView, IMomentCommentContract.IView {
        final List<String> events = new CopyOnWriteArrayList<>();
        MomentFullEntity detail;
        List<CommentEntity> comments;

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showLoading() { }
        @Override public void hideLoading() { }
        @Override public void showMomentDetail(MomentFullEntity entity) { detail = entity; events.add("detail"); }
        @Override public void showError(String code) { events.add("error " + code); }
        @Override public void showComments(ArrayList<CommentEntity> list) { comments = list; events.add("comments"); }
        @Override public void setLoadingVisible(boolean visible) { }
        @Override public void onCommentDeleted(long commentId) { }
    }

    /** Before the application starts, so that the app's first request already goes to the stand-in. */
    @BeforeClass
    public static void startServer() throws Exception {
        ApiStandIn.start();
    }

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "moment-token", "20009");
    }

    static void waitFor(List<String> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    MomentFullEntity detailOf(long momentId) throws InterruptedException {
        Screen screen = new Screen();
        new MomentDetailPresenter(screen, new MomentDetailModel(momentId, 20001)).loadMomentDetail(momentId, true);
        waitFor(screen.events, 1);
        return screen.detail;
    }

    @Test
    public void sentCommentIsKeptAndListedFirst() throws Exception {
        List<String> sent = new CopyOnWriteArrayList<>();
        SendCommentLayout bar = new SendCommentLayout(RuntimeEnvironment.getApplication());
        bar.setOnCommitListener(new SendCommentLayout.OnCommitListener() {
            @Override public void onCommentSubmitted(SendCommentInfo commentInfo) { }
            @Override public void onCommentSent(long localCommentId, long serverCommentId) { sent.add(localCommentId + ">" + serverCommentId); }
            @Override public void onLoginRequired() { }
            @Override public boolean onBackPressed() { return false; }
            @Override public void onInputClick() { }
        });
        new MomentsSendCommentPresenter(bar).sendComment(-7, 1003, 20001, 0, 0, "风景真美");
        waitFor(sent, 1);
        assertTrue(sent.get(0).startsWith("-7>"));

        Screen screen = new Screen();
        new MomentCommentPresenter(screen).loadComments(1003, 1, 20, 0);
        waitFor(screen.events, 1);
        assertEquals("风景真美", screen.comments.get(0).content);
        assertEquals(20009L, screen.comments.get(0).memberID);
        // The seed moment had 2 comments.
        assertEquals(3, detailOf(1003).commentCount);
    }
}
