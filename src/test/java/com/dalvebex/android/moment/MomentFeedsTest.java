package com.dalvebex.android.moment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalvebex.android.moment.contract.IFriendsFragmentContract;
import com.dalvebex.android.moment.contract.ILatestFragmentContract;
import com.dalvebex.android.moment.entity.MomentFullEntity;
import com.dalvebex.android.moment.friends.presenter.FriendsFragmentPresenter;
import com.dalvebex.android.moment.latest.model.LatestFragmentModel;
import com.dalvebex.android.moment.latest.presenter.LatestFragmentPresenter;
import com.dalvebex.android.moment.entity.BaseMomentItemEntity;
import com.dalvebex.android.moment.entity.TopicEntity;
import com.dalvebex.android.moment.recommend.viewmodel.RecommendViewModel;
import com.dalvebex.android.moment.topic.presenter.TopicPresenter;
import com.dalvebex.android.moment.topic.view.TopicView;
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

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The latest and friends feeds load their moments from the API stand-in through moment's presenters.
 */
@RunWith(RobolectricTestRunner.class)
public class MomentFeedsTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    /** Records what a feed presenter tells its view. */
    static class FeedView implements ILatestFragmentContract.IView, IFriendsFragmentContract.IView {
        final List<String> events = new CopyOnWriteArrayList<>();
        final List<Long> shown = new CopyOnWriteArrayList<>();

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showMoments(ArrayList<MomentFullEntity> list) { show(list); }
        @Override public void showFriends(ArrayList<MomentFullEntity> list) { show(list); }
        @Override public void setHasMore(boolean hasNext) { events.add("hasMore " + hasNext); }
        @Override public void setEmptyState(boolean showEmptyView) { events.add("empty " + showEmptyView); }

        void show(ArrayList<MomentFullEntity> list) {
            for (MomentFullEntity moment : list) {
                shown.add(moment.momentID);
            }
            events.add("shown");
        }
    }

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
    }

    static void waitFor(List<String> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void latestFeedShowsPageAndPagesOnFromLastMoment() throws Exception {
        FeedView view = new FeedView();
        LatestFragmentModel model = new LatestFragmentModel();
        LatestFragmentPresenter presenter = new LatestFragmentPresenter(view, model);
        int before = api.received("moment/getLatestMoments.do").size();

        presenter.loadLatest();
        waitFor(view.events, 2);
        assertEquals(java.util.Arrays.asList(1003L, 1002L), view.shown);
        assertEquals("hasMore true", view.events.get(1));
        // The next page is asked for after the last moment shown.
        assertEquals(1002L, model.getLastMomentId());

        presenter.loadLatest();
        waitFor(view.events, 4);
        List<ApiStandIn.Call> calls = api.received("moment/getLatestMoments.do");
        assertEquals(before + 2, calls.size());
        assertEquals("0", calls.get(before).params.get("lastMomentID"));
        assertEquals("1002", calls.get(before + 1).params.get("lastMomentID"));
        assertEquals("20", calls.get(before + 1).params.get("pageSize"));
    }

    @Test
    public void friendsFeedShowsFriendsMoments() throws Exception {
        FeedView view = new FeedView();
        new FriendsFragmentPresenter(view).loadFriends(1);
        waitFor(view.events, 2);

        assertEquals(java.util.Collections.singletonList(1002L), view.shown);
        assertEquals("hasMore false", view.events.get(1));
        assertTrue(api.received("moment/getFriendMoments.do").size() > 0);
    }

    @Test
    public void recommendFeedIsBuiltOnceMomentsBannersAndTopicsAnswered() throws Exception {
        RecommendViewModel model = new RecommendViewModel();
        model.startLoading();
        long end = System.currentTimeMillis() + 10_000;
        while ((model.getItemsLiveData().getValue() == null || model.getTopicsLiveData().getValue() == null)
                && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<BaseMomentItemEntity> items = model.getItemsLiveData().getValue();
        assertEquals(1, items.size());
        assertEquals(1003L, ((MomentFullEntity) items.get(0)).momentID);
        assertEquals(2, model.getTopicsLiveData().getValue().size());
    }

    @Test
    public void topicListReachesTheTopicView() throws Exception {
        final List<String> events = new CopyOnWriteArrayList<>();
        new TopicPresenter(new TopicView() {
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public LifecycleProvider getLifecycleProvider() { return null; }
            @Override public void showNetErrorView() { events.add("error"); }
            @Override public void showEmptyView() { events.add("empty"); }
            @Override public void showTopics(ArrayList<TopicEntity> list, boolean hasNext) {
                events.add(list.get(0).topicName + "," + list.get(1).topicName + " hasNext " + hasNext);
            }
        }).loadTopics();
        waitFor(events, 1);

        assertEquals(java.util.Collections.singletonList("周末去哪儿,美食分享 hasNext false"), events);
    }

    @Test
    public void emptyFirstLatestPageShowsEmptyStateAndKeepsCursor() throws Exception {
        com.google.gson.JsonElement seeded = api.table("latestMoments");
        api.put("latestMoments", com.google.gson.JsonParser.parseString("{\"hasNext\": false, \"list\": []}"));
        try {
            FeedView view = new FeedView();
            LatestFragmentModel model = new LatestFragmentModel();
            new LatestFragmentPresenter(view, model).loadLatest();
            waitFor(view.events, 1);

            assertEquals(java.util.Collections.singletonList("empty false"), view.events);
            assertEquals(0L, model.getLastMomentId());
        } finally {
            api.put("latestMoments", seeded);
        }
    }

    @Test
    public void topicSelectScreenListsTopics() throws Exception {
        // As BaseApplication does at start: the route table, then ARouter.
        com.dalvebex.android.common.framework.router.RouteRegister.registerClassPathRoutes(getClass().getClassLoader());
        com.alibaba.android.arouter.launcher.ARouter.init(RuntimeEnvironment.getApplication());
        com.dalvebex.android.moment.topic.TopicSelectActivity activity =
                org.robolectric.Robolectric.buildActivity(com.dalvebex.android.moment.topic.TopicSelectActivity.class).setup().get();
        long end = System.currentTimeMillis() + 10_000;
        while (activity.adapter.getItemCount() == 0 && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertEquals(2, activity.adapter.getItemCount());
    }
}
