package com.dalvebex.android.common.widget.no_3d_wheelview;

/**
 * 滚轮当前需要的item范围
 * A run of wheel item numbers: count numbers starting at first.
 */
public class ItemsRange {
    private final int first;
    private final int count;

    public ItemsRange(int first, int count) {
        this.first = first;
        this.count = count;
    }

    public int getFirst() {
        return first;
    }

    public int getLast() {
        return first + count - 1;
    }

    public boolean contains(int index) {
        return index >= first && index <= getLast();
    }
}
