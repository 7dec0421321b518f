/*
 * Holds one optional EffectPlayListener for effect helpers; each setListener call replaces it, and
 * null is allowed.
 */
package com.talreren.gift.effect;

import org.jetbrains.annotations.Nullable;

public class BaseEffectHelper {

    @Nullable
    public EffectPlayListener listener;

    @Nullable
    public final EffectPlayListener getListener() {
        return listener;
    }

    public final void setListener(@Nullable EffectPlayListener listener) {
        this.listener = listener;
    }
}
