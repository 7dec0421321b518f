/*
 * Linear layout manager that shows or hides an outside stickyView depending on whether the item at
 * stickyPosition has scrolled up past the top of the list. After each scroll that moves content,
 * and after each completed layout, it hides the view when stickyPosition is -1 and otherwise runs
 * updateStickyVisibility. Visibility changes are posted to stickyView's message queue instead of
 * being applied inside layout or scroll.
 */
package com.dalvebex.android.common.widget.recycler_view.layoutmanager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 *有悬停布局的LayoutManager
 */
public class StickLayoutManager extends LinearLayoutManager {

    /**
     * -1 turns sticking off; callers assign this field and stickyView directly.
     */
    public int stickyPosition = -1;

    public View stickyView;

    /**
     * Only the attribute-set constructor is defined.
     */
    public StickLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Shows stickyView once findFirstVisibleItemPosition() is past stickyPosition, or equal to it with that item's top above
     * the parent's top. Otherwise it hides stickyView.
     */
    public final void updateStickyVisibility() {
        if (findFirstVisibleItemPosition() < stickyPosition) {
            hideStickyView();
        } else if (findFirstVisibleItemPosition() == stickyPosition) {
            View view = findViewByPosition(stickyPosition);
            if (view != null && view.getTop() < 0) {
                showStickyView();
            } else {
                hideStickyView();
            }
        } else {
            showStickyView();
        }
    }

    public final void hideStickyView() {
        // The visibility check runs now but the change is posted, so two calls made before the
        // post runs can queue two changes, and the one queued last wins.
        if (stickyView != null && stickyView.getVisibility() != View.GONE) {
            stickyView.post(new Runnable() {
                @Override
                public void run() {
                    stickyView.setVisibility(View.GONE);
                }
            });
        }
    }

    public final void showStickyView() {
        if (stickyView != null && stickyView.getVisibility() != View.VISIBLE) {
            stickyView.post(new Runnable() {
                @Override
                public void run() {
                    stickyView.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int scrolled = super.scrollVerticallyBy(dy, recycler, state);
        // Skips the update when the scroll consumed no distance, e.g. when the list is already at
        // its end.
        if (Math.abs(scrolled) > 0) {
            if (stickyPosition == -1) {
                hideStickyView();
            } else {
                updateStickyVisibility();
            }
        }
        return scrolled;
    }

    @Override
    public void onLayoutCompleted(RecyclerView.State state) {
        super.onLayoutCompleted(state);
        // This path runs whenever onLayoutCompleted runs, not only on scroll, and stickyPosition -1
        // keeps stickyView hidden.
        if (stickyPosition == -1) {
            hideStickyView();
        } else {
            updateStickyVisibility();
        }
    }
}
