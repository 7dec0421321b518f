package com.talreren.base.widget.picker_view.listener;

/**
 * 滚轮停下后回调选中的位置
 */
public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
