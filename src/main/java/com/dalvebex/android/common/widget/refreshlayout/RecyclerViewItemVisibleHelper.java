/*
 * Reports adapter positions that newly come into view in a RecyclerView once scrolling settles.
 * The constructor reads the layout manager once, sizes per-span arrays for a staggered grid, and
 * registers a scroll listener that calls dispatchByStrategy on SCROLL_STATE_IDLE while enabled is
 * true. dispatchByStrategy picks one of three range calculations, and each one hands a first/last
 * pair to notifyVisibleRange, which reports raw positions beyond lastFirstPos and lastLastPos and
 * then stores the pair. resetAndDispatch clears the stored bounds so the current range is reported
 * again.
 */
package com.dalvebex.android.common.widget.refreshlayout;

import android.view.View;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * RecyclerView子条目可见性监测辅助类
 */
public class RecyclerViewItemVisibleHelper {

    public RecyclerView recyclerView;

    /**
     * Read once in the constructor; the span arrays and the scroll listener depend on the manager
     * present at that time.
     */
    public RecyclerView.LayoutManager layoutManager;

    public boolean enabled = false;

    public OnItemVisibleListener listener;

    /**
     * The same list is handed to the listener on every report and is cleared at the start of each
     * notifyVisibleRange call, so a listener that keeps the reference sees its contents replaced.
     */
    public List<Integer> visiblePositions;

    /**
     * Raw bounds from the last range that reached notifyVisibleRange; -1 before the first pass and
     * again after resetAndDispatch.
     */
    public int lastFirstPos;
    public int lastLastPos;

    public int[] firstVisiblePositions, lastVisiblePositions;
    public int[] firstCompletelyVisiblePositions, lastCompletelyVisiblePositions;

    /**
     * Set only for a staggered grid; stays 0 otherwise.
     */
    public int spanCount;
    @VisibleStrategy
    public int visibleStrategy;

