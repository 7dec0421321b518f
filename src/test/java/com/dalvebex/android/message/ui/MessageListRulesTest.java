package com.dalvebex.android.message.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.message.ui.message.entity.MessageEntity;
import com.dalvebex.android.message.ui.message.model.MessageListModel;
import com.trello.rxlifecycle3.LifecycleProvider;
import com.trello.rxlifecycle3.LifecycleTransformer;
import com.trello.rxlifecycle3.RxLifecycle;

import io.reactivex.Observable;
import io.reactivex.subjects.BehaviorSubject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The conversation list's order: system rows first, then the video-date row, the chats
 * newest first, the live header and the assistant last; live rows are never found as chats.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class MessageListRulesTest {

    /** A lifecycle that never ends, for the model's requests. */
    static final LifecycleProvider<Object> LIFECYCLE = new LifecycleProvider<Object>() {
        final BehaviorSubject<Object> events = BehaviorSubject.create();
        @Override public Observable<Object> lifecycle() { return events; }
        @Override public <T> LifecycleTransformer<T> bindUntilEvent(Object event) { return RxLifecycle.bindUntilEvent(events, event); }
        @Override public <T> LifecycleTransformer<T> bindToLifecycle() { return RxLifecycle.bind(events); }
    };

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
        assertEquals(Arrays.asList(3L, 5L, 2L, 4L, 6L, 1L), order);
        assertTrue(model.findByObjectId(3) == null);
    }
}
