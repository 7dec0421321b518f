package com.dalvebex.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.message.contract.IMatchContract;
import com.dalvebex.android.message.contract.MatchPresenter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Blind-date match invitations (job 47) through message's MatchPresenter against the API stand-in:
 * an invitation sent is kept by the server, an invitation received is accepted into its room, and
 * one that does not exist is refused with the server's code.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class BlindDateMatchTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    static class Window implements IMatchContract.IMatchInviteView, IMatchContract.IMatchAcceptView {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void onInviteStart() { events.add("invited"); }
        @Override public void onInviteResult(int code, String message, String groupId) { events.add("invite failed " + message); }
        @Override public void onAcceptStart(long target) { events.add("room " + target); }
        @Override public void onAcceptResult(int code, String message, String groupId) { events.add("refused " + message); }
    }

    static void waitFor(List<String> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.size() >= count);
    }

    @Test
    public void anInvitationIsSentAndAReceivedOneIsAcceptedIntoItsRoom() throws Exception {
        StartProgram.giveToken(api, "msg-b-match-1001", "1001");
        Window window = new Window();
        MatchPresenter presenter = new MatchPresenter();
        presenter.attachView(window);

        presenter.inviteMatch2(1003L, "", 2);
        waitFor(window.events, 1);
        assertEquals("invited", window.events.get(0));
        ApiStandIn.Call invite = api.received("message/inviteMatch.do").get(0);
        assertEquals("1003", invite.params.get("objectId"));

        presenter.acceptMatch2(1002L, "", 2);
        waitFor(window.events, 2);
        assertEquals("room 3001", window.events.get(1));

        presenter.acceptMatch2(1004L, "", 2);
        waitFor(window.events, 3);
        assertEquals("refused -9807012", window.events.get(2));
    }
}
