package com.dalvebex.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerViewWithHead;
import com.dalvebex.android.live.adapter.LiveListAdapter;
import com.dalvebex.android.live.entity.Room;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * Job 18: a live list tab (LiveSubTabActivity with its LiveListFragment) shows the rooms of its
 * type that the stand-in has on air, once the live config is loaded.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dalvebex.android.common.BaseApplication.class)
public class LiveListTest {

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "live-list-token", "1001");
    }

    static void waitUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static List<Long> anchorsShown(LiveSubTabActivity activity) {
        DragRecyclerViewWithHead list = activity.findViewById(R.id.rv_list);
        List<Long> anchors = new ArrayList<>();
        if (list != null && list.getAdapter() instanceof LiveListAdapter) {
            for (Object item : ((LiveListAdapter) list.getAdapter()).getItems()) {
                if (item instanceof Room) {
                    anchors.add(((Room) item).anchorId);
                }
            }
        }
        return anchors;
    }

    @Test
    public void blindDateTabListsItsRoomsOnAir() throws Exception {
        LiveConfigManager.requestConfig(null);
        waitUntil(() -> LiveConfigManager.getConfigOrDefault().hasAnyAppId());
        assertEquals(1001L, LiveConfigManager.getLiveUser().userId);

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LiveSubTabActivity.class).putExtra("type", 0);
        LiveSubTabActivity activity = Robolectric.buildActivity(LiveSubTabActivity.class, intent).setup().get();
        waitUntil(() -> !anchorsShown(activity).isEmpty());

        // Type 0 shows blind-date, exclusive and voice rooms (live types 1, 2, 9), not the group room.
        List<Long> shown = anchorsShown(activity);
        assertEquals(java.util.Arrays.asList(910001L, 910002L, 910004L), shown);
        List<ApiStandIn.Call> calls = api.received("live/entrance/list.do");
        assertTrue(calls.size() > 0);
        assertEquals("0", calls.get(calls.size() - 1).params.get("listType"));
    }
}
