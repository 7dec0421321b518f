package com.dalvebex.android.live.hn_evaluate;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Rate the matchmaker after a room: the rating form names the matchmaker and offers the
 * server's levels; the chosen level, tags and text reach the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RateMatchmakerTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    @Test
    public void theFormNamesTheMatchmakerAndTheRatingIsSent() throws Exception {
        ApiStandIn api = start();
        loginAs(api, 1001);
        EvaluateViewModel model = new EvaluateViewModel();

        model.loadEvaluateInfo(910001L, 1);
        waitFor(() -> model.getEvaluateEntity().getValue() != null);
        EvaluateEntity form = model.getEvaluateEntity().getValue();
        assertEquals("红娘小雅", form.nickName);
        assertEquals(3, form.satisfyLevel.size());
        assertTrue(form.satisfyLevel.get(0).getRequired());

        // The dialog passes the level second and the open source last.
        model.submitEvaluate(910001L, 3, "31,32", "很用心", 2);
        waitFor(() -> Boolean.TRUE.equals(model.getSubmitResult().getValue()));
        List<ApiStandIn.Call> sent = api.received("matchmaker/evaluate/commit.do");
        ApiStandIn.Call call = sent.get(sent.size() - 1);
        assertEquals("910001", call.params.get("anchorId"));
        assertEquals("3", call.params.get("satisfyLevel"));
        assertEquals("31,32", call.params.get("tags"));
        assertEquals("2", call.params.get("source"));
        assertEquals("很用心", call.params.get("text"));
    }
}
