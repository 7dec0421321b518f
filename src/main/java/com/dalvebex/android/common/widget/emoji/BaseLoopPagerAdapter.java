/*
 * Pager adapter that loops its real pages by putting a copy of the last page before them and a
 * copy of the first page after them, and that scrolls itself on a timer. The adapter is itself the
 * Runnable, posted to a main-looper Handler every autoScrollInterval ms. Its touch listener on the
 * ViewPager pauses scrolling on press and resumes it on release. The page-change callbacks only
 * act once the adapter is also added to the pager as a page change listener, which the constructor
 * does not do. Subclasses supply the real items and views, while pages and pageViews are indexed
 * by pager position.
 */
package com.dalvebex.android.common.widget.emoji;

import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 支持无限循环、自动滚动
 */
public abstract class BaseLoopPagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener, View.OnTouchListener, Runnable {
    public final Handler handler;
    public int autoScrollInterval = 5000;
    public boolean autoScrolling;
    public boolean autoScrollEnabled = true;
    /**
     * The number of upcoming getItemPosition calls that must still answer POSITION_NONE.
     */
    public int pendingInvalidations;

    public final List<Object> pages = new ArrayList<>();
    /**
     * Holds one cached view per pager position, null until instantiateItem creates it.
     */
    public final List<View> pageViews = new LinkedList<>();
    public final ViewPager viewPager;

    public BaseLoopPagerAdapter(ViewPager viewPager) {
        this.handler = new Handler(Looper.getMainLooper());
        this.viewPager = viewPager;
        this.viewPager.setOnTouchListener(this);
    }

    public void setAutoScrollEnabled(boolean autoScrollEnabled) {
        this.autoScrollEnabled = autoScrollEnabled;
    }

    @Override
    public void notifyDataSetChanged() {
        int count = getRealCount();
        // With no real items, nothing is rebuilt and the pager is not notified.
        if (count <= 0) {
            return;
        } else if (count == 1) { // Only 1 page, no need to create padding pages
            { // Refresh pages
                pages.clear();
                pages.add(getRealItem(0));
            }

            { // Refresh pager views
                pageViews.clear();
                // A single page gets no padding, so getCount is 1; run and onPageSelected then
                // never act, since both need a position strictly between the two ends.
                pageViews.add(null);
            }

        } else if (count > 1) { // Multiple pages, create loop pages(previous and next)
            // For example, 3 real pages become [r2, r0, r1, r2, r0], 5 entries. The lists are
            // rebuilt on every refresh.
            int loopCount = count + 2;
            {
                pages.clear();
                pages.add(getRealItem(count - 1)); // Replicate last page to front as head page

                for (int i = 0; i < count; i++) {
                    pages.add(getRealItem(i));
                }

                pages.add(getRealItem(0)); // Replicate first page to end as tail page
            }

            { // Refresh pager views
                pageViews.clear();
                for (int i = 0; i < loopCount; i++) {
                    pageViews.add(null);
                }
            }
        }

        pendingInvalidations = getCount(); // Let every page be re-created on the next getItemPosition calls
        super.notifyDataSetChanged();
        // Position 0 is the head copy, so moving to 1 starts on the first real page.
        if (viewPager.getCurrentItem() == 0 && getCount() != 1) { // Skip head page
            viewPager.setCurrentItem(1, false);
        }
        // Stopping and then starting restarts the timer, so the next automatic step comes a full
        // interval after the refresh.
        stopAutoScroll();
        startAutoScroll();
    }

    /**
     * When scrolling is disabled nothing is posted, though startAutoScroll still marks the adapter
     * as scrolling.
     */
    public final void scheduleNextPage() {
        if (!autoScrollEnabled) {
            return;
        }

        handler.postDelayed(this, autoScrollInterval);
    }

    public void startAutoScroll() {
        if (!autoScrolling) {
            scheduleNextPage();
            autoScrolling = true;
        }
    }

    public void stopAutoScroll() {
        if (autoScrolling) {
            handler.removeCallbacks(this);
            autoScrolling = false;
        }
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Example with 3 real pages (5 entries): resting on 0, the head copy of r2, jumps to 3,
        // the real r2; resting on 4, the tail copy of r0, jumps to 1. Two real pages give 4
        // entries and pass the check, while one page does not.
        if (state == ViewPager.SCROLL_STATE_IDLE
                && pages.size() > 3) { // Jump from a padding page to the matching real page
            if (viewPager.getCurrentItem() == 0) {
                viewPager.setCurrentItem(pages.size() - 2, false);
            } else if (viewPager.getCurrentItem() == pages.size() - 1) {
                viewPager.setCurrentItem(1, false);
            }
        }
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            stopAutoScroll();
        } else if (event.getAction() == MotionEvent.ACTION_UP
                || event.getAction() == MotionEvent.ACTION_CANCEL) {
            startAutoScroll();
        }

        // Returning false leaves the touch for the ViewPager to handle.
        return false;
    }

    @Override
    public final void run() { // Scroll to next page automatically
        int index = viewPager.getCurrentItem();

        if (index > 0 && index < pages.size() - 1) {
            // Example with 5 entries: 1 goes to 2, 2 goes to 3, and 3 wraps straight back to 1
            // with an animated scroll instead of moving to tail copy 4. On a padding page nothing
            // moves and no next step is posted.
            index = index + 1 == pages.size() - 1 ? 1 : index + 1;
            viewPager.setCurrentItem(index, true);

            scheduleNextPage();
        }
    }

    @Override
    public final void onPageSelected(int position) {
        if (position > 0 && position < pages.size() - 1) {
            onRealPageSelected(position - 1);
        }
    }

    public abstract void onRealPageSelected(int realPos);

    public abstract Object getRealItem(int position);

    public abstract int getRealCount();

    public abstract View createPageView(int position, View contentView, ViewGroup container);

    @Override
    public final int getCount() {
        return pages.size();
    }

    @Override
    public final boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int realPosition;

        // Maps pager position to real index; with 3 real pages, 0→2, 1→0, 2→1, 3→2 and 4→0.
        if (position == 0) { // Head pager
            realPosition = getRealCount() - 1;
        } else if (position == pages.size() - 1) { // Tail pager
            realPosition = 0;
        } else if (position > 0 && position < pages.size() - 1) {
            realPosition = position - 1;
        } else {
            realPosition = 0;
        }

        // Each position's view is built once and reused until notifyDataSetChanged clears the
        // cache; createPageView always gets null as contentView here.
        if (pageViews.get(position) == null) {
            pageViews.set(position, createPageView(realPosition, pageViews.get(position), container));
        }

        container.addView(pageViews.get(position));
        // The view itself is the page key, which isViewFromObject compares by identity.
        return pageViews.get(position);
    }

    @Override
    public final int getItemPosition(Object object) {
        if (pendingInvalidations > 0) {
            pendingInvalidations--;
            return POSITION_NONE;
        } else {
            return super.getItemPosition(object);
        }
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object object) {
        // The view stays cached in pageViews for the next instantiateItem at this position.
        container.removeView((View) object);
    }
}
