/*
 * Callback that receives an animation type code and the non-null parameters of the effect it
 * concerns.
 */
package com.dalvebex.android.gift_impl.widget;

import com.dalvebex.android.gift_impl.queue.GiftEffectParams;

import org.jetbrains.annotations.NotNull;

public interface EffectListener {
    void onEffect(int animationType, @NotNull GiftEffectParams animationParams);
}
