/*
 * PagerAdapter that builds pages through the abstract getView and hands it views recycled through
 * a RecycleBin. In looping mode the pager sees a huge count and every position is folded onto
 * 0..getRealCount()-1 with modulo, both when a page is created and when it is destroyed, so cached
 * views are keyed by real position. Destroyed pages go into the bin, and notifyDataSetChanged
 * scraps active views before the pager refreshes.
 */
package com.talreren.base.widget.viewpager;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

public abstract class RecyclingPagerAdapter extends PagerAdapter {
    public boolean infiniteLoop = true;
    public final RecycleBin recycleBin;

    public abstract int getRealCount();

    public abstract View getView(int position, View convertView, ViewGroup container);

    public RecyclingPagerAdapter() {
        this(new RecycleBin());
    }

    public RecyclingPagerAdapter(RecycleBin recycleBin) {
        this.recycleBin = recycleBin;
        // getViewTypeCount runs inside this constructor, before subclass fields are initialised,
        // so an override must not depend on them and must return at least 1.
        recycleBin.setViewTypeCount(getViewTypeCount());
    }

    // With more than one real item and looping enabled, report an effectively endless count
    @Override
    public final int getCount() {
        int realCount = getRealCount();
        // e.g. 0 or 1 real items, or looping turned off, report the real count, while 3 looping
        // items report Integer.MAX_VALUE.
        if (realCount == 0 || realCount == 1 || !this.infiniteLoop) {
            return realCount;
        }
        return Integer.MAX_VALUE;
    }

    public void setInfiniteLoop(boolean infiniteLoop) {
        if (infiniteLoop != this.infiniteLoop) {
            this.infiniteLoop = infiniteLoop;
            notifyDataSetChanged();
        }
    }

    public boolean isInfiniteLoop() {
        return this.infiniteLoop;
    }

    @Override
    public final Object instantiateItem(ViewGroup container, int position) {
        int virtualPosition;
        if (this.infiniteLoop) {
            // e.g. position 7 with 3 real items maps to real position 1.
            virtualPosition = position % getRealCount();
        } else {
            virtualPosition = position;
        }
        int itemType = getItemViewType(virtualPosition);
        // A type of -1 gets no recycled view, so getView must then build a fresh one.
        View view = getView(virtualPosition, itemType != -1 ? this.recycleBin.getScrapView(virtualPosition, itemType) : null, container);
        container.addView(view);
        return view;
    }

    @Override
    public final void destroyItem(ViewGroup container, int position, Object view) {
        View convertView = (View) view;
        container.removeView(convertView);
        if (this.infiniteLoop) {
            int realCount = getRealCount();
            // Guards the modulo below against a zero divisor; the view is still removed from the
            // container but not cached.
            if (realCount == 0) {
                return;
            }
            position %= realCount;
        }
        int itemType = getItemViewType(position);
        if (itemType != -1) {
            this.recycleBin.addScrapView(convertView, position, itemType);
        }
    }

    @Override
    public void notifyDataSetChanged() {
        this.recycleBin.scrapActiveViews();
        super.notifyDataSetChanged();
    }

    public int getItemViewType(int position) {
        return 0;
    }

    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public final boolean isViewFromObject(View view, Object o) {
        // The object returned by instantiateItem is the page view itself, so identity is the
        // match.
        return view == o;
    }
}
