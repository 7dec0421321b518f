/*
 * Opens province, city and district picker dialogs for choosing a work city, after loading the
 * three dictionary levels for the given type on the IO dispatcher. The public function shows a
 * linked picker and assigns no preselected indices. The private overload also turns a default key
 * into indices by searching each level, with a deeper match overriding a shallower one, and it
 * turns on cyclic scrolling instead of setting linkage. In both, the caller's callback receives
 * the dialog before it is shown, and showing only happens when the context is an
 * AppCompatActivity.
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
 * 显示工作城市选择器 省市区
 */
suspend fun showPlacePickerView(type: Int, context: Context,
                                onItemSelectListener: OnItemSelectListener<DictionaryBean>, callback: OnPickerDialogCallback?) {
    // Loading happens on the IO dispatcher, and the dialog is built after the result returns to
    // the calling context.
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
    // No option1 to option3 indices are assigned here, so no entry is picked from a key.
    val pickerViewDialog = OptionsPickerDialog<DictionaryBean>()
    pickerViewDialog.options1 = provinces
    pickerViewDialog.options2 = cities
    pickerViewDialog.options3 = districts
    pickerViewDialog.linkage = true
    pickerViewDialog.titleText = context.getString(R.string.work_city)
    pickerViewDialog.onItemSelectListener = onItemSelectListener
    callback?.onDialogCreated(pickerViewDialog)
    // Showing needs the activity's support fragment manager; with any other Context the dialog is
    // only passed to the callback.
    if (context is AppCompatActivity) {
        pickerViewDialog.show(context.getSupportFragmentManager())
    }
}

/**
 * Unlike the public version, this overload preselects the entry whose key equals defaultKey and
 * enables cyclic scrolling.
 */
private suspend fun showPlacePickerView(
    type: Int, defaultKey: Int, context: Context,
    onItemSelectListener: OnItemSelectListener<DictionaryBean>, pickerViewCallback: OnPickerDialogCallback?
) {
    //数据量大，放在后台线程加载
    val dicData = withContext(Dispatchers.IO) {

        // options1Items is a flat province list, options2Items is indexed by province then city,
        // and options3Items by province, city, then district; the index searches below rely on
        // these shapes.
        val options1Items = DictionaryUtil.loadProvinceBeans(type)
        val options2Items = DictionaryUtil.loadProvinces(type)
        val options3Items = DictionaryUtil.loadCitiesAndDistricts(type)
        DicData(options1Items, options2Items, options3Items, -1, -1)
    }
    val options1Items = dicData.data1
    val options2Items = dicData.data2
    val options3Items = dicData.data3

    var option1 = -1
    var option2 = -1
    var option3 = -1
    // With defaultKey -1, all three indices stay -1.
    if (defaultKey != -1) { //当有默认选项的时候，默认选择项目
        //找到第一级目录
        for (i in options1Items.indices) {
            val dic = options1Items[i]
            if (defaultKey == dic.key) {
                option1 = i
                break
            }
        }
        //找到第二级和第三级
        for (i in options2Items.indices) {
            val dics1 = options2Items[i]
            for (j in dics1.indices) {
                val dic1 = dics1[j]
                if (defaultKey == dic1.key) {
                    option1 = i
                    option2 = j
                    break
                }
            }
        }
        // Searched last, so a district match such as options3Items[0][3][1] sets 0, 3, 1 and
        // overrides any earlier match.
        for (i in options3Items.indices) {
            val dics1 = options3Items[i]
            for (j in dics1.indices) {
                val dics2 = dics1[j]
                for (k in dics2.indices) {
                    val dic = dics2[k]
                    if (defaultKey == dic.key) {
                        option1 = i
                        option2 = j
                        option3 = k
                        break
                    }
                }
            }
        }
    }
    val optionsPickerDialog = OptionsPickerDialog<DictionaryBean>()
    optionsPickerDialog.options1 = options1Items
    optionsPickerDialog.options2 = options2Items
    optionsPickerDialog.options3 = options3Items
    // Cyclic scrolling is set here, while linkage is left unset.
    optionsPickerDialog.setCyclic(true)
    optionsPickerDialog.titleText = context.getString(R.string.work_city)
    optionsPickerDialog.option1 = option1
    optionsPickerDialog.option2 = option2
    optionsPickerDialog.option3 = option3
    optionsPickerDialog.onItemSelectListener = onItemSelectListener
    // The callback runs before show so it can adjust the dialog first.
    pickerViewCallback?.onDialogCreated(optionsPickerDialog)
    if (context is AppCompatActivity) {
        optionsPickerDialog.show(context.supportFragmentManager)
    }
}
