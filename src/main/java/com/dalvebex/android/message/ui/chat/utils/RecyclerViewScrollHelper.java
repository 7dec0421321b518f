/*
 * Scrolls a RecyclerView so that a chosen adapter position ends up aligned with the top of the
 * list. A target that is already visible is moved up by its child's top offset. Otherwise the
 * platform scroll brings it into view, and pendingScroll plus targetPosition hand the final
 * alignment to the attached scroll listener, which acts once and clears the flag. scrollToPosition
 * is the entry point that sets targetPosition, and release detaches the listener.
 */
package com.dalvebex.android.message.ui.chat.utils;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.talreren.log.LogUtils;

/**
 * 支持 RecyclerView 精确滑动到指定position滑动到头部或移动指定距离
 */

public class RecyclerViewScrollHelper
{
    public boolean pendingScroll = false;
    public int targetPosition = 0;
    public RecyclerView recyclerView;
    public RecyclerScrollListener scrollListener;
    public LinearLayoutManager layoutManager;

    public RecyclerViewScrollHelper(@NonNull RecyclerView recyclerView)
    {
        this.recyclerView = recyclerView;
        scrollListener = new RecyclerScrollListener();
        this.recyclerView.addOnScrollListener(scrollListener);
        // The list must already have a LinearLayoutManager at this point; it is read once here and
        // used for every position lookup.
        layoutManager = (LinearLayoutManager) this.recyclerView.getLayoutManager();
    }

    public class RecyclerScrollListener extends RecyclerView.OnScrollListener
    {
        // 滚动停止后，将目标 item 平滑滚动到顶部
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState)
        {
            super.onScrollStateChanged(recyclerView, newState);
            if (pendingScroll && newState == RecyclerView.SCROLL_STATE_IDLE)
            {
                pendingScroll = false;
                // The target's child index is its distance from the first visible position. If it
                // falls outside the laid-out children, nothing moves and the flag stays cleared,
                // so there is no second attempt.
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < RecyclerViewScrollHelper.this.recyclerView
                        .getChildCount())
                {
                    int top = RecyclerViewScrollHelper.this.recyclerView
                            .getChildAt(n).getTop();
                    RecyclerViewScrollHelper.this.recyclerView.smoothScrollBy(0, top);
                }
            }
        }

        // 滚动后，将目标 item 滚动到顶部
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy)
        {
            super.onScrolled(recyclerView, dx, dy);
            if (pendingScroll && recyclerView.getScrollState() == RecyclerView.SCROLL_STATE_IDLE)
            {
                // While the list is still settling, the idle callback does the alignment instead.
                // The scrollBy below re-enters onScrolled with the flag already cleared.
                pendingScroll = false;
                int n = targetPosition - layoutManager.findFirstVisibleItemPosition();
                if (n >= 0 && n < RecyclerViewScrollHelper.this.recyclerView
                        .getChildCount())
                {
                    int top = RecyclerViewScrollHelper.this.recyclerView
                            .getChildAt(n).getTop();
                    RecyclerViewScrollHelper.this.recyclerView.scrollBy(0, top);
                }
            }
        }
    }

    /**
     * 平滑滚动到指定位置
     */
    public final void smoothScrollToPosition(int position)
    {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        // A target at or above the first visible item is left to the platform scroll, including a
        // first item that is only partly visible.
        if (position <= firstItem)
        {
            recyclerView.smoothScrollToPosition(position);
        } else if (position <= lastItem)
        {
            // Example: first visible 10 and last 15 with target 12 give child 2. If its top is 300
            // px, scrolling by 300 brings it to the top.
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.smoothScrollBy(0, top);
        } else
        {
            // The platform scroll only brings a lower item into view, so the listener finishes the
            // alignment once scrolling goes idle.
            recyclerView.smoothScrollToPosition(position);
            pendingScroll = true;
        }
    }

    /**
     * 滚动到指定位置
     */
    public void scrollToPosition(int position, boolean isSmoothScroll)
    {
        if (position < 0)
        {
            LogUtils.info("ScrollHelper", "position is invalidate");
        } else
        {
            // targetPosition is stored before scrolling because the listener reads it. Stopping a
            // running fling keeps it from carrying the list past the target. Negative positions
            // are only logged and change nothing.
            targetPosition = position;
            recyclerView.stopScroll();
            if (isSmoothScroll)
            {
                smoothScrollToPosition(position);
            } else
            {
                instantScrollToPosition(position);
            }
        }
    }

    /**
     * 滚动到指定位置
     */
    public final void instantScrollToPosition(int position)
    {
        int firstItem = layoutManager.findFirstVisibleItemPosition();
        int lastItem = layoutManager.findLastVisibleItemPosition();
        if (position <= firstItem)
        {
            recyclerView.scrollToPosition(position);
        } else if (position <= lastItem)
        {
            int top = recyclerView.getChildAt(position - firstItem).getTop();
            recyclerView.scrollBy(0, top);
        } else
        {
            // An instant jump sets no scroll state. onScrolled, which RecyclerView also calls
            // after a layout pass, sees the idle state and performs the alignment.
            recyclerView.scrollToPosition(position);
            pendingScroll = true;
        }

    }

    /**
     * 不使用RecyclerViewScrollHelper，解绑监听器
     */
    public void release()
    {
        // Once the listener is detached, any pending alignment never runs.
        recyclerView.removeOnScrollListener(scrollListener);
        scrollListener = null;
    }
}
