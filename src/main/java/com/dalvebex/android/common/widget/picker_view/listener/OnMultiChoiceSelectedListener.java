/*
 * Callback delivering the options currently chosen in a multi-choice picker as a non-null list of
 * DictionaryBean items.
 */
package com.dalvebex.android.common.widget.picker_view.listener;

import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public interface OnMultiChoiceSelectedListener {
    /**
     * 回调出当前选择的列表
     * @param listOfOptions 当前选择的字典列表
     */
    void onMultiChoiceSelected(@NotNull List<? extends DictionaryBean> listOfOptions);
}
