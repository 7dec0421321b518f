package com.talreren.base.widget.recyclerview.LayoutManager;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * GridLayoutManager that drops a layout pass failing with IndexOutOfBoundsException (data changed
 * without a notify call) instead of crashing.
 */
public class FixOOBGridLayoutManager extends GridLayoutManager {

    public FixOOBGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            e.printStackTrace();
        }
    }
}
