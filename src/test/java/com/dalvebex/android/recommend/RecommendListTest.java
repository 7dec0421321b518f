package com.dalvebex.android.recommend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.recommend.contract.IRecommendContract;
import com.dalvebex.android.recommend.entity.RecommentBaseEntity;
import com.dalvebex.android.recommend.entity.RecommentEntity;
import com.dalvebex.android.recommend.model.RecommendModel;
import com.dalvebex.android.recommend.presenter.RecommendPresenter;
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

import com.dalvebex.android.common.BaseApplication;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 13: the home recommend list comes from the stand-in through recommend's presenter: first the
 * ids of the chosen work city, then the users of one page of ids.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class RecommendListTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static class ListView implements IRecommendContract.IView {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showError(String errorCode, String errorMessage) { events.add("error " + errorCode); }
        @Override public void showEmptyState() { events.add("shown"); }
    }

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "recommend-token", "20001");
    }

    static void waitFor(List<String> events) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static List<Long> users(RecommendPresenter presenter) {
        List<Long> ids = new ArrayList<>();
        for (RecommentBaseEntity e : presenter.getRecommendEntities()) {
            ids.add(((RecommentEntity) e).getUserId());
        }
        return ids;
    }

    @Test
    public void cityFilterListsThatCitysUsersButNotMe() throws Exception {
        ListView view = new ListView();
        RecommendPresenter presenter = new RecommendPresenter(view);
        presenter.loadRecommend(110100, true);
        waitFor(view.events);

        assertEquals("shown", view.events.get(0));
        assertEquals(Arrays.asList(20003L), users(presenter));
        List<ApiStandIn.Call> lists = api.received("recommend/recommendListPlus.do");
        assertEquals("20003", lists.get(lists.size() - 1).params.get("sids"));
    }

    @Test
    public void everywhereListsAllOthersAndKeepsTheirRows() throws Exception {
        ListView view = new ListView();
        RecommendPresenter presenter = new RecommendPresenter(view);
        presenter.loadRecommend(0, true);
        waitFor(view.events);

        assertEquals(Arrays.asList(20002L, 20003L), users(presenter));
        RecommentEntity first = (RecommentEntity) presenter.getRecommendEntities().get(0);
        assertEquals("安然", first.getNickname());
        assertTrue(first.isNewUser());
    }

    @Test
    public void modelAsksTenIdsAPageAndDropsThemOnceTheyArrive() {
        RecommendModel model = new RecommendModel();
        List<String> ids = new ArrayList<>();
        for (int i = 1; i <= 12; i++) {
            ids.add(String.valueOf(i));
        }
        model.saveRecommendIds(ids, 0);
        assertEquals("1,2,3,4,5,6,7,8,9,10", model.getCacheKey());
        model.setRecommendList(new ArrayList<>());
        assertEquals("11,12", model.getCacheKey());
        // Fewer than a page of ids left: the next load fetches ids first.
        assertTrue(model.isLoading());
    }
}
