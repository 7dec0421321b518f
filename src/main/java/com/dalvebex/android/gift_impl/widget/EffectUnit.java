/*
 * Contract for a playable gift effect. play starts it, and the unit then reports its type, its
 * parameters and its run time.
 */
package com.dalvebex.android.gift_impl.widget;

import com.dalvebex.android.gift_impl.queue.GiftEffectParams;

public interface EffectUnit {

    long getDuration();

    int getUnitType();

    GiftEffectParams getGiftEffectParams();

    void play(EffectListener effectListener, GiftEffectParams giftEffectParams);
}
