package com.dalvebex.android.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.live.entity.SearchResult;
import com.dalvebex.android.live.entity.SearchResultList;
import com.dalvebex.android.live.presenter.SearchPresenter;
import com.dalvebex.android.live.view.SearchView;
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

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 19: the live search finds matchmakers by nickname through SearchPresenter and the stand-in,
 * with the room each one is on air in.
 */
@RunWith(RobolectricTestRunner.class)
public class LiveSearchTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static class ResultView implements SearchView {
        final List<SearchResultList> results = new CopyOnWriteArrayList<>();

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return null; }
        @Override public void showSearchResult(SearchResultList list) { results.add(list); }
    }

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "live-search-token", "1001");
    }

    static void waitFor(List<?> events, int count) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (events.size() < count && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    @Test
    public void searchFindsMatchmakersAndTheirRooms() throws Exception {
        ResultView view = new ResultView();
        SearchPresenter presenter = new SearchPresenter(view);

        presenter.search("小雅");
        waitFor(view.results, 1);
        List<SearchResult> found = view.results.get(0).matchmakerSearchInfos;
        assertEquals(1, found.size());
        assertEquals("红娘小雅", found.get(0).getNickname());
        // She is on air in a blind-date room, which the result opens.
        assertEquals(1, found.get(0).getLiveType());
        assertEquals(910001L, found.get(0).getAnchorId());
        assertEquals("小雅", api.received("live/entrance/matchmakerSearch.do").get(0).params.get("searchContent"));

        presenter.search("秋月");
        waitFor(view.results, 2);
        SearchResult offAir = view.results.get(1).matchmakerSearchInfos.get(0);
        assertEquals(0, offAir.getLiveType());
        assertEquals(3101L, offAir.getGroupId());

        presenter.search("没有这个人");
        waitFor(view.results, 3);
        assertTrue(view.results.get(2).matchmakerSearchInfos.isEmpty());
    }
}
