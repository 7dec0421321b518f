/*
 * Abstract loader whose subclasses implement load and report the resulting gift list, possibly
 * null, or a failure through the nullable Callback field.
 */
package com.talreren.gift.resource;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class GiftResourceLoader {

    public interface Callback {

        void onLoaded(@Nullable List<? extends GiftResource> gifts);

        /**
         * 失败回调
         */
        void onFailed();
    }

    @Nullable
    public Callback callback;

    public abstract void load();

    @Nullable
    public final Callback getCallback() {
        return this.callback;
    }

    public final void setCallback(@Nullable Callback callback) {
        this.callback = callback;
    }
}
