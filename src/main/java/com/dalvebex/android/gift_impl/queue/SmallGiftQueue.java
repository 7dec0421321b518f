/*
 * Queues small gift effects on the main looper and feeds them into a SmallGiftLayout, which shows
 * them in seats. enqueue first looks for an entry to merge into, searching the layout and then the
 * queue. A merge updates the combo count; otherwise the entry is sorted into the queue, and
 * processNext dispatches it when a seat is free. A local, non-special gift that finds no free seat
 * instead replaces the last dispatched entry at once. refreshWidget frees a seat and dispatches
 * the next entry.
 */
package com.dalvebex.android.gift_impl.queue;

import android.os.Looper;

import com.dalvebex.android.gift_impl.util.GiftUtils;
import com.dalvebex.android.gift_impl.widget.GiftCountWidget;
import com.dalvebex.android.gift_impl.widget.SmallGiftLayout;
import com.talreren.gift.queue.ObjectQueue;

/**
 * 礼物队列线
 * <p>
 * 将拦截、排队 统一判定规则
 */
public class SmallGiftQueue extends ObjectQueue<GiftEffectParams> {
    // 抽象持有
    public SmallGiftLayout layout;

    /**
     * Last params handed to the layout by onDispatch or showInLayout; showInLayout uses it as the entry being
     * replaced.
     */
    public GiftEffectParams pendingParams;

    public SmallGiftQueue(SmallGiftLayout layout) {
        super(Looper.getMainLooper());
        this.layout = layout;
        // Gives the layout a reference back to this queue.
        layout.setSmallGiftQueue(this);
    }

    @Override
    public void onDuplicate(GiftEffectParams params) {
        if (layout != null) {
            layout.removeGift(params);
        }
    }

    /**
     * 礼物没有“过期”失效说吧
     */
    @Override
    public void onExpired(GiftEffectParams params) {

    }

    public final void showInLayout(GiftEffectParams params) {
        if (layout != null) {
            layout.replaceGift(params, pendingParams);
            // The displaced entry goes back into the queue only if it came from another user; a
            // displaced local entry is dropped.
            if (!pendingParams.isLocal) {
                addSorted(pendingParams);
            }
            pendingParams = params;
        }
    }

    @Override
    public void replace(GiftEffectParams existing, GiftEffectParams pending) {

        // 没有批次id时累加数量，否则取两者中较大的连击数
        if (existing.sessionId == 0) {
            // For example, with no batch id, comboCount 3 plus count 1 gives 4; with a batch id, 5
            // against 4 keeps 5.
            existing.comboCount += pending.count;//increment
        } else {
            existing.comboCount = Math.max(existing.comboCount, pending.comboCount);//update
        }
        existing.updateTime = System.currentTimeMillis();//update
    }

    @Override
    public void onDispatch(GiftEffectParams params) {
        // Recorded before the gift is added, so that showInLayout later knows which entry it
        // displaces.
        pendingParams = params;
        layout.addGift(this, params);
    }

    @Override
    public GiftEffectParams findExisting(GiftEffectParams pending) {
        // Non-combo gifts are never merged, so each one is queued on its own.
        if (!GiftUtils.isComboGift(pending.gift)) {//只有多送数字才拦截，其他礼物排队播放
            return null;
        }
        //查找同款礼物
        if (layout != null) {
            GiftEffectParams params = layout.findGiftEffectParams(pending);
            if (params != null) {
                return params;
            }
        }
        //点位中没有时，交由队列查找
        return findEqual(pending);
    }

    @Override
    public boolean canDispatch(GiftEffectParams params) {
        return layout != null && layout.hasFreeSeat();
    }


    /**
     * Returns 0 when the queue is destroyed, 1 when the entry is queued, 2 when it is merged into
     * an existing entry, and 3 when it is shown at once in place of the last dispatched entry.
     */
    public synchronized int enqueue(GiftEffectParams pending) {
        if (isDestroyed()) {
            return 0;
        }

        GiftEffectParams existing = findExisting(pending);
        if (existing == null) {
            // Only local, non-special gifts may skip the queue when every seat is taken; all
            // others wait.
            if (!canDispatch(pending) && pending.isLocal && !pending.isSpecial) {//没有空闲点位
                showInLayout(pending);
                return 3;
            }
            addSorted(pending);
            processNext();
            return 1;
        } else {
            replace(existing, pending);
            // The merged existing entry, not the new one, is passed on with message code 2.
            this.sendMessage(2, existing);
            return 2;
        }
    }

    /**
     * 礼物消失，空出点位
     */
    public void refreshWidget(GiftCountWidget widget) {
        if (layout != null) {
            // Passes whether the queue has nothing left, then tries to fill the freed seat.
            layout.removeWidget(widget, !hasPending());
            processNext();
        }
    }

}
