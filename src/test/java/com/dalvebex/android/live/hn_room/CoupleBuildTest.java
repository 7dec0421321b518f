package com.dalvebex.android.live.hn_room;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.dalvebex.android.live.entity.LiveUser;
import com.dalvebex.android.live.hn_room.dialog.set_couple.CoupleViewModel;
import com.dalvebex.android.stubserver.ApiStandIn;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 30, matchmaker tools (couple): for a guest on the mic the matchmaker is offered the other
 * guests of the room to pair with; the pairing is kept and a guest already paired is offered no
 * more.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class CoupleBuildTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    @Test
    public void aPairedGuestIsNoLongerOffered() throws Exception {
        ApiStandIn api = start();
        loginAs(api, 910001);
        CoupleViewModel model = new CoupleViewModel();

        model.loadRecommendList(910001L, 3001L);
        waitFor(() -> model.getRecommendList().getValue() != null);
        List<LiveUser> offered = model.getRecommendList().getValue();
        assertEquals(2, offered.size());
        assertEquals(3002L, offered.get(0).userId);

        model.buildCouple2(3001L, 3002L, 1, 910001L);
        waitFor(() -> model.getCoupleResult().getValue() != null);
        ApiStandIn.Call built = api.received("relationship/buildCouple.do").get(0);
        assertEquals("3002", built.params.get("objectId2"));

        model.getRecommendList().setValue(null);
        model.loadRecommendList(910001L, 3003L);
        waitFor(() -> model.getRecommendList().getValue() != null);
        assertEquals(1, model.getRecommendList().getValue().size());
        assertEquals(3004L, model.getRecommendList().getValue().get(0).userId);
    }
}
