package com.dalvebex.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.message.contract.IGroupProfileContract;
import com.dalvebex.android.message.model.bean.GroupProfileBean;
import com.dalvebex.android.message.presenter.GroupProfilePresenter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonArray;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Managing groups (job 43) through message's GroupProfilePresenter against the API stand-in: the
 * profile of a group the user is not in, joining it (through the message provider), the profile
 * read back with the user among the members, and leaving it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GroupProfileTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    static class Screen implements IGroupProfileContract.IView {
        final List<Object> events = new CopyOnWriteArrayList<>();

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showLoading() { events.add("left"); }
        @Override public void showGroupProfile(GroupProfileBean bean) { events.add(bean); }
        @Override public void hideLoading() { events.add("updated"); }
        @Override public void showEmpty() { events.add("joined"); }
        @Override public void onProfileRefresh() { events.add("refresh"); }
    }

    static void waitFor(List<Object> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), events.size() >= count);
    }

    @Test
    public void aGroupIsJoinedShownWithTheNewMemberAndLeft() throws Exception {
        StartProgram.giveToken(api, "msg-b-group-1001", "1001");
        Screen screen = new Screen();
        GroupProfilePresenter presenter = new GroupProfilePresenter(screen, "g1");

        presenter.loadGroupProfile();
        waitFor(screen.events, 1);
        GroupProfileBean before = (GroupProfileBean) screen.events.get(0);
        assertEquals("杭州单身交友群", before.groupName);
        assertFalse(before.isInGroup);
        assertEquals(2, before.users.size());

        presenter.joinGroup();
        waitFor(screen.events, 2);
        assertEquals("joined", screen.events.get(1));

        presenter.loadGroupProfile();
        waitFor(screen.events, 3);
        GroupProfileBean after = (GroupProfileBean) screen.events.get(2);
        assertTrue(after.isInGroup);
        assertEquals(1001L, after.users.get(2).userId);

        presenter.quitGroup();
        waitFor(screen.events, 4);
        assertEquals("left", screen.events.get(3));
        JsonArray members = api.table("groups").getAsJsonObject().getAsJsonObject("g1").getAsJsonArray("members");
        assertEquals(2, members.size());
    }
}
