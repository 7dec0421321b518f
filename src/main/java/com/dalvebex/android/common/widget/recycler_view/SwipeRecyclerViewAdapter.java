/*
 * Adapter that takes its whole item list from updateItems and redraws every row; a null list shows
 * no rows.
 */
package com.dalvebex.android.common.widget.recycler_view;

import androidx.recyclerview.widget.RecyclerView;

import com.dalvebex.android.common.widget.recycler_view.base.ISwipeAdapter;

import java.util.List;

public abstract class SwipeRecyclerViewAdapter<E, T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> implements ISwipeAdapter<E> {

    public List<E> items;

    @Override
    public void updateItems(List<E> items) {
        // Keeps the given reference, so later changes to that list appear after the next notify.
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    public List<E> getItems() {
        return items;
    }
}
