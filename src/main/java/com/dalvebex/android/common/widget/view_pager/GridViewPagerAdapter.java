/*
 * Splits dataList into consecutive pages of pageSize items, each shown as a GridView that the
 * subclass builds in createPageView, and keeps every built page in pageViews under its page index.
 * getCount sizes the pager, and instantiateItem either reuses a cached page or builds one from the
 * matching slice. dataList, pageSize and pageViews are public and must be set before the pager
 * asks for pages. pageViews must be a mutable list, and pageSize must be positive whenever
 * dataList has items.
 */
package com.dalvebex.android.common.widget.view_pager;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.viewpager.widget.PagerAdapter;

import java.util.List;

public abstract class GridViewPagerAdapter<T> extends PagerAdapter {

    public List<T> dataList;
    public int pageSize;
    public List<GridView> pageViews;

    @Override
    public int getCount() {
        if (dataList == null || dataList.isEmpty()) {
            return 0;
        }
        // Ceiling division: 10 items with pageSize 4 give 2 here, and the leftover 2 items add a
        // third page.
        int count = dataList.size() / pageSize;
        if (dataList.size() % pageSize > 0) {
            count++;
        }
        return count;
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        // instantiateItem returns the GridView itself as the page key, so plain identity
        // comparison is enough.
        return view == o;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only detaches the view; it stays in pageViews, so instantiateItem reuses it if that page
        // comes back.
        container.removeView(pageViews.get(position));
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        GridView gridView;
        // Cached pages are looked up by position and new pages are stored at their position, so
        // positions may be created in any order.
        if (pageViews.size() > position && pageViews.get(position) != null) {
            gridView = pageViews.get(position);
        } else {
            int from = position * pageSize;
            // The last page is cut at the list end, e.g. page 2 of 10 items with pageSize 4 covers
            // indexes 8 to 10.
            int to = Math.min(from + pageSize, dataList.size());
            List<T> subList = dataList.subList(from, to);
            gridView = createPageView(container.getContext(), subList, position);
            gridView.setLayoutParams(new GridView.LayoutParams(GridView.LayoutParams.WRAP_CONTENT, GridView.LayoutParams.WRAP_CONTENT));
            while (pageViews.size() <= position) {
                pageViews.add(null);
            }
            pageViews.set(position, gridView);
        }
        container.addView(gridView);
        return gridView;
    }

    public abstract GridView createPageView(Context context, List<T> dataList, int position);
}
