package com.dalvebex.android.live.presenter;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalvebex.android.live.footer.AtManager;
import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 24, room chat: a comment is audited before it is shown (a text with a refused word is marked
 * rejected), and an @-danmu is sent to the room and handed back to the view to show.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DanmuPresenterTest {

    ApiStandIn api;
    final List<String> shown = new CopyOnWriteArrayList<>();
    final DanmuPresenter presenter = new DanmuPresenter(new DanmuView() {
        @Override public void showAtComment(AtManager.AtComment atComment) { shown.add("comment " + atComment.state); }
        @Override public void showAtMessage(AtManager.AtComment atComment) { shown.add("danmu " + atComment.content); }
        @Override public void showMessage(String title, String content) { shown.add("message " + title); }
    });

    @Before
    public void setUp() throws Exception {
        api = start();
        loginAs(api, 1001);
    }

    static AtManager.AtComment comment(String text) {
        AtManager.AtComment comment = new AtManager.AtComment();
        comment.content = text;
        return comment;
    }

    @Test
    public void commentsPassTheAuditUnlessTheyHoldARefusedWord() throws Exception {
        presenter.auditDanmu(2001, comment("红娘你好"));
        waitFor(() -> shown.size() == 1);
        presenter.auditDanmu(2001, comment("加微信聊"));
        waitFor(() -> shown.size() == 2);

        assertEquals("comment PASS", shown.get(0));
        assertEquals("comment REJECT", shown.get(1));
    }

    @Test
    public void aDanmuIsSentToTheRoomAndShown() throws Exception {
        AtManager.AtComment danmu = comment("@小林 欢迎");
        danmu.mentionsJson = "[1002]";
        presenter.sendDanmu(88L, 2001L, danmu, 1);
        waitFor(() -> !shown.isEmpty());

        assertEquals("danmu @小林 欢迎", shown.get(0));
        List<ApiStandIn.Call> sent = api.received("live/room/danmu.do");
        ApiStandIn.Call call = sent.get(sent.size() - 1);
        assertEquals("88", call.params.get("chatRoomId"));
        assertEquals("[1002]", call.params.get("atUsers"));
        assertEquals("1", call.params.get("liveType"));
    }
}