    public static final int VISIBLE_STRATEGY_ANY = 0;
    public static final int VISIBLE_STRATEGY_COMPLETE = 1;
    public static final int VISIBLE_STRATEGY_HALF = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VISIBLE_STRATEGY_ANY, VISIBLE_STRATEGY_COMPLETE, VISIBLE_STRATEGY_HALF})
    public @interface VisibleStrategy {
    }

    public RecyclerViewItemVisibleHelper(RecyclerView recyclerView) {
        visiblePositions = new ArrayList<>();
        lastFirstPos = -1;
        lastLastPos = -1;
        // The half-visibility check is the default; setVisibleStrategy changes it.
        visibleStrategy = VISIBLE_STRATEGY_HALF;
        this.recyclerView = recyclerView;
        this.layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            spanCount = ((StaggeredGridLayoutManager) layoutManager).getSpanCount();
            firstVisiblePositions = new int[spanCount];
            lastVisiblePositions = new int[spanCount];
            firstCompletelyVisiblePositions = new int[spanCount];
            lastCompletelyVisiblePositions = new int[spanCount];
        }
        registerScrollListener();
    }


    /**
     * Runs on the view's message queue rather than immediately, and ignores enabled. With both
     * bounds at -1, the end branch reports every position from 0 up to the last one; e.g. a
     * visible range 10..15 yields 0 through 15.
     */
    public void resetAndDispatch() {
        recyclerView.post(() -> {
            lastFirstPos = -1;
            lastLastPos = -1;
            dispatchByStrategy();
        });
    }

    public final void registerScrollListener() {
        // If the view had no layout manager at construction, no listener is added, and dispatch
        // then happens only through resetAndDispatch or direct calls.
        if (recyclerView == null || layoutManager == null) return;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Only the change to idle dispatches, so each time scrolling settles there is one
                // pass.
                if (enabled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                    dispatchByStrategy();
                }
            }
        });
    }

    public final void calculateVisibleRange() {
        int firstVisiblePosition = 0, lastVisiblePosition = 0;
        // GridLayoutManager extends LinearLayoutManager, so it is tested first; any other kind of
        // manager leaves both bounds at 0.
        if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisiblePositions);
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastVisiblePositions);
            // One position per span; the smallest first and largest last together cover every
            // span, and a span with no item reports -1, which then becomes the minimum.
            firstVisiblePosition = findMin(firstVisiblePositions);
            lastVisiblePosition = findMax(lastVisiblePositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        }
        notifyVisibleRange(firstVisiblePosition, lastVisiblePosition);
    }

    /**
     * Starts at Integer.MIN_VALUE, so an empty array returns that value; e.g. {4, 9, 7} gives 9.
     */
    public static int findMax(int[] array) {
        int max = Integer.MIN_VALUE;
        for (int anArray : array) {
            if (anArray > max) {
                max = anArray;
            }
        }
        return max;
    }

    /**
     * Starts at Integer.MAX_VALUE and mirrors findMax; e.g. {4, -1, 7} gives -1.
     */
    public final int findMin(int[] array) {
        int min = Integer.MAX_VALUE;
        for (int anArray : array) {
            if (anArray < min) {
                min = anArray;
            }
        }
        return min;
    }

    /**
     * 通过策略分发事件
     */
    public final void dispatchByStrategy() {
        // Any value other than ANY or COMPLETE, HALF included, takes the half-check path.
        if (visibleStrategy == VISIBLE_STRATEGY_ANY) {
            calculateVisibleRange();
        } else if (visibleStrategy == VISIBLE_STRATEGY_COMPLETE) {
            calculateCompletelyVisibleRange();
        } else {
            calculateRangeWithHalfCheck();
        }
    }

    /**
     * Counts a partly shown item only when at least half of it is on screen, and judges only the
     * edge that moved outward since the last pass; the end edge takes priority.
     */
    public final void calculateRangeWithHalfCheck() {
        int firstVisiblePosition = 0, lastVisiblePosition = 0,
                first, last;
        if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            first = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            last = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisiblePositions);
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastVisiblePositions);
            ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(firstCompletelyVisiblePositions);
            ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(lastCompletelyVisiblePositions);
            firstVisiblePosition = findMin(firstVisiblePositions);
            lastVisiblePosition = findMax(lastVisiblePositions);
            first = findMin(firstCompletelyVisiblePositions);
            last = findMax(lastCompletelyVisiblePositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            first = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            last = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else {
            // Needed because first and last have no initial value; an unknown manager gives 0 for
            // every bound.
            first = 0;
            last = 0;
        }
        // 向上滚动
        if (lastVisiblePosition > lastLastPos) {
            // e.g. view height 1000, item top 900, item height 300: 100 shows, which is less than
            // 150, so the end falls back to the last fully visible item.
            if (lastVisiblePosition > last) {
                View view = layoutManager.findViewByPosition(lastVisiblePosition);
                if (view != null && Math.abs(recyclerView.getHeight() - view.getTop())
                        < view.getHeight() / 2) {
                    lastVisiblePosition = last;
                }
            }
        }
        // 向下滚动
        else if (firstVisiblePosition < lastFirstPos) {
            // e.g. item top -200 and item height 300: 200 is more than 150, so more than half has
            // scrolled off and the start moves to the first fully visible item.
            if (firstVisiblePosition < first) {
                View view = layoutManager.findViewByPosition(firstVisiblePosition);
                if (view != null &&
                        Math.abs(view.getTop()) > view.getHeight() / 2) {
                    firstVisiblePosition = first;
                }
            }
        }
        // If the fallback pulled a bound back inside the previous range, nothing is dispatched and
        // the stored bounds stay unchanged.
        if (lastVisiblePosition > lastLastPos || firstVisiblePosition < lastFirstPos) {
            notifyVisibleRange(firstVisiblePosition, lastVisiblePosition);
        }
    }

    /**
     * Always passes the pair on; when no item is fully visible the find calls return -1 for both,
     * and -1 becomes the stored bounds.
     */
    public final void calculateCompletelyVisibleRange() {
        int first = 0;
        int last = 0;
        if (layoutManager instanceof GridLayoutManager) {
            first = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            last = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(firstCompletelyVisiblePositions);
            ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(lastCompletelyVisiblePositions);
            first = findMin(firstCompletelyVisiblePositions);
            last = findMax(lastCompletelyVisiblePositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            first = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            last = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }
        notifyVisibleRange(first, last);
    }

    public final void notifyVisibleRange(int first, int last) {
        visiblePositions.clear();
        // 向上滚动
        if (last > lastLastPos) {
            // e.g. previous 3..7 and new 5..10 gives 8, 9, 10; when both edges moved outward, only
            // the end is reported.
            for (int i = lastLastPos + 1; i <= last; i++) {
                // Positions stay raw, and only values from 0 up to below layoutManager.getItemCount() pass.
                if (isValidPosition(i)) {
                    visiblePositions.add(i);
                }
            }
        } else if (first < lastFirstPos) {
            // Walks downward, so positions arrive in descending order; e.g. previous 5..10 and new
            // 2..8 gives 4, 3, 2.
            for (int i = lastFirstPos - 1; i >= first; i--) {
                if (isValidPosition(i)) {
                    visiblePositions.add(i);
                }
            }
        }
        // The bounds below are stored even when nothing was reported or no listener is set.
        if (visiblePositions.size() > 0 && listener != null) {
            listener.onItemVisible(visiblePositions);
        }
        lastFirstPos = first;
        lastLastPos = last;
    }


    public final boolean isValidPosition(int rawPosition) {
        return rawPosition >= 0 && rawPosition < layoutManager.getItemCount();
    }

    public void setOnItemVisibleListener(OnItemVisibleListener listener) {
        this.listener = listener;
    }

    /**
     * Takes effect on the next dispatch; the stored bounds are kept, so switching strategy does
     * not report anything again by itself.
     */
    public void setVisibleStrategy(@VisibleStrategy int visibleStrategy) {
        this.visibleStrategy = visibleStrategy;
    }

    /**
     * Gates only the scroll listener; resetAndDispatch and direct calls run regardless.
     */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /**
     * Receives the reused visiblePositions list, in ascending order when the end grew and in
     * descending order when the start shrank.
     */
    public interface OnItemVisibleListener {
        void onItemVisible(List<Integer> positions);
    }
}
