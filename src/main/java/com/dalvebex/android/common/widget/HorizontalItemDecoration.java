package com.dalvebex.android.common.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lcodecore.tkrefreshlayout.utils.DensityUtil;

/**
 * 横向RecyclerView的Item 修饰
 */
public class HorizontalItemDecoration extends RecyclerView.ItemDecoration {

    /**
     * Values are in pixels and used as given.
     */
    public int leftSpace, topSpace, bottomSpace;

    public HorizontalItemDecoration(int leftSpace, int topSpace, int bottomSpace) {
        this.leftSpace = leftSpace;
        this.topSpace = topSpace;
        this.bottomSpace = bottomSpace;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A layout manager of another type throws ClassCastException here.
        LinearLayoutManager linearLayoutManager = (LinearLayoutManager) parent.getLayoutManager();
        // Outside this branch outRect is not written.
        if (linearLayoutManager.P() == LinearLayoutManager.HORIZONTAL) {
            outRect.top = topSpace;
            outRect.bottom = bottomSpace;
            if (parent.e(view) == 0) {
                outRect.left = DensityUtil.a(view.getContext(), 15);
            } else {
                outRect.left = leftSpace;
            }
            if (parent.e(view) == (linearLayoutManager.k() - 1)) {
                outRect.right = DensityUtil.a(view.getContext(), 15);
            } else {
                outRect.right = 0;
            }
        }
    }
}
