/*
 * Callback invoked with the dialog fragment instance once a picker dialog has been created.
 */
package com.dalvebex.android.common.widget.picker_view.listener;

import com.dalvebex.android.common.widget.base.BaseDialogFragment;

import org.jetbrains.annotations.NotNull;

public interface OnPickerDialogCallback {
    /**
     * @param baseDialogFragment 弹出的对话框实例
     */
    void onDialogCreated(@NotNull BaseDialogFragment baseDialogFragment);
}
