/*
 * Watches scroll state changes of an XRecyclerView and reports adapter positions that newly come
 * into view to a listener. The constructor reads the layout manager once, sizes per-span arrays
 * for a staggered grid, and adds a scroll listener that calls dispatchByStrategy while enabled is
 * true. dispatchByStrategy uses visibleStrategy to pick one of three range calculations, and each
 * one hands a first/last pair to notifyVisibleRange. notifyVisibleRange compares that pair with
 * lastFirstPos and lastLastPos, reports only the positions beyond the previous bounds after
 * shifting them through toDataPosition, and then stores the pair for the next pass.
 */
package com.dalvebex.android.common.widget.recycler_view;

import android.view.View;

import androidx.annotation.IntDef;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;
import java.util.List;

/**
 * XRecyclerView子条目可见性监测辅助类
 */

public class XRecyclerViewItemVisibleHelper {

    public XRecyclerView recyclerView;

    /**
     * Read once in the constructor, so a layout manager set on the view later is not seen here,
     * and the span arrays match only the manager present at that time.
     */
    public RecyclerView.LayoutManager layoutManager;

    /**
     * Starts false, so scrolling dispatches nothing until a caller sets it; direct calls to the
     * calculate methods still run.
     */
    public boolean enabled;

    public OnItemVisibleListener listener;

    /**
     * The same list is handed to the listener on every report and is cleared at the start of each
     * notifyVisibleRange call, so a listener that keeps the reference sees its contents replaced.
     */
    public List<Integer> visiblePositions;

    /**
     * Raw bounds from the last range that reached notifyVisibleRange; -1 before the first pass, so
     * the first pass reports from position 0 upward.
     */
    public int lastFirstPos;
    public int lastLastPos;

    /**
     * Allocated only when the layout manager is a StaggeredGridLayoutManager, with one entry per
     * span; the find calls refill them in place.
     */
    public int[] firstVisiblePositions, lastVisiblePositions;
    public int[] firstCompletelyVisiblePositions, lastCompletelyVisiblePositions;

    @VisibleStrategy
    public int visibleStrategy;

    public static final int VISIBLE_STRATEGY_ANY = 0;
    public static final int VISIBLE_STRATEGY_COMPLETE = 1;
    public static final int VISIBLE_STRATEGY_HALF = 2;

    @Retention(RetentionPolicy.SOURCE)
    @IntDef({VISIBLE_STRATEGY_ANY, VISIBLE_STRATEGY_COMPLETE, VISIBLE_STRATEGY_HALF})
    public @interface VisibleStrategy {
    }

