package com.dalvebex.android.live.room;

import static com.dalvebex.android.live.LiveTestAccess.loginAs;
import static com.dalvebex.android.live.LiveTestAccess.start;
import static com.dalvebex.android.live.LiveTestAccess.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;

import com.dalvebex.android.live.entity.Room;
import com.dalvebex.android.live.room.adapter.RoomAdapter;
import com.dalvebex.android.live.room.widget.RoomViewPager;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonObject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/**
 * The room pager: the room the user opened comes first, the server's other live rooms (type 1,
 * without the ones already shown) follow, and a swipe up shows the next room's page.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class RoomPagerTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    @Test
    public void swipingUpShowsTheNextRoomFromTheServer() throws Exception {
        ApiStandIn api = start();
        loginAs(api, 1001);
        JsonObject other = new JsonObject();
        other.addProperty("id", 9);
        other.addProperty("liveType", 1);
        other.addProperty("anchorId", 910101);
        other.addProperty("chatRoomId", 5101);
        other.addProperty("channel", "live_910101");
        api.table("liveRooms").getAsJsonArray().add(other);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        RoomListViewModel viewModel = new RoomListViewModel();
        RoomAdapter adapter = new RoomAdapter();
        RoomViewPager pager = new RoomViewPager(activity);
        pager.setAdapter(adapter);
        activity.setContentView(pager);
        viewModel.getRoomsObservable().observeForever(adapter::setRooms);

        Room opened = new Room();
        opened.anchorId = 910001;
        opened.liveType = 1;
        opened.channel = "live_910001";
        viewModel.upsertRoom(opened, -1, position -> null);
        viewModel.loadRooms();
        waitFor(() -> adapter.getCount() == 2);
        assertEquals("910001", api.received("live/entrance/list.do").get(0).params.get("anchorIds"));
        assertEquals(910101, adapter.getRooms().get(1).anchorId);

        List<Integer> selected = new ArrayList<>();
        int[] ups = {0};
        pager.setOnPageSelected(position -> { selected.add(position); return null; });
        pager.setOnScrollUp(() -> { ups[0]++; return null; });
        pager.setCurrentItem(1);
        waitFor(() -> !selected.isEmpty());
        assertEquals(Integer.valueOf(1), selected.get(0));
        assertEquals(1, ups[0]);
        assertNotNull(adapter.getCurrentRoomView(1));

        // near the end of the list the next page is asked for without the rooms already shown;
        // none is left, so the list stops loading
        viewModel.loadMoreIfNeeded(1);
        waitFor(() -> viewModel.getHasNoMore());
        assertEquals("910001,910101", api.received("live/entrance/list.do").get(1).params.get("anchorIds"));
        assertTrue(!viewModel.canLoadMore(1));
    }
}
