/*
 * Adds spacing around items in a list laid out by a horizontal LinearLayoutManager. Top and bottom
 * are constant, 15dp goes before the first item and after the last, and leftSpace goes before
 * every other item.
 */
package com.dalvebex.android.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talreren.base.util.DensityUtils;

/**
 * 横向RecyclerView的Item 修饰
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Pixel values, used as given.
     */
    public int leftSpace, topSpace, bottomSpace;

    public HorizontalItemDecoration(int leftSpace, int topSpace, int bottomSpace) {
        this.leftSpace = leftSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // The cast requires a LinearLayoutManager; with vertical orientation outRect is left
        // untouched.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        if (linearLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
            outRect.top = topSpace;
            outRect.bottom = bottomSpace;
            // Example with three items and leftSpace 10: item 0 gets left 15dp and right 0, item 1
            // gets left 10 and right 0, item 2 gets left 10 and right 15dp.
            if (parent.getChildAdapterPosition(view) == 0) {
                outRect.left = DensityUtils.dp2px(view.getContext(), 15);
            } else {
                outRect.left = leftSpace;
            }
            if (parent.getChildAdapterPosition(view) == (linearLayoutManager.getItemCount() - 1)) {
                outRect.right = DensityUtils.dp2px(view.getContext(), 15);
            } else {
                outRect.right = 0;
            }
        }
    }
}
