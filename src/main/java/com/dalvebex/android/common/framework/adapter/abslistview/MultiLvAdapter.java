/*
 * ListView adapter that picks a layout for each item through an ItemViewDelegateManager. It
 * inflates a view and a ViewHolder the first time a row needs one and reuses the holder stored in
 * the view's tag afterward. Binding goes through convert, which forwards to the manager unless a
 * subclass overrides it. context and items are read directly by getView, getCount and getItem, so
 * both must be set before the list uses the adapter.
 */
package com.dalvebex.android.common.framework.adapter.abslistview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate;
import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegateManager;
import com.dalvebex.android.common.framework.adapter.base.ViewHolder;

import java.util.List;

public class MultiLvAdapter<T> extends BaseAdapter {
    protected Context context;
    protected List<T> items;
    private ItemViewDelegateManager delegateManager = new ItemViewDelegateManager();

    private boolean hasDelegates() {
        return delegateManager.getDelegateCount() > 0;
    }

    @Override
    public int getViewTypeCount() {
        // With no delegates this falls back to BaseAdapter's single view type.
        if (hasDelegates()) {
            return delegateManager.getDelegateCount();
        }
        return super.getViewTypeCount();
    }

    @Override
    public int getItemViewType(int position) {
        if (hasDelegates()) {
            // The manager decides the type from the item and its position; with no delegates
            // BaseAdapter's default of 0 is used.
            return delegateManager.getItemViewType(items.get(position), position);
        }
        return super.getItemViewType(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is just the position, so ids change when items shift.
        return position;
    }

    @Override
    public View getView(int pos, View convertView, ViewGroup parent) {
        int viewType = delegateManager.getItemViewType(items.get(pos), pos);
        ItemViewDelegate delegate = delegateManager.getDelegate(viewType);
        int layoutId = delegate.getItemLayoutId();
        ViewHolder holder;
        // A null convertView means nothing can be recycled, so a new row is inflated without
        // attaching it to parent and given a new holder.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutId, parent, false);
            holder = new ViewHolder(this.context, convertView);
            // The holder is kept in the view tag so a recycled view skips inflation and view
            // lookup.
            convertView.setTag(holder);
            // The hook runs only for newly inflated views, never for recycled ones.
            onHolderCreated(holder, holder.getConvertView());
        } else {
            // The recycled view must have come from this adapter, because its tag is cast to
            // ViewHolder.
            holder = (ViewHolder) convertView.getTag();
        }
        convert(holder, getItem(pos), pos);
        return holder.getConvertView();

    }

    /**
     * Empty hook for subclasses to set up a row once, for example to attach listeners.
     */
    public void onHolderCreated(ViewHolder holder, View itemView){

    }

    protected void convert(ViewHolder holder, T t, int position) {
        delegateManager.convert(holder, t, position);
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }


}
