/*
 * Looks up a seat for one gift effect's parameters. The result is nullable, so callers must check
 * it before use.
 */
package com.dalvebex.android.gift_impl.util;

import com.dalvebex.android.gift_impl.queue.GiftEffectParams;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public interface SeatFinder {
    @Nullable
    GiftSeat findSeat(@NotNull GiftEffectParams giftEffectParams);
}
