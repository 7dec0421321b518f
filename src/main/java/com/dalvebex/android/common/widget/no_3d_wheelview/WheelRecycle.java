package com.dalvebex.android.common.widget.no_3d_wheelview;

import android.view.View;
import android.widget.LinearLayout;

import java.util.LinkedList;
import java.util.List;

/**
 * 滚轮中的采集cache
 * Recycle stores wheel items to reuse
 *
 */
public class WheelRecycle {
    /**
     * Used only for the adapter item count and the cyclic flag.
     */
    public WheelView wheelView;
    
    // 可重复使用的item缓存列表.
    // Cached items
    public List<View> cachedViews;
    
    // Cached empty items
    public List<View> emptyViews;
    
    /**
     * 构造器 
     * Constructor
     * @param wheelView wheel view
     */
    public WheelRecycle(WheelView wheelView) {
        this.wheelView = wheelView;
    }
    
    /**
     * 滚动到scroll时回收item 
     * Recycles items from specified layout.
     * There are saved only items not included to specified range.
     * All the cached items are removed from original layout.
     *
     * @param layout the layout containing items to be cached
     * @param firstItem the number of first item in layout
     * @param range the range of current wheel items
     * @return the new value of first item number
     */
    public int recycleItems(LinearLayout layout, int firstItem, ItemsRange range) {
        // index is the wheel item number of child i. It advances for every child, while i advances
        // only when the child is kept.
        int index = firstItem;
        for (int i = 0; i < layout.getChildCount();) {
            if (!range.contains(index)) {
                recycleView(layout.getChildAt(i), index);
                layout.removeViewAt(i);
                // Only removals at the front shift the first item. For example, firstItem 5 and
                // range 6..9 remove child 0 and return 6.
                if (i == 0) { // =0 --> item removed from top
                    ++firstItem;
                }
            } else {
                ++i; // item not removed
            }
            ++index;
        }
        return firstItem;
    }
    
    /**
     * 从cache中得到一个view
     * Gets item view
     * @return the cached view
     */
    public View getEmptyItem() {
        return pollView(emptyViews);
    }
    
    /**
     * Gets view from specified cache.
     * @return the first view from specified cache.
     */
    public View getCachedItem() {
        return pollView(cachedViews);
    }
    
    // Clears all views
    public void clearAll() {
        if(cachedViews != null) {
        	cachedViews.clear();
        }
        if(emptyViews != null) {
        	emptyViews.clear();
        }
    }
    
    /**
     * Adds view to specified cache. Creates a cache list if it is null.
     *
     * @param view the view to be cached
     * @param cache the cache list
     * @return the specified cache list
     */
    public final List<View> addToList(View view, List<View> cache) {
        // Caches are created lazily and stay null until the first recycle, so callers must keep
        // the returned list.
        if (cache == null) {
            cache = new LinkedList<View>();
        }
        
        cache.add(view);
        return cache;
    }
    
    /**
     * 把view回收到cache中。如果view off scrolling,它是空的。
     * Adds view to cache. Determines view type (empty/items) automatically
     * @param view the view to be cached
     */
    public final void recycleView(View view, int index) {
        int count = wheelView.getViewAdapter().getItemsCount();
        
        // Out-of-range positions on a non-cyclic wheel are padding views and go to emptyViews. All
        // others go to cachedViews.
        if ((index < 0 || index >= count) && !wheelView.isCyclic()) {
            // 空的 view
            // empty view
            emptyViews = addToList(view, emptyViews);
        } else {
            while (index < 0) {
              index = count + index;
            }
            index %= count;
            // item view
            cachedViews = addToList(view, cachedViews);
        }
    }
    
    /**
     * Gets first view from specified cache.
     * @return the first view from specified cache.
     */
    public final View pollView(List<View> cache) {
        View view = null;
        // Returns null for a null or empty cache. Views come out in the order they were added.
        if (cache != null && cache.size() > 0) {
            view = cache.get(0);
            cache.remove(0);
        }
        return view;
    }
}
