package com.dalvebex.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.live.footer.AtManager;
import com.dalvebex.android.live.presenter.DanmuPresenter;
import com.dalvebex.android.live.presenter.DanmuView;
import com.dalvebex.android.live.utils.SensitiveWordsManager;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;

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
 * Room chat. The word list is fetched once and kept, @-comments are audited against it, and
 * a danmaku the server accepts is kept there and shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dalvebex.android.common.BaseApplication.class)
public class LiveDanmakuTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static class ChatView implements DanmuView {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public void showAtComment(AtManager.AtComment atComment) { events.add("audit " + atComment.state); }
        @Override public void showAtMessage(AtManager.AtComment atComment) { events.add("shown " + atComment.content); }
        @Override public void showMessage(String title, String content) { events.add("error " + title); }
    }

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "live-chat-token", "1001");
    }

    static void waitFor(List<?> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static AtManager.AtComment comment(String text) {
        AtManager.AtComment comment = new AtManager.AtComment();
        comment.content = text;
        return comment;
    }

    @Test
    public void wordListIsFetchedOnceAndKept() throws Exception {
        SensitiveWordsManager manager = SensitiveWordsManager.getInstance();
        manager.fetchSensitiveWords();
        long end = System.currentTimeMillis() + 10_000;
        while (manager.enabled && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("加微信|转账|赌博", PreferenceUtil.getString(RuntimeEnvironment.getApplication(),
                "live_video_conn_sensitive_words", ""));
        int calls = api.received("live/entrance/sentensiveWord.do").size();
        manager.fetchSensitiveWords();
        assertEquals(calls, api.received("live/entrance/sentensiveWord.do").size());
    }

    @Test
    public void auditRejectsListedWordsAndAcceptedDanmakuIsKept() throws Exception {
        ChatView view = new ChatView();
        DanmuPresenter presenter = new DanmuPresenter(view);

        presenter.auditDanmu(910001L, comment("可以加微信聊吗"));
        waitFor(view.events, 1);
        assertEquals("audit REJECT", view.events.get(0));

        presenter.auditDanmu(910001L, comment("主持人好"));
        waitFor(view.events, 2);
        assertEquals("audit PASS", view.events.get(1));

        presenter.sendDanmu(5001L, 910001L, comment("大家晚上好"), 1);
        waitFor(view.events, 3);
        assertEquals("shown 大家晚上好", view.events.get(2));
        JsonArray sent = api.table("danmakuSent").getAsJsonArray();
        JsonObject last = sent.get(sent.size() - 1).getAsJsonObject();
        assertEquals("1001", last.get("userId").getAsString());
        assertEquals("5001", last.get("chatRoomId").getAsString());
        assertEquals("大家晚上好", last.get("content").getAsString());

        presenter.sendDanmu(5001L, 910001L, comment("来赌博"), 1);
        waitFor(view.events, 4);
        assertTrue(view.events.get(3).startsWith("error "));
    }
}
