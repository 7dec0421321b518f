/*
 * Base grid adapter over a gift list and a column count, both fixed in the constructor. It holds
 * the selected gift and a selection listener for subclasses that bind the items. A null list gives
 * a count of zero.
 */
package com.talreren.gift.panel;

import android.widget.BaseAdapter;

import com.talreren.gift.IGift;

import java.util.List;

import org.jetbrains.annotations.Nullable;

public abstract class AbsGiftGridAdapter<G extends IGift> extends BaseAdapter {

    @Nullable
    public final List<G> gifts;
    public final int columnCount;
    @Nullable
    public OnGiftSelectedListener<G> onGiftSelectedListener;
    @Nullable
    public G selectedGift;

    public AbsGiftGridAdapter(@Nullable List<? extends G> gifts, int columnCount) {
        this.gifts = (List<G>) gifts;
        this.columnCount = columnCount;
    }

    /**
     * Unlike clearSelection, this does not notify the grid, so callers must refresh the views
     * themselves.
     */
    public final void setSelectedGift(@Nullable G selectedGift) {
        this.selectedGift = selectedGift;
    }

    public final int getColumnCount() {
        return columnCount;
    }

    @Nullable
    public final List<G> getGifts() {
        return gifts;
    }

    @Nullable
    public final OnGiftSelectedListener<G> getOnGiftSelectedListener() {
        return onGiftSelectedListener;
    }

    @Nullable
    public final G getSelectedGift() {
        return selectedGift;
    }

    @Override
    public int getCount() {
        return gifts != null ? gifts.size() : 0;
    }

    public final void setOnGiftSelectedListener(@Nullable OnGiftSelectedListener<G> onGiftSelectedListener) {
        this.onGiftSelectedListener = onGiftSelectedListener;
    }

    /**
     * Notifies the grid so that items drawn as selected are bound again.
     */
    public final void clearSelection() {
        selectedGift = null;
        notifyDataSetChanged();
    }

}
