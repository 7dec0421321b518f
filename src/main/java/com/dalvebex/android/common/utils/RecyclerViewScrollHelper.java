/*
 * Sorts a RecyclerView's scroll position into one of three int states and reports each result to
 * an optional CallBack. checkScrollState reads the first fully visible item: if it is item 0 the
 * state is 0; otherwise the first and last visible items decide between 2 (scrolled off the top
 * but still near it) and 1. Before a call, layoutManager must be set, and for a
 * StaggeredGridLayoutManager the three position arrays must already exist, because the finder
 * return values are ignored and indices 0 and 1 are read. Any manager that is not staggered is
 * cast to LinearLayoutManager. The two Runnables only forward to checkScrollState.
 */
package com.dalvebex.android.common.utils;

import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talreren.base.widget.recyclerview.xrecylerview.ArrowRefreshHeader;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class RecyclerViewScrollHelper {
    /**
     * Filled by the staggered finders with one entry per span; only the first two entries are
     * read.
     */
    public int[] startPositions;
    public int[] firstVisiblePositions;
    public int[] lastVisiblePositions;
    /**
     * Must be a StaggeredGridLayoutManager or a LinearLayoutManager (or a subclass); any other
     * type fails the cast in checkScrollState.
     */
    public RecyclerView.LayoutManager layoutManager;
    /**
     * Last computed state: 0, 1 or 2. Every call overwrites it and reports it, even when the value
     * is unchanged.
     */
    public int scrollState;
    public CallBack callBack;

    public void checkScrollState() {
        boolean isBottom;
        int firstVisiblePosition;
        int minFirstVisiblePosition;
        int maxLastVisiblePosition;
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(startPositions);
            // Takes the smaller of the first two spans. For example [3, 2] gives 2. Any spans past
            // the second are ignored.
            firstVisiblePosition = startPositions[0] < startPositions[1] ? startPositions[0] : startPositions[1];
            // With a refresh header as child 0, a value of 1 is lowered to 0 so the list still
            // counts as at the top.
            if (firstVisiblePosition == 1) {
                View headerView = layoutManager.getChildAt(0);
                if (headerView != null && headerView instanceof ArrowRefreshHeader) {
                    //当头部是正在刷新的时候，
                    firstVisiblePosition--;
                }
            }
        } else {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
        }
        // State 0 needs item 0 to be completely visible. When no item is completely visible, the
        // finder returns RecyclerView.NO_POSITION (-1), which falls through to the branch below.
        if (firstVisiblePosition == 0) {
            scrollState = 0;
            if (callBack != null) {
                callBack.onScrollStateChanged(scrollState);
            }
        } else {
            if (layoutManager instanceof StaggeredGridLayoutManager) {
                ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisiblePositions);
                minFirstVisiblePosition = firstVisiblePositions[0] < firstVisiblePositions[1] ? firstVisiblePositions[0] : firstVisiblePositions[1];
                ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastVisiblePositions);
                maxLastVisiblePosition = lastVisiblePositions[0] > lastVisiblePositions[1] ? lastVisiblePositions[0] : lastVisiblePositions[1];
                // For example, first visible [4, 5] and last visible [12, 13] give min 4 and max
                // 13, which is state 2. A last item of 20 or more gives state 1.
                isBottom = minFirstVisiblePosition > 0 && maxLastVisiblePosition < 20;
            } else {
                minFirstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
                maxLastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
                // The linear case uses tighter limits. For example, first 5 and last 9 give state
                // 2; first 2 gives state 1 whatever the last item is.
                isBottom = minFirstVisiblePosition >= 3 && maxLastVisiblePosition < 10;
            }
            if (isBottom) {
                scrollState = 2;
                if (callBack != null) {
                    callBack.onScrollStateChanged(scrollState);
                }
            } else {
                // Reached whenever item 0 is not fully visible and the range test above fails,
                // including lists scrolled far down.
                scrollState = 1;
                if (callBack != null) {
                    callBack.onScrollStateChanged(scrollState);
                }
            }
        }
    }

    public interface CallBack {
        //滚动状态改变的时候调用
        void onScrollStateChanged(int scrollState);
    }

    /**
     * Source retention means this empty annotation is dropped at compile time and adds no runtime
     * check.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface SCROLL_STATE {
    }

    /**
     * Lets a scroll check be posted, for example to a Handler or View. Set helper first, or run
     * throws a NullPointerException.
     */
    public static class CheckScrollStateRunnable implements Runnable {
        public RecyclerViewScrollHelper helper;

        @Override
        public void run() {
            this.helper.checkScrollState();
        }
    }

    /**
     * Same as CheckScrollStateRunnable: helper must be set before run.
     */
    public static class SecondCheckScrollStateRunnable implements Runnable {
        public RecyclerViewScrollHelper helper;

        @Override
        public void run() {
            this.helper.checkScrollState();
        }
    }
}
