/*
 * Opens a three-level province, city and district picker with the entry matching defaultKey
 * preselected. The three dictionary levels for the given type are loaded on the IO dispatcher. The
 * key is then searched level by level and turned into index positions, which are set on an
 * OptionsPickerDialog with linkage on. The caller's callback receives the dialog before it is
 * shown, and it is only shown when the context is an AppCompatActivity.
 */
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
 * 显示籍贯选择器 省市区
 * @param defaultKey  默认选择省市区的key
 */
suspend fun showOriginPlacePickerView(type: Int, defaultKey: Int, context: Context,
                                      onItemSelectListener: OnItemSelectListener<DictionaryBean>,
                                      pickerViewCallback: OnPickerDialogCallback?) {
    // Dictionary loading runs off the main thread; the rest of the function continues on the
    // caller's dispatcher once the result returns.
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
    var selectedProvince = -1
    var selectedCity = -1
    var selectedDistrict = -1
    // -1 means no preselection, so all three indices stay -1 and are passed to the dialog
    // unchanged.
    if (defaultKey != -1) {
        //解析默认选择的省市区
        for (i in provinces.indices) {
            if (defaultKey == provinces[i].key) {
                selectedProvince = i
                break
            }
        }
        // The outer index is the parent province, so a city key found at cities[3][0] gives 3, 0,
        // -1; a match here overwrites the province index found above.
        for (i in cities.indices) {
            val dicBeens = cities[i]
            for (j in dicBeens.indices) {
                if (defaultKey == dicBeens[j].key) {
                    selectedProvince = i
                    selectedCity = j
                    break
                }
            }
        }
        // Searched last, so a district key at districts[2][1][4] sets all three indices to 2, 1,
        // 4.
        for (i in districts.indices) {
            val dicBeens = districts[i]
            for (j in dicBeens.indices) {
                val dicBeens1 = dicBeens[j]
                for (k in dicBeens1.indices) {
                    if (defaultKey == dicBeens1[k].key) {
                        selectedProvince = i
                        selectedCity = j
                        selectedDistrict = k
                        break
                    }
                }
            }
        }
    }
    val pickerViewDialog = OptionsPickerDialog<DictionaryBean>()
    pickerViewDialog.options1 = provinces
    pickerViewDialog.options2 = cities
    pickerViewDialog.options3 = districts
    pickerViewDialog.linkage = true
    pickerViewDialog.titleText = context.getString(R.string.origin_place)
    pickerViewDialog.option1 = selectedProvince
    pickerViewDialog.option2 = selectedCity
    pickerViewDialog.option3 = selectedDistrict
    pickerViewDialog.onItemSelectListener = onItemSelectListener
    // The callback can still change the dialog here, before it is shown.
    pickerViewCallback?.onDialogCreated(pickerViewDialog)
    // For any other Context the dialog is configured and handed to the callback but never shown.
    if (context is AppCompatActivity) {
        pickerViewDialog.show(context.getSupportFragmentManager())
    }
}
