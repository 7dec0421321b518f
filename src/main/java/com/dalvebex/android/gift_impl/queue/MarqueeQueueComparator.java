/*
 * Compares entries by a priority of 0 or 1, so the difference is always -1, 0 or 1 and cannot
 * overflow. Entries with equal priority compare as 0. Each entry needs a non-null gift, because
 * priorityOf reads gift.effect without a check.
 */
package com.dalvebex.android.gift_impl.queue;

import java.util.Comparator;

/**
 * 特效类型为 -2 的飞屏排在其他飞屏之前
 *
 */
public class MarqueeQueueComparator implements Comparator<GiftEffectParams> {


    @Override
    public int compare(GiftEffectParams lhs, GiftEffectParams rhs) {
        return priorityOf(lhs) - priorityOf(rhs);
    }

    public final int priorityOf(GiftEffectParams entry) {
        if (entry.gift.effect == -2) {
            return 0;
        }
        return 1;

    }
}
