package com.dalvebex.android.common.widget.picker_view

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.dalvebex.android.common.widget.picker_view.dialog.multi_choice.MultiChoicePickerDialog
import com.dalvebex.android.common.widget.picker_view.listener.OnMultiChoiceSelectedListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示多选的pickerView
 */
suspend fun showMultiChoicePickerView(
    dataType: String,
    type: Int,
    defaultKey: Int,
    context: Context,
    titleId: Int,
    listener: OnMultiChoiceSelectedListener,
    callback: OnPickerDialogCallback?
) {
    val list = withContext(Dispatchers.IO) {
        DictionaryUtil.getDictionaryBeans(dataType, type)
    }
    MultiChoicePickerDialog().apply {
        setSelectedItems(list)
        // Only the single defaultKey is preselected, passed as a one-element array.
        setSelectedKeys(intArrayOf(defaultKey))
        setTitle(context.getString(titleId))
        this.listener = listener
        callback?.onDialogCreated(this)
        // The dialog is shown only for an AppCompatActivity context; otherwise it is created but
        // not displayed.
        if (context is AppCompatActivity) {
            show(context.supportFragmentManager)
        }
    }
}
