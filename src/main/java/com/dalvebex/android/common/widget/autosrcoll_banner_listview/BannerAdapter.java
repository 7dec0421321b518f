/*
 * An abstract pager adapter for AutoScrollBanner that holds the item list and wraps each
 * subclass-built page with an item click listener. setItems stores the old item count and triggers
 * notifyDataSetChanged. That method records the new page count just before the pager asks
 * getItemPosition about each existing page. getItemPosition uses these counters to decide which
 * pages are reported as POSITION_NONE.
 */
package com.dalvebex.android.common.widget.autosrcoll_banner_listview;

import android.view.View;
import android.view.ViewGroup;

import com.talreren.base.widget.viewpager.RecyclingPagerAdapter;

import java.util.List;

public abstract class BannerAdapter<T> extends RecyclingPagerAdapter {
    public List<T> items;
    public AutoScrollBanner.OnItemClickListener onItemClickListener;
    /**
     * -1 until the first setItems call; afterwards it holds the item count from before the latest
     * swap.
     */
    public int previousCount = -1;
    public int currentCount;
    public boolean pendingRefresh;

    public void setItems(List<T> items) {
        // Read before the list is replaced, so it reflects the previous data.
        previousCount = getRealCount();
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Recorded before super notifies the pager, so the getItemPosition calls made during that
        // notification see the new count.
        currentCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public final int getRealCount() {
        return items == null ? 0 : items.size();
    }

    public List<T> getItems() {
        return items;
    }

    public void setOnItemClickListener(AutoScrollBanner.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public abstract View createItemView(int position, View convertView, ViewGroup parent);

    public boolean isItemClickable() {
        return true;
    }

    @Override
    public final View getView(final int position, View convertView, ViewGroup parent) {
        View view = createItemView(position, convertView, parent);
        // A null view, or isItemClickable() returning false, leaves the page without this
        // listener.
        if (view != null && isItemClickable()) {
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(position);
                    }
                }
            });
        }
        return view;
    }

    @Override
    public int getItemPosition(Object object) {
        // In loop mode, the first query defers to super and sets pendingRefresh; every later query
        // returns POSITION_NONE, so those pages are rebuilt.
        if (infiniteLoop) {
            if (pendingRefresh) {
                return POSITION_NONE;
            } else {
                pendingRefresh = true;
                return super.getItemPosition(object);
            }
        } else {
            // Outside loop mode, each query uses up one count and reports POSITION_NONE. Pages are
            // forced to rebuild until the counters run out, and then super decides.
            if (currentCount >= previousCount) {
                // add or normal
                if (currentCount > 0) {
                    currentCount--;
                    return POSITION_NONE;
                }
            } else {
                // remove
                if (previousCount > -1) {
                    currentCount--;
                    previousCount--;
                    return POSITION_NONE;
                }
            }
            return super.getItemPosition(object);
        }
    }
}
