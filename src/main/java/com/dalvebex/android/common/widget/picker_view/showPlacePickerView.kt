package com.dalvebex.android.common.widget.picker_view

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.dalvebex.android.common.R
import com.dalvebex.android.common.widget.picker_view.dialog.OptionsPickerDialog
import com.dalvebex.android.common.widget.picker_view.entity.DicData
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示工作城市选择器 省市区
 */
suspend fun showPlacePickerView(type: Int, context: Context,
                                onItemSelectListener: OnItemSelectListener<DictionaryBean>, callback: OnPickerDialogCallback?) {
    // Loading runs on the IO dispatcher. The dialog is built after it returns, on the caller's
    // dispatcher.
    val dicData = withContext(Dispatchers.IO) {
        DicData(
            DictionaryUtil.loadProvinceBeans(type),
            DictionaryUtil.loadProvinces(type),
            DictionaryUtil.loadCitiesAndDistricts(type), -1, -1
        )
    }
    val provinces = dicData.data1
    val cities = dicData.data2
    val districts = dicData.data3
    // No selected options are set on this dialog.
    val pickerViewDialog = OptionsPickerDialog<DictionaryBean>()
    pickerViewDialog.options1 = provinces
    pickerViewDialog.options2 = cities
    pickerViewDialog.options3 = districts
    pickerViewDialog.linkage = true
    pickerViewDialog.titleText = context.getString(R.string.work_city)
    pickerViewDialog.onItemSelectListener = onItemSelectListener
    // The callback runs before show, so it can still change the dialog.
    callback?.onDialogCreated(pickerViewDialog)
    // A context that is not an AppCompatActivity never shows the dialog.
    if (context is AppCompatActivity) {
        pickerViewDialog.show(context.getSupportFragmentManager())
    }
}
