/*
 * Keeps detached page views in per-type SparseArrays keyed by an int so an adapter can reuse them.
 * setViewTypeCount must run first, since it creates one cache per type and points defaultCache at
 * the first, and the other methods dereference those caches. Views come in one at a time through
 * addScrapView, or in bulk from the scrapViews array via scrapActiveViews, where the parallel
 * scrapPositions entry gives each view's type. They leave through getScrapView, which prefers an
 * exact key match, and pruneScrapViews caps each cache at the length of scrapViews.
 */
package com.talreren.base.widget.viewpager;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class RecycleBin {
    public SparseArray<View> defaultCache;
    public SparseArray<View>[] viewTypeCaches;
    public View[] scrapViews = new View[0];
    public int[] scrapPositions = new int[0];
    public int viewTypeCount;

    public void setViewTypeCount(int count) {
        // Zero or negative counts are rejected, so caches[0] always exists for defaultCache.
        if (count < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        SparseArray<View>[] caches = new SparseArray[count];
        for (int i = 0; i < count; i++) {
            caches[i] = new SparseArray<View>();
        }
        viewTypeCount = count;
        defaultCache = caches[0];
        viewTypeCaches = caches;
    }

    public void scrapActiveViews() {
        boolean multipleScraps;
        View[] activeViews = this.scrapViews;
        int[] activePositions = this.scrapPositions;
        boolean hasListener = Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH;
        if (this.viewTypeCount > 1) {
            multipleScraps = true;
        } else {
            multipleScraps = false;
        }
        // With a single type every view goes to defaultCache; otherwise scrap is re-pointed for
        // each view to the cache for its type.
        SparseArray<View> scrap = this.defaultCache;
        for (int i = activeViews.length - 1; i >= 0; i--) {
            View victim = activeViews[i];
            if (victim != null) {
                int whichScrap = activePositions[i];
                // Slots are cleared before caching, so each active view is handed over once; the
                // view is stored under its slot index i.
                activeViews[i] = null;
                activePositions[i] = -1;
                // A negative type is not cached, though its slot is still cleared.
                if (shouldRecycleViewType(whichScrap)) {
                    if (multipleScraps) {
                        scrap = this.viewTypeCaches[whichScrap];
                    }
                    scrap.put(i, victim);
                    // Guarded because setAccessibilityDelegate exists only from API 14.
                    if (hasListener) {
                        victim.setAccessibilityDelegate(null);
                    }
                }
            }
        }
        pruneScrapViews();
    }

    public View getScrapView(int position, int type) {
        // A single-type bin ignores type; otherwise a type outside 0..length-1 yields null rather
        // than an index error.
        if (this.viewTypeCount == 1) {
            return retrieveFromScrap(this.defaultCache, position);
        }
        if (type >= 0) {
            SparseArray<View>[] caches = this.viewTypeCaches;
            if (type < caches.length) {
                return retrieveFromScrap(caches[type], position);
            }
        }
        return null;
    }

    public void addScrapView(View view, int position, int type) {
        // SparseArray.put overwrites an existing key, so a second view at the same position and
        // type replaces the first; unlike getScrapView, type must be in range here.
        if (this.viewTypeCount == 1) {
            this.defaultCache.put(position, view);
        } else {
            this.viewTypeCaches[type].put(position, view);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            view.setAccessibilityDelegate(null);
        }
    }

    // Drops cached views beyond the active view count, starting from the highest keys
    public final void pruneScrapViews() {
        int maxViews = this.scrapViews.length;
        int typeCount = this.viewTypeCount;
        SparseArray<View>[] caches = this.viewTypeCaches;
        for (int i = 0; i < typeCount; i++) {
            SparseArray<View> scrap = caches[i];
            int size = scrap.size();
            // SparseArray keeps keys sorted, so removing from index size-1 downward drops the
            // highest keys; e.g. maxViews 2 and keys {1,4,7} give extras 1 and key 7 goes. When
            // extras is zero or negative the loop does nothing.
            int extras = size - maxViews;
            int index = size - 1;
            int j = 0;
            while (j < extras) {
                scrap.remove(scrap.keyAt(index));
                j++;
                index--;
            }
        }
    }

    // Prefers a view cached for the same position, otherwise takes the last cached one
    public static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int size = scrapViews.size();
        if (size > 0) {
            // Linear scan; e.g. keys {2,5,9}: position 5 removes and returns the view at 5, while
            // position 7 finds no match and takes the view at 9, the highest key. An empty cache
            // returns null.
            for (int i = 0; i < size; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = size - 1;
            View lastView = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return lastView;
        }
        return null;
    }

    public boolean shouldRecycleViewType(int type) {
        // A negative type, such as the -1 the adapter checks for, is never cached.
        return type >= 0;
    }
}