    public XRecyclerViewItemVisibleHelper(XRecyclerView recyclerView) {
        visiblePositions = new ArrayList<>();
        lastFirstPos = -1;
        lastLastPos = -1;
        // The complete-visibility check is the default until visibleStrategy is assigned.
        visibleStrategy = VISIBLE_STRATEGY_COMPLETE;
        this.recyclerView = recyclerView;
        this.layoutManager = this.recyclerView.getLayoutManager();
        if (layoutManager instanceof StaggeredGridLayoutManager) {
            firstVisiblePositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            lastVisiblePositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            firstCompletelyVisiblePositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
            lastCompletelyVisiblePositions = new int[((StaggeredGridLayoutManager) layoutManager).getSpanCount()];
        }
        // Fires on every state change, including dragging and settling, so one gesture can
        // dispatch several times; a range that has not changed produces no report.
        this.recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                if (enabled) {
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
            // A staggered grid reports one position per span, and the smallest first and largest
            // last together cover every span; a span with no item reports -1
            // (RecyclerView.NO_POSITION), which then becomes the minimum.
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
     * Any value other than ANY or COMPLETE, HALF included, takes the half-check path.
     */
    public final void dispatchByStrategy() {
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
     * edge that moved outward since the last pass.
     */
    public final void calculateRangeWithHalfCheck() {
        int firstVisiblePosition = 0, lastVisiblePosition = 0,
                firstCompletelyVisiblePosition = 0, lastCompletelyVisiblePosition = 0;
        if (layoutManager instanceof GridLayoutManager) {
            firstVisiblePosition = ((GridLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisiblePosition = ((GridLayoutManager) layoutManager).findLastVisibleItemPosition();
            firstCompletelyVisiblePosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            lastCompletelyVisiblePosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).findFirstVisibleItemPositions(firstVisiblePositions);
            ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(lastVisiblePositions);
            ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(firstCompletelyVisiblePositions);
            ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(lastCompletelyVisiblePositions);
            firstVisiblePosition = findMin(firstVisiblePositions);
            lastVisiblePosition = findMax(lastVisiblePositions);
            firstCompletelyVisiblePosition = findMin(firstCompletelyVisiblePositions);
            lastCompletelyVisiblePosition = findMax(lastCompletelyVisiblePositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstVisibleItemPosition();
            lastVisiblePosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
            firstCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            lastCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }
        // The end edge is checked first, so a pass in which the end grew never adjusts the start.
        // e.g. view height 1000, last item top 900, item height 300: 100 is less than 150, so less
        // than half shows and the bound drops to the last fully visible item.
        if (lastVisiblePosition > lastLastPos) {
            if (lastVisiblePosition > lastCompletelyVisiblePosition) {
                View view = layoutManager.findViewByPosition(lastVisiblePosition);
                if (Math.abs(recyclerView.getHeight() - view.getTop()) < view.getHeight() / 2) {
                    lastVisiblePosition = lastCompletelyVisiblePosition;
                }
            }
        } else if (firstVisiblePosition < lastFirstPos) {
            // e.g. item top -200 and item height 300: 200 is more than 150, so more than half has
            // scrolled off and the bound moves to the first fully visible item.
            if (firstVisiblePosition < firstCompletelyVisiblePosition) {
                View view = layoutManager.findViewByPosition(firstVisiblePosition);
                if (view != null && Math.abs(view.getTop()) > view.getHeight() / 2) {
                    firstVisiblePosition = firstCompletelyVisiblePosition;
                }
            }
        }
        // The fallback can pull a bound back inside the previous range; in that case nothing is
        // dispatched and lastFirstPos and lastLastPos keep their old values.
        if (lastVisiblePosition > lastLastPos || firstVisiblePosition < lastFirstPos) {
            notifyVisibleRange(firstVisiblePosition, lastVisiblePosition);
        }
    }

    /**
     * Always passes the pair on and lets notifyVisibleRange decide whether anything is new; when
     * no item is fully visible the find calls return -1 for both, and -1 becomes the stored
     * bounds.
     */
    public final void calculateCompletelyVisibleRange() {
        int firstCompletelyVisiblePosition = 0, lastCompletelyVisiblePosition = 0;
        if (layoutManager instanceof GridLayoutManager) {
            firstCompletelyVisiblePosition = ((GridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            lastCompletelyVisiblePosition = ((GridLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            ((StaggeredGridLayoutManager) layoutManager).findFirstCompletelyVisibleItemPositions(firstCompletelyVisiblePositions);
            ((StaggeredGridLayoutManager) layoutManager).findLastCompletelyVisibleItemPositions(lastCompletelyVisiblePositions);
            firstCompletelyVisiblePosition = findMin(firstCompletelyVisiblePositions);
            lastCompletelyVisiblePosition = findMax(lastCompletelyVisiblePositions);
        } else if (layoutManager instanceof LinearLayoutManager) {
            firstCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager).findFirstCompletelyVisibleItemPosition();
            lastCompletelyVisiblePosition = ((LinearLayoutManager) layoutManager).findLastCompletelyVisibleItemPosition();
        }
        notifyVisibleRange(firstCompletelyVisiblePosition, lastCompletelyVisiblePosition);
    }

    public final void notifyVisibleRange(int first, int last) {
        visiblePositions.clear();
        // Only one direction is reported per call, and growth at the end wins. e.g. previous 3..7
        // and new 5..10 gives raw 8, 9, 10 in ascending order; previous 5..10 and new 2..8 gives
        // raw 4, 3, 2 in descending order.
        if (last > lastLastPos) {
            for (int i = lastLastPos + 1; i <= last; i++) {
                // Validity is checked after conversion, so header rows (negative results) and
                // values at or above the layout manager's item count are skipped.
                if (isValidPosition(toDataPosition(i))) {
                    visiblePositions.add(toDataPosition(i));
                }
            }
        } else if (first < lastFirstPos) {
            for (int i = lastFirstPos - 1; i >= first; i--) {
                if (isValidPosition(toDataPosition(i))) {
                    visiblePositions.add(toDataPosition(i));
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

    /**
     * Subtracts one and the header count; e.g. with two headers, raw 5 becomes 2, and raw 0 to 2
     * become negative.
     */
    public final int toDataPosition(int rawPosition) {
        return rawPosition - 1 - recyclerView.getHeaderViewCount();
    }

    public final boolean isValidPosition(int rawPosition) {
        return rawPosition >= 0 && rawPosition < layoutManager.getItemCount();
    }

    /**
     * Receives the reused visiblePositions list, in ascending order when the end grew and in
     * descending order when the start shrank.
     */
    public interface OnItemVisibleListener {
        void onItemVisible(List<Integer> positions);
    }
}
