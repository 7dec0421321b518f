/*
 * Shows a multi-choice dialog over the dictionary entries for dataType and type, with two
 * overloads that differ only in how the default selection is given: one key or a nullable key
 * array. Both overloads load the list on the IO dispatcher, then set the items, the selected keys,
 * the title and the listener. The optional dialog callback gets the dialog before it is shown, and
 * the dialog is shown only when the context is an AppCompatActivity.
 */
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
        // The whole dictionary list for this type goes to setSelectedItems.
        setSelectedItems(list)
        // The single default key is wrapped in a one-element array.
        setSelectedKeys(intArrayOf(defaultKey))
        setTitle(context.getString(titleId))
        // The "this." prefix is needed because the parameter named listener hides the dialog's
        // property.
        this.listener = listener
        callback?.onDialogCreated(this)
        if (context is AppCompatActivity) {
            show(context.supportFragmentManager)
        }
    }
}

suspend fun showMultiChoicePickerView(dataType: String, type: Int, defaultKeys: IntArray?,
                                      context: Context, titleId: Int, listener: OnMultiChoiceSelectedListener, callback: OnPickerDialogCallback?) {
    val dictionaryBeans = withContext(Dispatchers.IO) {
        DictionaryUtil.getDictionaryBeans(dataType,
                type)
    }
    val multiChoicePickerView = MultiChoicePickerDialog()
    multiChoicePickerView.setSelectedItems(dictionaryBeans)

    // A null defaultKeys becomes an empty array, so the setter never receives null.
    multiChoicePickerView.setSelectedKeys(defaultKeys ?: intArrayOf())
    multiChoicePickerView.setTitle(context.getString(titleId))
    multiChoicePickerView.listener = listener
    callback?.onDialogCreated(multiChoicePickerView)
    if (context is AppCompatActivity) {
        multiChoicePickerView.show(context.getSupportFragmentManager())
    }
}
