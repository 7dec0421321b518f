/*
 * Keeps row delegates keyed by view type, and picks the one that handles a given item, both to
 * choose a view type and to bind a holder.
 */
package com.dalvebex.android.common.framework.adapter.base;

import androidx.annotation.NonNull;
import androidx.collection.SparseArrayCompat;

public class ItemViewDelegateManager<T> {

    public SparseArrayCompat<ItemViewDelegate<T>> delegates = new SparseArrayCompat<>();

    public int getDelegateCount() {
        return delegates.size();
    }

    public ItemViewDelegateManager<T> addDelegate(ItemViewDelegate<T> delegate) {
        // The key is the count before insertion, so delegates get 0, 1, 2 in order. A null
        // delegate is skipped and uses up no key.
        int viewType = delegates.size();
        if (delegate != null) {
            delegates.put(viewType, delegate);
        }
        return this;
    }

    public int getItemViewType(T data, int position) {
        int delegatesCount = delegates.size();
        // Scans from the most recently added delegate down, so if two match, the later one's key
        // is returned; if none matches, it throws.
        for (int i = delegatesCount - 1; i >= 0; i--) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(data, position)) {
                return delegates.keyAt(i);
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegate added that matches position=" + position + " in data source");
    }

    public void convert(@NonNull ViewHolder holder, @NonNull T item, int position) {
        int delegatesCount = delegates.size();
        // Scans in insertion order and binds with the first match only.
        for (int i = 0; i < delegatesCount; i++) {
            ItemViewDelegate<T> delegate = delegates.valueAt(i);
            if (delegate.isForViewType(item, position)) {
                delegate.convert(holder, item, position);
                return;
            }
        }
        throw new IllegalArgumentException("No ItemViewDelegateManager added that matches position=" + position + " in data source");
    }

    public ItemViewDelegate getDelegate(int viewType) {
        return delegates.get(viewType);
    }

}
