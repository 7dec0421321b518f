package com.dalvebex.android.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.widget.recycler_view.SwipeRecyclerView;
import com.dalvebex.android.message.ui.message.entity.MessageEntity;
import com.dalvebex.android.message.ui.praise.contract.IPraiseListContract;
import com.dalvebex.android.message.ui.praise.model.PraiseListModel;
import com.dalvebex.android.message.ui.praise.presenter.PraiseListPresenter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.google.gson.JsonElement;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;

import org.jetbrains.annotations.NotNull;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * Job 46: the "whom I like" list asks the server for its own list type, and liking someone from it
 * reaches the server and turns the row's button into "send a message".
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class PraiseListPresenterTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static class PraiseView extends MessageListPresenterTest.ListView implements IPraiseListContract.IView {
        @Override public void showPraiseMessage(@NotNull MessageEntity messageEntity) { events.add("praised " + messageEntity.objectId); }
    }

    @Test
    public void likingFromTheILikeListReachesTheServer() throws Exception {
        ApiStandIn api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        StartProgram.giveToken(api, "praise-list-token", "1001");
        PraiseView view = new PraiseView();
        PraiseListPresenter presenter = new PraiseListPresenter(view,
                new SwipeRecyclerView(RuntimeEnvironment.getApplication()),
                new PraiseListModel(false, MessageListPresenterTest.LIFECYCLE), false);

        presenter.refresh();
        MessageListPresenterTest.waitFor(view.events, "page");
        List<ApiStandIn.Call> calls = api.received("message/list.do");
        assertEquals("3", calls.get(calls.size() - 1).params.get("type"));

        MessageEntity row = presenter.getItems().get(0);
        presenter.praise(row);
        MessageListPresenterTest.waitFor(view.events, "praised " + row.objectId);
        assertTrue(row.__isShowSendMessageIcon);
        boolean kept = false;
        for (JsonElement praise : api.table("praises").getAsJsonArray()) {
            kept |= praise.getAsJsonObject().get("to").getAsString().equals(String.valueOf(row.objectId));
        }
        assertTrue(kept);
    }
}
