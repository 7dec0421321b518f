package com.dalvebex.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.blacklist.BlackListView;
import com.dalvebex.android.common.blacklist.CommonPresenter;
import com.dalvebex.android.recommend.contract.IOtherProfileContract;
import com.dalvebex.android.recommend.entity.FriendshipDeclarationEntity;
import com.dalvebex.android.recommend.entity.ProfileEntity;
import com.dalvebex.android.recommend.entity.ProfileHead;
import com.dalvebex.android.recommend.presenter.OtherProfilePresenter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonPrimitive;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import com.dalvebex.android.common.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 14: another user's profile through recommend's presenter; job 15: blocking and banning that
 * user through common's blacklist presenter, as the profile screen does.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class OtherProfileTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static class ProfileView implements IOtherProfileContract.IView, BlackListView {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showLoading() { events.add("loading"); }
        @Override public void showProfileContent() { events.add("failed"); }
        @Override public void showMomentsContent() { events.add("moments"); }
        @Override public void showReceiverContent() { events.add("items"); }
        @Override public void showGroupsContent() { events.add("profile"); }
        @Override public void onError(String errorCode, String errorMessage) { events.add("error " + errorCode); }
        @Override public void onBlackListLimitReached() { events.add("blacklist full"); }
        @Override public void onBlackListAdded() { events.add("blacklisted"); }
    }

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "profile-token", "20001");
    }

    static void waitFor(List<String> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void profileLoadsHeaderAndDeclarationThenMoments() throws Exception {
        ProfileView view = new ProfileView();
        OtherProfilePresenter presenter = new OtherProfilePresenter(view.getContext(), view, 20003);
        presenter.loadObjectProfile("sid-20003", 1);
        waitFor(view.events, 1);

        assertEquals("profile", view.events.get(0));
        assertEquals("子轩", presenter.getObjectProfile().getNickName());
        List<ProfileEntity> items = presenter.getItems();
        assertTrue(items.get(0) instanceof ProfileHead);
        boolean declared = false;
        for (ProfileEntity item : items) {
            declared |= item instanceof FriendshipDeclarationEntity;
        }
        assertTrue(declared);

        presenter.loadObjectMoments("20003", 0, 4);
        waitFor(view.events, 2);
        assertEquals("items", view.events.get(1));
        assertEquals("4", api.received("moment/getProfileMoment.do").get(0).params.get("pageSize"));
    }

    @Test
    public void unknownProfileReportsTheFailure() throws Exception {
        ProfileView view = new ProfileView();
        new OtherProfilePresenter(view.getContext(), view, 1).loadObjectProfile("no-such-sid", 1);
        waitFor(view.events, 1);
        assertEquals("failed", view.events.get(0));
    }

    @Test
    public void blockKeepsUserUntilTheBlacklistIsFullThenBanKeepsUser() throws Exception {
        ProfileView view = new ProfileView();
        api.put("blacklistLimit", new JsonPrimitive(1));
        new CommonPresenter(view).addToBlacklist(20003);
        waitFor(view.events, 1);
        assertEquals("blacklisted", view.events.get(0));
        assertEquals("20003", api.table("blacklists").getAsJsonObject().getAsJsonArray("20001")
                .get(0).getAsJsonObject().get("userId").getAsString());

        new CommonPresenter(view).addToBlacklist(20002);
        waitFor(view.events, 2);
        assertEquals("blacklist full", view.events.get(1));

        new CommonPresenter(view).forbidUser(20002);
        long end = System.currentTimeMillis() + 10_000;
        while (api.table("forbiddenUsers").getAsJsonArray().size() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("20002", api.table("forbiddenUsers").getAsJsonArray().get(0).getAsString());
    }

    @Test
    public void profileScreenShowsTheUsersSections() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OtherProfileActivity.class)
                .putExtra("user_id", 20003L).putExtra("user_sid", "sid-20003").putExtra("source", 1);
        OtherProfileActivity screen = Robolectric.buildActivity(OtherProfileActivity.class, intent).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        while (screen.adapter.getItemCount() < 2 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals("子轩", screen.presenter.getObjectProfile().getNickName());
        assertTrue(screen.adapter.getItemCount() >= 2);
        assertEquals("sid-20003", api.received("profile/getProfile.do").get(api.received("profile/getProfile.do").size() - 1).params.get("sid"));
    }
}
