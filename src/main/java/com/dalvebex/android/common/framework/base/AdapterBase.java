/*
 * List adapter that recycles row views through a ViewHolder kept in each row's tag and passes each
 * row's holder, item and position to the subclass's bindItem. Subclasses must fill context, items,
 * layoutId and inflater before the list asks for rows, and a null items list fails in getCount.
 */
package com.dalvebex.android.common.framework.base;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvebex.android.common.framework.adapter.base.ViewHolder;

import java.util.List;

/**
 * adapter基类
 */
public abstract class AdapterBase<T> extends BaseAdapter {

    public Context context;
    public List<T> items;
    public int layoutId;
    public LayoutInflater inflater;

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int i) {
        return items.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The row id is the position itself, so ids shift when items are inserted or removed.
        return i;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = inflater.inflate(layoutId, parent, false);
            viewHolder = new ViewHolder(context, convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        bindItem(viewHolder, getItem(position), position);
        return viewHolder.getConvertView();
    }

    public abstract void bindItem(ViewHolder holder, T data, int position);
}
