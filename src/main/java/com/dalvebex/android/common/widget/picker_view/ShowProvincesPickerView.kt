/*
 * Loads province dictionary entries for the given type on the IO dispatcher, then builds an
 * OptionsPickerDialog whose first column holds them, titled with the location string. It opens on
 * the first entry. The caller's callback receives the dialog before it is shown, so it can adjust
 * it first.
 */
package com.dalvebex.android.common.widget.picker_view

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.dalvebex.android.common.R
import com.dalvebex.android.common.widget.picker_view.dialog.OptionsPickerDialog
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun showProvincesPickerView(
    type: Int, context: Context,
    onItemSelectListener: OnItemSelectListener<DictionaryBean>, callback: OnPickerDialogCallback?
) {
    //数据量大，放在后台线程加载
    val options1Items: ArrayList<DictionaryBean> = withContext(Dispatchers.IO) {
        DictionaryUtil.loadProvinceBeans(type)
    }
    val optionsPickerDialog = OptionsPickerDialog<DictionaryBean>()
    optionsPickerDialog.options1 = options1Items
    optionsPickerDialog.titleText = context.getString(R.string.location)
    optionsPickerDialog.onItemSelectListener = onItemSelectListener
    // Index 0 puts the picker on the first loaded province.
    optionsPickerDialog.option1 = 0
    callback?.onDialogCreated(optionsPickerDialog)
    // The dialog needs supportFragmentManager, so any other kind of context returns without
    // showing anything.
    if (context is AppCompatActivity) {
        optionsPickerDialog.show(context.supportFragmentManager)
    }
}
