/*
 * Adds spacing only to items whose view tag is a MoreRecommendBean, measuring positions from the
 * start of that section in GuessLikeAdapter. Outer sides of the section get the edge values and
 * inner sides get half the spacing, so neighbours add up to one full spacing. The adapter must be
 * a GuessLikeAdapter, because it is cast to one. The layout manager should be a GridLayoutManager
 * or StaggeredGridLayoutManager so that the span count is known. All four edges start at spacing,
 * and only the bottom edge can be changed later, through setBottomSpacing.
 */
package com.dalvebex.android.ui.guess_like

import android.graphics.Rect
import android.view.View
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager

/**
 *  猜你喜欢更多推荐space decoration
 */
class GridSpaceDecoration(private var spacing: Int) : RecyclerView.ItemDecoration() {

    private var leftEdge = spacing

    private var topEdge = spacing

    private var rightEdge = spacing

    private var bottomEdge = spacing

    /**
     * Returns this so it can be chained where the decoration is built.
     */
    fun setBottomSpacing(bottomSpacing: Int): GridSpaceDecoration {
        bottomEdge = bottomSpacing
        return this
    }

    private fun isLastInRow(viewPosition: Int, spanCount: Int): Boolean {
        // With spanCount 3, positions 2, 5 and 8 are last in their rows.
        return (viewPosition + 1) % spanCount == 0
    }

    override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
        super.getItemOffsets(outRect, view, parent, state)
        // Items with other tags keep the empty rect set by the default implementation.
        if (view.tag is MoreRecommendBean) {
            val moreRecommendIndex = (parent.adapter as GuessLikeAdapter).findMoreRecommendIndex()
            val moreRecommendCount = (parent.adapter as GuessLikeAdapter).getMoreRecommendCount()
            // Gives the position within the section. For example, a section starting at adapter
            // index 5 puts the view at index 7 at position 2.
            val viewPosition = parent.getChildAdapterPosition(view) - moreRecommendIndex
            val spanCount = getSpanCount(parent)

            // Inner sides get half spacing so neighbours add up to a full spacing. With spanCount
            // 1 this branch always wins, and an item that is also last in its row gets rightEdge.
            if (isFirstInRow(viewPosition, spanCount)) {
                outRect.left = leftEdge
                outRect.right = if (isLastInRow(viewPosition, spanCount)) rightEdge else spacing / 2
            } else if (isLastInRow(viewPosition, spanCount)) {
                outRect.left = spacing / 2
                outRect.right = rightEdge
            } else {
                outRect.left = spacing / 2
                outRect.right = spacing / 2
            }
            // 第一行
            if (isWithinRange(viewPosition, spanCount)) {
                outRect.top = topEdge
                outRect.bottom = if (isInLastRow(viewPosition, spanCount, moreRecommendCount)) bottomEdge else spacing / 2
            } else if (isInLastRow(viewPosition, spanCount, moreRecommendCount)) {
                outRect.top = spacing / 2
                outRect.bottom = bottomEdge
            } else {
                outRect.top = spacing / 2
                outRect.bottom = spacing / 2
            }
        }
    }

    /**
     * 计算是否在MoreRecommendBean item条目内容上 最后一排
     */
    private fun isInLastRow(viewPosition: Int, spanCount: Int, moreRecommendCount: Int): Boolean {
        val mod = moreRecommendCount % spanCount
        // With 7 items and 2 spans, mod is 1, so position 6 and above form the last row. With 6
        // items and 2 spans, mod is 0, so positions 4 and above do.
        return viewPosition >= moreRecommendCount - if (mod != 0) mod else spanCount
    }

    /**
     * 是否是当前行第一个item
     */
    private fun isFirstInRow(viewPosition: Int, spanCount: Int): Boolean {
        // With spanCount 3, positions 0, 3 and 6 start their rows.
        return viewPosition % spanCount == 0
    }

    /**
     * 每行的条目数
     */
    private fun getSpanCount(parent: RecyclerView): Int {
        val layoutManager = parent.layoutManager
        // Stays -1 for any other layout manager.
        var spanCount = -1
        if (layoutManager is GridLayoutManager) {
            spanCount = layoutManager.spanCount
        } else if (layoutManager is StaggeredGridLayoutManager) {
            spanCount = layoutManager.spanCount
        }
        return spanCount
    }

    /**
     * 第一行
     */
    private fun isWithinRange(viewPosition: Int, spanCount: Int): Boolean {
        // Positions 0 to spanCount-1. This is checked before the last-row test, so a single row
        // gets topEdge at the top and bottomEdge at the bottom.
        return viewPosition in 0..(spanCount - 1)
    }
}
