package com.dalvebex.android.ui.guess_like;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalvebex.android.R;
import com.dalvebex.android.StartProgram;
import com.talreren.base.widget.recyclerview.DragRecyclerView;
import com.dalvebex.android.common.view.CommonView;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.junit.BeforeClass;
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
 * Job 16: guess-you-like rooms through the app's presenter: the rooms of anchors one follows come
 * as concerns, the others as more recommended rooms.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class GuessLikeTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    @Test
    public void followedAnchorsRoomsAreConcernsOthersAreRecommended() throws Exception {
        ApiStandIn api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "guess-token", "20001");
        List<FloatGuessV2Entity<GuessLikeEntity>> answers = new CopyOnWriteArrayList<>();
        CommonView<FloatGuessV2Entity<GuessLikeEntity>> view = new CommonView<FloatGuessV2Entity<GuessLikeEntity>>() {
            @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
            @Override public LifecycleProvider getLifecycleProvider() { return null; }
            @Override public void onDataLoaded(FloatGuessV2Entity<GuessLikeEntity> data) { answers.add(data); }
            @Override public void onDataFailed(String errorCode, String errorMessage) { }
        };
        new GuessLikePresenter(view).loadGuessLike(true);
        long end = System.currentTimeMillis() + 10_000;
        while (answers.isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        FloatGuessV2Entity<GuessLikeEntity> answer = answers.get(0);
        assertEquals(1, answer.getConcerns().size());
        assertEquals("红娘小美", answer.getConcerns().get(0).getNickName());
        assertEquals(30002L, answer.getMoreRecommends().get(0).getAnchorId());
        assertEquals("true", api.received("live/entrance/guessLike.do").get(0).params.get("forceRefresh"));
        assertTrue(answer.getMoreRecommends().get(0).getViewType() == 12);
    }

    @Test
    public void screenListsConcernsThenTitleRecommendationsAndFooter() throws Exception {
        ApiStandIn api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "guess-screen-token", "20001");
        LiveGuessLikeActivity activity = Robolectric.buildActivity(LiveGuessLikeActivity.class).setup().get();
        DragRecyclerView list = activity.findViewById(R.id.rv_list);
        GuessLikeAdapter adapter = (GuessLikeAdapter) list.getRecyclerView().getAdapter();
        long end = System.currentTimeMillis() + 10_000;
        while (adapter.getItems().isEmpty() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        List<BaseViewType> rows = adapter.getItems();
        assertEquals(4, rows.size());
        assertEquals(30001L, ((GuessLikeEntity) rows.get(0)).getAnchorId());
        assertEquals(11, rows.get(1).getViewType());
        assertEquals(12, rows.get(2).getViewType());
        assertEquals(1, adapter.getMoreRecommendCount());
    }
}
