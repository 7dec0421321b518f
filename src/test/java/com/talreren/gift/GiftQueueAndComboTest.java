package com.talreren.gift;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.talreren.gift.queue.ObjectQueue;
import com.talreren.gift.sender.AbsComboSender;
import com.talreren.gift.sender.SenderParams;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * The gift queue hands out gifts by priority (a later gift goes ahead of equal ones), merges a
 * repeated gift into the waiting one, and while paused keeps arrival order; the combo sender
 * batches taps of one combo gift into one send.
 */
@RunWith(RobolectricTestRunner.class)
public class GiftQueueAndComboTest {

    @Test
    public void queueDispatchesByPriorityWithLaterGiftsAheadOfEqualOnes() {
        GiftQueue queue = new GiftQueue();
        queue.offer(new Gift("c", 5));
        queue.offer(new Gift("a", 1));
        queue.offer(new Gift("b", 3));
        queue.offer(new Gift("d", 3));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("a1", "d1", "b1", "c1"), queue.dispatched);
    }

    @Test
    public void repeatedGiftIsMergedIntoTheWaitingOne() {
        GiftQueue queue = new GiftQueue();
        assertEquals(1, queue.offer(new Gift("rose", 1)));
        assertEquals(2, queue.offer(new Gift("rose", 1)));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.singletonList("rose2"), queue.dispatched);
        assertEquals(Collections.singletonList("rose2"), queue.duplicates);
    }

    @Test
    public void pausedQueueKeepsArrivalOrderAfterResume() {
        GiftQueue queue = new GiftQueue();
        queue.pause();
        queue.offer(new Gift("late", 5));
        queue.offer(new Gift("early", 1));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Collections.emptyList(), queue.dispatched);
        queue.resume();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("late1", "early1"), queue.dispatched);
    }

    @Test
    public void comboTapsAreSentAsOneBatchAtMaxCountOrTimeout() {
        ComboSender sender = new ComboSender();
        sender.setComboIndex(7);
        sender.updateGift(new Combo(true), "bob");
        sender.tick();
        sender.tick();
        sender.tick();
        assertEquals(Collections.singletonList("bob x3 #7"), sender.sent);

        sender.tick();
        sender.tick();
        assertEquals(1, sender.sent.size());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Arrays.asList("bob x3 #7", "bob x2 #7"), sender.sent);
    }

    @Test
    public void aBatchStartedAfterAFullOneIsNotCutShortByTheOldTimeout() {
        ComboSender sender = new ComboSender();
        sender.setComboIndex(7);
        sender.updateGift(new Combo(true), "bob");
        sender.tick();
        sender.tick();
        sender.tick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        sender.tick();
        sender.tick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        sender.tick();
        assertEquals(Arrays.asList("bob x3 #7", "bob x3 #7"), sender.sent);
    }

    @Test
    public void tapsOfAGiftThatCannotComboSendNothing() {
        ComboSender sender = new ComboSender();
        sender.updateGift(new Combo(false), "bob");
        sender.tick();
        sender.tick();
        sender.tick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        assertEquals(Collections.emptyList(), sender.sent);
    }

    static class Gift {
        final String name;
        final int priority;
        int count = 1;

        Gift(String name, int priority) {
            this.name = name;
            this.priority = priority;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof Gift && ((Gift) o).name.equals(name);
        }

        @Override
        public int hashCode() {
            return name.hashCode();
        }
    }

    static class GiftQueue extends ObjectQueue<Gift> {
        final List<String> dispatched = new ArrayList<>();
        final List<String> duplicates = new ArrayList<>();

        GiftQueue() {
            super(Looper.getMainLooper());
            setComparator(Comparator.comparingInt(g -> g.priority));
        }

        @Override public void onDispatch(Gift gift) { dispatched.add(gift.name + gift.count); }
        @Override public boolean canDispatch(Gift gift) { return gift != null; }
        @Override public void onDuplicate(Gift gift) { duplicates.add(gift.name + gift.count); }
        @Override public void onExpired(Gift gift) { }
        @Override public Gift findExisting(Gift gift) { return findEqual(gift); }
        @Override public void replace(Gift existing, Gift gift) { existing.count += gift.count; }
    }

    static class Combo implements IGift {
        final boolean combo;

        Combo(boolean combo) {
            this.combo = combo;
        }

        @Override public int getValue() { return 10; }
        @Override public boolean isCombo() { return combo; }
        @Override public boolean isAvailable() { return true; }
    }

    static class ComboSender extends AbsComboSender<SenderParams, String, String> {
        final List<String> sent = new ArrayList<>();

        ComboSender() {
            super(3, 1000L);
        }

        @Override public SenderParams createParams(IGift gift) { return new SenderParams(gift); }
        @Override public void doSend(SenderParams params, String receiver) {
            sent.add(receiver + " x" + params.getCount() + " #" + params.getComboIndex());
        }
    }
}
