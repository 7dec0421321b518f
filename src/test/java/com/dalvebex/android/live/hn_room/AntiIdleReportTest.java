package com.dalvebex.android.live.hn_room;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalvebex.android.live.hn_room.dialog.anti_hook.AntiHookPresenter;
import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * Job 31, anti-idle check: the time since the last touch is beaten to the server, and the answer to
 * the "are you there" popup goes back with its session.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AntiIdleReportTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    @Test
    public void theIdleTimeAndThePopupAnswerReachTheServer() throws Exception {
        ApiStandIn api = start();
        loginAs(api, 1001);

        AntiHookPresenter.INSTANCE.report(1, 45L);
        AntiHookPresenter.INSTANCE.reply(7, true);
        waitFor(() -> api.received("live/antiWaste/activeTimeBeat.do").size() == 1
                && api.received("live/antiWaste/popupReply.do").size() == 1);

        ApiStandIn.Call beat = api.received("live/antiWaste/activeTimeBeat.do").get(0);
        assertEquals("1", beat.params.get("sessionId"));
        assertEquals("45", beat.params.get("interval"));
        ApiStandIn.Call reply = api.received("live/antiWaste/popupReply.do").get(0);
        assertEquals("7", reply.params.get("sessionId"));
        assertEquals("true", reply.params.get("isUser"));
    }
}
