package com.dalvebex.android.common.widget.picker_view.listener;

import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;

import org.jetbrains.annotations.NotNull;

/**
 * Both bounds arrive non-null; DictionaryShowUtil treats a key of -1 as an open end.
 */
public interface OnDoubleSelectItemsCallback {
    /**
     * set the value
     * @param lowerBound the lower bound of range
     * @param upperBound the upper bound of range
     */
    void onItemsSelected(@NotNull DictionaryBean lowerBound, @NotNull DictionaryBean upperBound);
}
