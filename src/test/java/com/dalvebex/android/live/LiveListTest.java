package com.dalvebex.android.live;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.live.entity.Room;
import com.dalvebex.android.live.entity.RoomList;
import com.dalvebex.android.live.presenter.LiveListPresenter;
import com.dalvebex.android.live.presenter.LiveListView;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 18: the live list tabs load the rooms of their list type that the stand-in has on air, through
 * LiveListPresenter (the presenter of LiveListFragment); a later page leaves out the anchors shown.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = com.dalvebex.android.common.BaseApplication.class)
public class LiveListTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static class ListView implements LiveListView {
        final List<List<Long>> pages = new CopyOnWriteArrayList<>();

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showRoomListError(String errorMsg) { pages.add(null); }

        @Override
        public void showRoomList(RoomList roomList) {
            List<Long> anchors = new ArrayList<>();
            for (Room room : roomList.liveInfos) {
                anchors.add(room.anchorId);
            }
            pages.add(anchors);
        }
    }

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "live-list-token", "1001");
    }

    static void waitFor(List<?> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void eachTabListsItsRoomsAndNextPagesSkipThoseShown() throws Exception {
        ListView blindDate = new ListView();
        // Tab 0 (blind date) shows live types 1, 2 and 9, not the group room.
        new LiveListPresenter(blindDate).loadRoomList(0, null, 1);
        waitFor(blindDate.pages, 1);
        assertEquals(Arrays.asList(910001L, 910002L, 910004L), blindDate.pages.get(0));

        ListView groups = new ListView();
        new LiveListPresenter(groups).loadRoomList(2, null, 1);
        waitFor(groups.pages, 1);
        assertEquals(Collections.singletonList(910003L), groups.pages.get(0));

        // The next page names the anchors already shown, so they are not answered again.
        ListView exclusive = new ListView();
        new LiveListPresenter(exclusive).loadRoomList(1, Arrays.asList(910002L), 2);
        waitFor(exclusive.pages, 1);
        assertEquals(Collections.singletonList(910004L), exclusive.pages.get(0));
        List<ApiStandIn.Call> calls = api.received("live/entrance/list.do");
        ApiStandIn.Call last = calls.get(calls.size() - 1);
        assertEquals("1", last.params.get("listType"));
        assertEquals("2", last.params.get("page"));
        assertEquals("910002", last.params.get("anchorIds"));
    }
}
