/*
 * Base for loaders that fetch a gift list in load(). Results go to the single callback held here,
 * which can be replaced or cleared.
 */
package com.talreren.gift.loader;

import org.jetbrains.annotations.Nullable;

public abstract class GiftListLoader<GiftList> {

    @Nullable
    public Callback<GiftList> callback;

    public final void setCallback(@Nullable Callback<GiftList> callback) {
        this.callback = callback;
    }

    @Nullable
    public final Callback<GiftList> getCallback() {
        return callback;
    }

    public final void clearCallback() {
        this.callback = null;
    }

    public abstract void load();

    public interface Callback<GiftList> {

        void onLoaded(GiftList list);

        void onLoadFailed();
    }
}
