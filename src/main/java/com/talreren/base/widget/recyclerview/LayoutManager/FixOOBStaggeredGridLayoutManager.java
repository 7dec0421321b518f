package com.talreren.base.widget.recyclerview.LayoutManager;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

/**
 * StaggeredGridLayoutManager that drops a layout pass failing with IndexOutOfBoundsException
 * (data changed without a notify call) instead of crashing.
 */
public class FixOOBStaggeredGridLayoutManager extends StaggeredGridLayoutManager {

    public FixOOBStaggeredGridLayoutManager(int spanCount, int orientation) {
        super(spanCount, orientation);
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
