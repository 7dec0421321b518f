package com.talreren.base.widget.picker_view.adapter;

/**
 * 滚轮的数据
 */
public interface WheelAdapter<T> {

    int getItemsCount();

    T getItem(int index);

    /**
     * -1 when the item is not in the wheel.
     */
    int indexOf(T item);
}
