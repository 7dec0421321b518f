package com.talreren.base.widget.picker_view.adapter;

import java.util.List;

/**
 * 列表数据的滚轮适配器。A wheel shows each item's toString().
 */
public class ArrayWheelAdapter<T> implements WheelAdapter<T> {

    public final List<T> items;

    public ArrayWheelAdapter(List<T> items) {
        this.items = items;
    }

    @Override
    public int getItemsCount() {
        return items == null ? 0 : items.size();
    }

    /**
     * Null outside the list.
     */
    @Override
    public T getItem(int index) {
        return index >= 0 && index < getItemsCount() ? items.get(index) : null;
    }

    @Override
    public int indexOf(T item) {
        return items == null ? -1 : items.indexOf(item);
    }
}
