/*
 * Base list adapter whose rows live in the public items list; getCount and getItem read that list
 * directly, and subclasses still supply the row views.
 */
package com.talreren.base.adapter;

import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 定制基本的adapter，简化列表逻辑
 *
 */
public abstract class AbstractAdapter<T> extends BaseAdapter {

    public ArrayList<T> items = new ArrayList<>();

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Every position reports id 0, so ids cannot tell rows apart.
        return 0;
    }
}
