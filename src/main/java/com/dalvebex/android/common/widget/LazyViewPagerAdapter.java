/*
 * Serves ViewPager pages that are the views themselves. A list holds ready-made views followed by
 * null slots, and each null slot is filled by a LazyCreator the first time that page is
 * instantiated. The created view is then cached in the same list, so later visits reuse it. Page
 * titles come from a view's CharSequence tag, then from the titles list.
 */
package com.dalvebex.android.common.widget;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;
import java.util.List;

public class LazyViewPagerAdapter<T extends View> extends PagerAdapter {

    public List<T> items;
    public List<String> titles;
    /**
     * Fixed at construction as the given item count plus creator.getCount(). Later changes to
     * items are not reflected in getCount.
     */
    public int count;

    public LazyCreator<T> creator;

    public LazyViewPagerAdapter(List<T> items, List<String> titles, LazyCreator<T> creator) {
        super();
        this.items = items;
        this.titles = titles;
        this.creator = creator;
        // Example: 2 given views and a creator count of 3 give a count of 5 and a list of [v0, v1,
        // null, null, null]. When items is non-null, the nulls are appended to the caller's own
        // list.
        if (creator != null) {
            int itemsCount = this.items != null ? this.items.size() : 0;
            int creatorCount = creator.getCount();
            count = itemsCount + creatorCount;
            if (items == null) {
                this.items = new ArrayList<>(count);
            }
            for (int i = 0; i < creatorCount; i++) {
                this.items.add(null);
            }
        } else if (items != null) {
            count = items.size();
        }
    }

    @Override
    public int getCount() {
        return count;
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    @Nullable
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A null slot can only be filled when a creator was supplied. The new view is stored back
        // so the page is built once.
        T t = items.get(position);
        if (t == null) {
            t = creator.createView(position, container.getContext(), this);
            items.set(position, t);
        }
        container.addView(t);
        return t;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        // Detaches the view from the container but keeps it in items, so returning to the page
        // re-adds the same instance.
        container.removeView(items.get(position));
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        // Title lookup order: a CharSequence tag on the page view, then a non-null entry in
        // titles, then PagerAdapter's default.
        if (items != null && items.size() > position) {
            View item = items.get(position);
            if (item != null) {
                Object tag = item.getTag();
                if (tag instanceof CharSequence) {
                    return (CharSequence) tag;
                }
            }
        }
        if (titles != null && titles.size() > position) {
            String title = titles.get(position);
            if (title != null) {
                return title;
            }
        }
        return super.getPageTitle(position);
    }

    public LazyCreator<T> getCreator() {
        return creator;
    }

    public List<T> getItems() {
        return items;
    }

    public interface LazyCreator<T extends View> {

        T createView(int position, Context context, LazyViewPagerAdapter<T> adapter);

        int getCount();

    }
}
