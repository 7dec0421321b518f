package com.dalvebex.android.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.dalvebex.android.StartProgram;
import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.message.contract.IMessageContract;
import com.dalvebex.android.message.contract.MessagePresenter;
import com.dalvebex.android.message.model.bean.ApplyToMyFriendMessage;
import com.dalvebex.android.message.model.bean.IMessage;
import com.dalvebex.android.message.model.bean.MyGoodFriendMessage;
import com.dalvebex.android.message.model.bean.RecentVistorMessage;
import com.dalvebex.android.message.model.bean.RecentVistorMessageVO;
import com.dalvebex.android.stubserver.ApiStandIn;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Friend requests (job 44) and recent visitors (job 45) through message's MessagePresenter against
 * the API stand-in: a request to the signed-in user is listed, agreeing to it (through the message
 * provider) makes the two friends, and the visitors of the user are listed.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class FriendRequestsAndVisitorsTest {

    static ApiStandIn api;

    @BeforeClass
    public static void startServer() throws Exception {
        api = ApiStandIn.start();
    }

    /**
     * What the presenter tells the friend-request, friend and visitor screens. Like the app's
     * screens it is its own lifecycle (the presenter binds its requests to the view).
     */
    static class Screen implements IMessageContract.IApplyToMyFriendMessageView,
            IMessageContract.IMyGoodFriendMessageView, IMessageContract.IRecentVisitorMessageView,
            LifecycleProvider<Object> {
        final List<Object> events = new CopyOnWriteArrayList<>();
        final List<IMessage> rows = new ArrayList<>();
        final BehaviorSubject<Object> lifecycle = BehaviorSubject.create();

        @Override public LifecycleProvider getLifecycleProvider() { return this; }
        @Override public Observable<Object> lifecycle() { return lifecycle; }
        @Override public <T> LifecycleTransformer<T> bindUntilEvent(Object event) { return RxLifecycle.bindUntilEvent(lifecycle, event); }
        @Override public <T> LifecycleTransformer<T> bindToLifecycle() { return RxLifecycle.bind(lifecycle); }
        @Override public void onFriendApplyLoaded(boolean isRefresh, List<? extends IMessage> list, boolean isLastPage) {
            rows.addAll(list);
            events.add("requests");
        }
        @Override public void onFriendApplyEmpty() { events.add("agreed"); }
        @Override public void onGoodFriendsLoaded(boolean isRefresh, List<? extends IMessage> list, long totalCount, boolean isLastPage) {
            rows.addAll(list);
            events.add("friends");
        }
        @Override public void onVisitorsLoaded(boolean isRefresh, RecentVistorMessageVO vistorMessage, boolean isLastPage) {
            rows.addAll(vistorMessage.getList());
            events.add("visitors");
        }
        @Override public void showVisitorError(String error) { events.add("visitor error " + error); }
        @Override public void onError(String error) { events.add("error " + error); }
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
    public void aFriendRequestIsListedAndAgreeingMakesBothFriends() throws Exception {
        StartProgram.giveToken(api, "msg-b-friends-1001", "1001");
        Screen screen = new Screen();
        MessagePresenter presenter = new MessagePresenter();
        presenter.attachView(screen);

        presenter.getListFriendApply(1, 20, 2);
        waitFor(screen.events, 1);
        assertEquals("requests", screen.events.get(0));
        ApplyToMyFriendMessage request = (ApplyToMyFriendMessage) screen.rows.get(0);
        assertEquals(1004L, request.getUserId());
        assertEquals("晓晓", request.getNickname());

        presenter.friendApply(request, 3);
        waitFor(screen.events, 2);
        assertEquals("agreed", screen.events.get(1));
        assertTrue(request.isAgree());
        assertEquals("1004", api.received("relationship/friendApply.do").get(0).params.get("objId"));

        screen.rows.clear();
        presenter.getMyGoodFriendMessage(1, 20, 1);
        waitFor(screen.events, 3);
        assertEquals("friends", screen.events.get(2));
        assertEquals(1004L, ((MyGoodFriendMessage) screen.rows.get(0)).getUserId());
    }

    @Test
    public void theVisitorsOfTheUserAreListed() throws Exception {
        StartProgram.giveToken(api, "msg-b-visitors-1001", "1001");
        Screen screen = new Screen();
        MessagePresenter presenter = new MessagePresenter();
        presenter.attachView(screen);

        presenter.getRecentVisitorMessage(1, 20, 2);
        waitFor(screen.events, 1);
        assertEquals("visitors", screen.events.get(0));
        assertEquals(2, screen.rows.size());
        RecentVistorMessage first = (RecentVistorMessage) screen.rows.get(0);
        assertEquals(1003L, first.getUserId());
        assertEquals("阿杰", first.getNickname());
        assertEquals("10分钟前", first.getTimeDesc());
    }
}
