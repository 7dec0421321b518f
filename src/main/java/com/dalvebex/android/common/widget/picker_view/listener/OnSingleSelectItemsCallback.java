/*
 * Callback delivering the single DictionaryBean chosen in a picker, which is annotated non-null.
 */
package com.dalvebex.android.common.widget.picker_view.listener;

import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;

import org.jetbrains.annotations.NotNull;

public interface OnSingleSelectItemsCallback {
    /**
     * 选择某项回调
     * @param optionText 选中的字典项
     */
    void onItemSelected(@NotNull DictionaryBean optionText);
}
