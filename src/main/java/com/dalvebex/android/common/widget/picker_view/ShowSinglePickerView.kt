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
    // Only the list and the index are used. The second and third DicData slots stay null.
    val (options1Items, _, _, index) = withContext(Dispatchers.IO) {
        val options1Items = DictionaryUtil.getDictionaryBeans(dataType, type)
        // The default index is looked up in the same IO pass as the list it indexes.
        val index = DictionaryUtil.getDictionaryIndex(dataType, type, defaultKey)
        DicData(options1Items, null, null, index)
    }
    val optionPickerDialog = OptionsDividePickerDialog<DictionaryBean>()
    optionPickerDialog.setOptions1(options1Items)
    optionPickerDialog.setSelectedOption1(index)
    optionPickerDialog.setTitle(title)
    optionPickerDialog.setTitleSize(titleSizeSp)
    // Adapts the three-option listener to a single-value callback. option2 and option3 are
    // ignored.
    optionPickerDialog.setOnItemSelectListener(object : OnItemSelectListener<DictionaryBean> {
        override fun onItemSelect(
            option1: DictionaryBean?,
            option2: DictionaryBean?,
            option3: DictionaryBean?
        ) {
            // A null first option is dropped without notifying the callback.
            if (option1 == null) return
            onSingleSelectItemsCallback?.onSelect(option1)
        }
    })
    pickerViewCallback?.onDialogCreated(optionPickerDialog)
    if (context is AppCompatActivity) {
        optionPickerDialog.show(context.supportFragmentManager)
    }
}
