package com.dalvebex.android.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.eventbus.Events;
import com.dalvebex.android.common.framework.im.entity.chat.ChatMessageEntity;
import com.dalvebex.android.common.widget.recycler_view.SwipeRecyclerView;
import com.dalvebex.android.message.ui.message.contract.IMessageListContract;
import com.dalvebex.android.message.ui.message.entity.MessageEntity;
import com.dalvebex.android.message.ui.message.entity.UnreadCntEntity;
import com.dalvebex.android.message.ui.message.model.MessageListModel;
import com.dalvebex.android.message.ui.message.presenter.MessageListPresenter;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.talreren.network.ZANetwork;
import com.talreren.network.config.DefaultNetworkConfig;
import com.trello.rxlifecycle3.LifecycleProvider;

import org.greenrobot.eventbus.EventBus;
import org.junit.BeforeClass;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Job 39: the conversation list of the logged-in user comes from the API stand-in through the list's
 * presenter; a chat screen's last message moves its row, a deletion reaches the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessageListPresenterTest {

    /** The stand-in starts before the app does, so that the app's API host is the stand-in's. */
    @BeforeClass
    public static void startStandIn() throws Exception {
        com.dalvebex.android.stubserver.ApiStandIn.start();
    }

    static class ListView implements IMessageListContract.IView {
        final List<String> events = new CopyOnWriteArrayList<>();

        @Override public Context getContext() { return RuntimeEnvironment.getApplication(); }
        @Override public LifecycleProvider getLifecycleProvider() { return LIFECYCLE; }
        @Override public void onDataChanged() { events.add("page"); }
        @Override public void onLoadFinished() { events.add("changed"); }
        @Override public void removeMessage(long messageId) { events.add("removed " + messageId); }
        @Override public void showUnreadCount(UnreadCntEntity unreadCntEntity) { events.add("unread"); }
    }

    /** A lifecycle that never ends, for the model's requests. */
    static final LifecycleProvider LIFECYCLE = new LifecycleProvider() {
        final io.reactivex.subjects.BehaviorSubject<Object> events = io.reactivex.subjects.BehaviorSubject.create();
        @Override public io.reactivex.Observable lifecycle() { return events; }
        @Override public com.trello.rxlifecycle3.LifecycleTransformer bindUntilEvent(Object event) { return com.trello.rxlifecycle3.RxLifecycle.bindUntilEvent(events, event); }
        @Override public com.trello.rxlifecycle3.LifecycleTransformer bindToLifecycle() { return com.trello.rxlifecycle3.RxLifecycle.bind(events); }
    };

    ApiStandIn api;

    @Before
    public void setUp() throws Exception {
        api = ApiStandIn.start();
        ZANetwork.init(RuntimeEnvironment.getApplication(), new DefaultNetworkConfig());
        // the list listens to the IM manager, whose first use binds the app's IM service: the
        // binding is set up first, as the app's manifest would
        android.app.Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).setUnbindServiceCallsOnServiceDisconnected(false);
        android.content.Intent bind = new android.content.Intent(app, com.talreren.im.api.ZAIMService.class)
                .setAction("com.talreren.im.lib.action");
        com.talreren.im.api.ZAIMService service = org.robolectric.Robolectric.setupService(com.talreren.im.api.ZAIMService.class);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind,
                new android.content.ComponentName(app, com.talreren.im.api.ZAIMService.class), service.onBind(bind));
        StartProgram.giveToken(api, "message-list-token", "1001");
    }

    static void waitFor(List<String> events, String event) throws InterruptedException {
        long end = System.currentTimeMillis() + 10_000;
        while (!events.contains(event) && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    static List<String> names(List<MessageEntity> rows) {
        List<String> names = new ArrayList<>();
        for (MessageEntity row : rows) {
            names.add(row.nickname + ":" + row.lastContent);
        }
        return names;
    }

    @Test
    public void sessionsOfTheUserAreListedUpdatedAndDeleted() throws Exception {
        ListView view = new ListView();
        SwipeRecyclerView swipeView = new SwipeRecyclerView(RuntimeEnvironment.getApplication());
        MessageListModel model = new MessageListModel(LIFECYCLE);
        MessageListPresenter presenter = new MessageListPresenter(view, swipeView, model, 1, true);
        try {
            presenter.refresh();
            waitFor(view.events, "page");
            assertEquals(java.util.Arrays.asList("小雨:周末有空吗", "阿杰:你好"), names(presenter.getItems()));
            assertEquals("1", api.received("message/list.do").get(0).params.get("type"));

            // The chat with 阿杰 reports its last message: the row takes it and moves to the top.
            ChatMessageEntity last = new ChatMessageEntity();
            last.uid = 1003;
            last.mailType = 1;
            last.content = "明天见";
            last.timestamp = 1700000900000L;
            EventBus.getDefault().post(new Events.UpdateSessionLastMessageEvent(1003, last));
            waitFor(view.events, "changed");
            assertEquals("阿杰", presenter.getItems().get(0).nickname);
            assertEquals(1700000900000L, presenter.getItems().get(0).lastTimestamp);

            presenter.deleteMessage(1002);
            waitFor(view.events, "removed 1002");
            assertEquals(1, presenter.getItems().size());
            assertEquals("1002", api.received("message/delete.do").get(0).params.get("objectId"));
        } finally {
            presenter.onDetach();
        }
    }

    @Test
    public void rowsAreGroupedSystemFirstChatsNewestFirstAssistantLast() {
        MessageListModel model = new MessageListModel(LIFECYCLE);
        long[][] rows = {{-1, 1, 100}, {1, 2, 300}, {-3, 3, 0}, {6, 4, 200}, {10, 5, 50}, {-2, 6, 0}};
        for (long[] r : rows) {
            MessageEntity e = new MessageEntity();
            e.accountType = (int) r[0];
            e.objectId = r[1];
            e.lastTimestamp = r[2];
            model.dataList.add(e);
        }
        model.sortList();
        List<Long> order = new ArrayList<>();
        for (MessageEntity e : model.dataList) {
            order.add(e.objectId);
        }
        assertEquals(java.util.Arrays.asList(3L, 5L, 2L, 4L, 6L, 1L), order);
        assertTrue(model.findByObjectId(3) == null);
    }
}
