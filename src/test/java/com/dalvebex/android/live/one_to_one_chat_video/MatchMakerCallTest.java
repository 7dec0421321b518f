package com.dalvebex.android.live.one_to_one_chat_video;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.SurfaceView;
import android.view.ViewGroup;

import com.dalvebex.android.Host;
import com.dalvebex.android.NearByApplication;
import com.dalvebex.android.StartProgram;
import com.dalvebex.android.live.LiveListTest;
import com.dalvebex.android.live.R;
import com.dalvebex.android.live.one_to_one_chat_video.activity.MatchMakerConsultDetailActivity;
import com.dalvebex.android.live.one_to_one_chat_video.activity.P2PVideoFinishActivity;
import com.dalvebex.android.live.one_to_one_chat_video.widget.P2PVideoFinishView;
import com.dalvebex.android.recommend.RecommendListTest;
import com.dalvebex.android.register.ClickRegisterTest;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.dalvebex.android.ui.MainActivity;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.experimental.LazyApplication;

import java.util.List;

import io.agora.rtc.RtcEngine;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

/**
 * A user calls the matchmaker 王红娘 (2001) from the 咨询 tab, talks once she
 * answers on her phone and her video comes, hangs up and rates the call. A phone of 360x640 dp shows
 * the matchmaker's name under her photos.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@LazyApplication(LazyApplication.LazyLoad.ON)
@Config(application = NearByApplication.class, qualifiers = "w360dp-h640dp")
public class MatchMakerCallTest {

    /** The stand-ins, and roses enough for 小林 (1001) to call. */
    @BeforeClass
    public static void servers() throws Exception {
        Host.servers();
        Host.api.table("roseBalance").getAsJsonObject().addProperty("1001", 100);
    }

    public static MainActivity signedIn(String user) throws Exception {
        Host.boot();
        StartProgram.giveToken(Host.api, "mmtalk-" + user, user);
        return Host.follow(Host.launcher(), MainActivity.class);
    }

    /** What the other phone does: a request to the API stand-in as its own user. */
    static void otherPhone(String user, String path, String form) throws Exception {
        Host.api.table("sessions").getAsJsonObject().addProperty("phone-" + user, user);
        new OkHttpClient().newCall(new Request.Builder()
                .url(System.getProperty(ApiStandIn.URL_PROPERTY) + path).header("Cookie", "token=phone-" + user)
                .post(RequestBody.create(MediaType.get("application/x-www-form-urlencoded"), form)).build())
                .execute().close();
    }

    static String lastSession() {
        List<ApiStandIn.Call> invites = Host.api.received("mmtalk/invite.do");
        return String.valueOf(invites.size());
    }

    /**
     * The other side's phone joins the call's channel with video: her video is the main view, filling
     * the call screen, and the user's own camera the small one over it; the user's engine is in the
     * channel with the user's own id.
     */
    static void videosOnceSheJoins(Activity call, long me, long her) throws Exception {
        String channel = "mmtalk-" + lastSession();
        RtcEngine.remoteBroadcasterJoined(channel, (int) her, true);
        Host.settle(1500);
        assertEquals(me, RtcEngine.uidIn(channel));
        ViewGroup videos = call.findViewById(R.id.p2p_video_layout);
        SurfaceView main = videos.findViewWithTag(her);
        SurfaceView small = videos.findViewWithTag(me);
        assertEquals(videos.getWidth(), main.getWidth());
        assertEquals(videos.getHeight(), main.getHeight());
        assertTrue(small.isShown());
        assertTrue(small.getWidth() < videos.getWidth() / 2 && small.getHeight() < videos.getHeight() / 2);
        assertEquals(videos.getChildCount() - 1, videos.indexOfChild(small));
    }

    @Test
    public void aUserCallsTheMatchmakerTalksAndRatesTheCall() throws Exception {
        MainActivity main = LiveListTest.liveTab("1001");
        Host.tap(main, "咨询");
        Host.settle(1500);   // the tab slides in
        ClickRegisterTest.until(() -> !Host.api.received("mmtalk/list.do").isEmpty() && Host.inSight(main, "王红娘") != null);
        Host.tap(main, "王红娘");
        Activity detail = Host.next(5000);
        assertTrue(detail instanceof MatchMakerConsultDetailActivity);
        ClickRegisterTest.until(() -> !Host.api.received("mmtalk/profile.do").isEmpty() && RecommendListTest.shows(detail, "王红娘"));
        assertNotNull(Host.find(detail, "王红娘"));

        Host.tap(detail, "视频电话");
        Host.allow(detail);
        Activity call = Host.next(5000);
        assertTrue(call instanceof P2PVideoViceActivity);
        assertNotNull(Host.find(call, "正在等待对方接听…"));
        assertEquals("2001", Host.api.received("mmtalk/invite.do").get(0).params.get("objId"));

        // She answers on her phone; the server tells the caller, whose call starts.
        otherPhone("2001", "mmtalk/answer.do", "sessionId=" + lastSession());
        ClickRegisterTest.until(() -> RecommendListTest.shows(call, "00:01"));
        assertNotNull(Host.find(call, "00:01"));
        // The caller can recharge from the call.
        assertNotNull(Host.find(call, "去充值"));
        videosOnceSheJoins(call, 1001, 2001);

        Host.tap(call.findViewById(R.id.iv_close_room));
        Host.tap(call, "确定");
        Activity finish = Host.next(5000);
        assertTrue(finish instanceof P2PVideoFinishActivity);
        assertTrue(call.isFinishing());
        // The first minute's price (10 roses a minute) is taken off her balance.
        assertNotNull(Host.find(finish, "消耗玫瑰 10"));
        assertEquals(90, Host.api.table("roseBalance").getAsJsonObject().get("1001").getAsInt());

        // Three of five stars: a touch in the middle of the stars.
        P2PVideoFinishView rating = finish.findViewById(R.id.user_view);
        Host.tap(rating.ratingBar);
        Host.tap(finish, "提交评价");
        ClickRegisterTest.until(() -> !Host.api.received("mmtalk/appraise.do").isEmpty() && finish.isFinishing());
        ApiStandIn.Call appraisal = Host.api.received("mmtalk/appraise.do").get(0);
        assertEquals("3", appraisal.params.get("grade"));
        assertEquals("2001", appraisal.params.get("objId"));
        assertTrue(finish.isFinishing());
    }
}
