/*
 * Loads the body-type dictionary list for the given gender and type on the IO dispatcher, then
 * opens a one-wheel options dialog with the wheel set to the default key's index. The dialog's
 * item listener passes a non-null first option to the optional single-select callback. The
 * optional dialog callback gets the configured dialog before it is shown, and the dialog is shown
 * only when the context is an AppCompatActivity.
 */
package com.dalvebex.android.common.widget.picker_view

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.widget.picker_view.dialog.OptionsDividePickerDialog
import com.dalvebex.android.common.widget.picker_view.entity.DicData
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import com.dalvebex.android.common.widget.picker_view.listener.OnSingleSelectItemsCallback
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示体型选择器
 * @param gender 性别
 * @param type 字典表的type
 * @param defaultKey 默认选择体型的key
 * @param onSingleSelectItemsCallback 回调
 */
suspend fun showBodyPickerView(
    gender: Int,
    type: Int,
    defaultKey: Int,
    context: Context,
    onSingleSelectItemsCallback: OnSingleSelectItemsCallback?,
    callback: OnPickerDialogCallback?
) {
    val data = withContext(Dispatchers.IO) {
        val dicList = arrayListOf<DictionaryBean>()
        val index: Int
        // Only a female gender picks "femalebody"; every other gender value, including unknown
        // ones, falls to "malebody".
        if (GenderUtils.isFemale(gender)) {
            dicList.addAll(DictionaryUtil.getDictionaryBeans("femalebody", type))
            index = DictionaryUtil.getDictionaryIndex("femalebody", type, defaultKey)
        } else {
            dicList.addAll(DictionaryUtil.getDictionaryBeans("malebody", type))
            index = DictionaryUtil.getDictionaryIndex("malebody", type, defaultKey)
        }
        // Only the first wheel has data, so the other two lists stay empty and the second index is
        // -1.
        DicData(dicList, ArrayList(), ArrayList(), index, -1)
    }
    OptionsDividePickerDialog<DictionaryBean>().apply {
        titleText = context.getString(R.string.body_style)
        items1 = data.data1
        option1 = data.index1
        onItemSelectListener = (object : OnItemSelectListener<DictionaryBean> {
            override fun onItemSelected(option1: DictionaryBean?, option2: DictionaryBean?, option3: DictionaryBean?) {
                // If the first option is null, nothing is passed on and the callback is not
                // called.
                if (option1 != null) {
                    onSingleSelectItemsCallback?.onItemSelected(option1)
                }
            }
        })
        // Runs before show, so callers can still change the dialog's settings.
        callback?.onDialogCreated(this)
        // With any other context the dialog is built and handed to the callback but never shown.
        if (context is AppCompatActivity) {
            show(context.supportFragmentManager)
        }
    }
}
