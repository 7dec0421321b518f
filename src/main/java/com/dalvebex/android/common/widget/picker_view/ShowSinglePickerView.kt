/*
 * Looks up the dictionary entries for a data type and the index of the entry for defaultKey, both
 * on the IO dispatcher. It then shows them in an OptionsDividePickerDialog with the given title
 * and title size. Only the first-column item of a selection is passed on, to the single-select
 * callback. The dialog callback gets the dialog before show, and show only runs for an
 * AppCompatActivity context.
 */
package com.dalvebex.android.common.widget.picker_view

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.dalvebex.android.common.widget.picker_view.dialog.OptionsDividePickerDialog
import com.dalvebex.android.common.widget.picker_view.entity.DicData
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import com.dalvebex.android.common.widget.picker_view.listener.OnSingleSelectItemsCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

private suspend fun showSinglePickerView(
    dataType: String,
    type: Int,
    defaultKey: Int,
    title: CharSequence,
    titleSizeSp: Float,
    onSingleSelectItemsCallback: OnSingleSelectItemsCallback?,
    pickerViewCallback: OnPickerDialogCallback?,
    context: Context
) {
    // Both lookups run in one IO block and come back bundled in a DicData, since withContext
    // returns a single value. The second and third lists stay empty and the second index is -1,
    // because this picker uses only one column.
    val data = withContext(Dispatchers.IO) {
        val options1Items = DictionaryUtil.getDictionaryBeans(dataType, type)
        val index = DictionaryUtil.getDictionaryIndex(dataType, type, defaultKey)
        DicData(options1Items, ArrayList(), ArrayList(), index, -1)
    }
    val options1Items = data.data1
    val index = data.index1
    val optionPickerDialog = OptionsDividePickerDialog<DictionaryBean>()
    optionPickerDialog.items1 = options1Items
    // Opens the picker on the entry that getDictionaryIndex matched to defaultKey.
    optionPickerDialog.option1 = index
    optionPickerDialog.titleText = title
    optionPickerDialog.titleSize = titleSizeSp
    optionPickerDialog.onItemSelectListener = (object : OnItemSelectListener<DictionaryBean> {
        override fun onItemSelected(
            option1: DictionaryBean?,
            option2: DictionaryBean?,
            option3: DictionaryBean?
        ) {
            // A null first option is dropped, so the callback only ever receives a non-null item.
            if (option1 == null) return
            onSingleSelectItemsCallback?.onItemSelected(option1)
        }
    })
    pickerViewCallback?.onDialogCreated(optionPickerDialog)
    // Without an AppCompatActivity there is no fragment manager, and the dialog is built but never
    // shown.
    if (context is AppCompatActivity) {
        optionPickerDialog.show(context.supportFragmentManager)
    }
}
