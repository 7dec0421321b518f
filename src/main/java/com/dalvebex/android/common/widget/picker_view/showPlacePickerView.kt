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
                                onItemSelectListener: OnItemSelectListener, callback: OnPickerDialogCallback?) {
    // Loading runs on the IO dispatcher. The dialog is built after it returns, on the caller's
    // dispatcher.
    val dicData = withContext(Dispatchers.IO) {
        DicData(
            DictionaryUtil.loadProvinceBeans(type),
            DictionaryUtil.loadProvinces(type),
            DictionaryUtil.loadCitiesAndDistricts(type)
        )
    }
    val provinces = dicData.provinces
    val cities = dicData.cities
    val districts = dicData.districts
    // No selected options are set on this dialog.
    val pickerViewDialog = OptionsPickerDialog<DictionaryBean>()
    pickerViewDialog.options1 = provinces
    pickerViewDialog.setOptions2(cities)
    pickerViewDialog.setOptions3(districts)
    pickerViewDialog.setLinked(true)
    pickerViewDialog.setTitle(context.getString(R.string.work_city))
    pickerViewDialog.setOnItemSelectListener(onItemSelectListener)
    // The callback runs before show, so it can still change the dialog.
    callback?.onDialogCreated(pickerViewDialog)
    // A context that is not an AppCompatActivity never shows the dialog.
    if (context is AppCompatActivity) {
        pickerViewDialog.show(context.getSupportFragmentManager())
    }
}
