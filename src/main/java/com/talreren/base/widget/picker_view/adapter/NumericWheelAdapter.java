package com.talreren.base.widget.picker_view.adapter;

/**
 * 连续整数的滚轮适配器，如 1..12 月
 */
public class NumericWheelAdapter implements WheelAdapter<Integer> {

    public final int minValue;
    public final int maxValue;

    /**
     * Both ends are included: 1 and 12 give twelve items.
     */
    public NumericWheelAdapter(int minValue, int maxValue) {
        this.minValue = minValue;
        this.maxValue = maxValue;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }

    /**
     * Outside the range gives 0.
     */
    @Override
    public Integer getItem(int index) {
        return index >= 0 && index < getItemsCount() ? minValue + index : 0;
    }

    @Override
    public int indexOf(Integer item) {
        return item - minValue;
    }
}
