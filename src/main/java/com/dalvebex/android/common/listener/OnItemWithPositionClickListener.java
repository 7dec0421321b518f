package com.dalvebex.android.common.listener;

import android.view.View;

import org.jetbrains.annotations.NotNull;

/**
 * 适配器 item点击事件
 *
 */
public interface OnItemWithPositionClickListener<T> {

    /**
     * item click 回调
     *
     * @param data     Item数据类
     * @param position 位置
     */
    void onItemClick(@NotNull View view, T data, int position);
}
