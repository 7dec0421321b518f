/*
 * Shows a two-wheel dialog whose wheels both list the same dictionary entries for dataType and
 * type, each set to the index of its own default key. The list and both indices are looked up on
 * the IO dispatcher, and the dialog is set up after the function returns from IO. On selection,
 * four range-type dictionaries are checked so the start key is not after the end key. A bad range
 * shows a toast and is dropped; any other pair goes to the optional double-select callback.
 */
package com.dalvebex.android.common.widget.picker_view

import android.content.Context
import androidx.appcompat.app.AppCompatActivity
import com.dalvebex.android.common.R
import com.dalvebex.android.common.widget.picker_view.dialog.OptionsDividePickerDialog
import com.dalvebex.android.common.widget.picker_view.entity.DicData
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnDoubleSelectItemsCallback
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.dalvebex.android.common.widget.picker_view.listener.OnPickerDialogCallback
import com.talreren.base.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * 显示双个选项的滚轮选择器 没有联想，两个滚轮的数据相同
 */
suspend fun showDoubleWheelNoLinkPickerView(
    dataType: String,
    type: Int,
    defaultKey1: Int,
    defaultKey2: Int,
    context: Context,
    titleId: Int,
    onDoubleSelectItemsCallback: OnDoubleSelectItemsCallback?,
    callback: OnPickerDialogCallback?
) {
    val data = withContext(Dispatchers.IO) {
        val dicList = DictionaryUtil.getDictionaryBeans(dataType, type)
        val index1 = DictionaryUtil.getDictionaryIndex(dataType, type, defaultKey1)
        val index2 = DictionaryUtil.getDictionaryIndex(dataType, type, defaultKey2)
        DicData(dicList, ArrayList(), ArrayList(), index1, index2)
    }
    OptionsDividePickerDialog<DictionaryBean>().apply {
        items1 = data.data1
        // Both wheels get the same list instance, so a change to one list shows up in both wheels.
        items2 = data.data1
        titleText = context.getString(titleId)
        option1 = data.index1
        option2 = data.index2
        onItemSelectListener = (object : OnItemSelectListener<DictionaryBean> {
            override fun onItemSelected(option1: DictionaryBean?, option2: DictionaryBean?, option3: DictionaryBean?) {
                // If either wheel has no selection, nothing is checked and the callback is not
                // called.
                if (option1 == null || option2 == null) return
                //这里策略为 过滤掉dictionary为“ageSpan,height,salaryObject,weight”的范围不合法数据
                if (dataType == "ageSpan"
                    || dataType == "height"
                    || dataType == "salaryObject"
                    || dataType == "weight"
                ) {
                    // A start key above the end key is rejected, for example 5 and 3, but an end
                    // key of -1 skips this check, so 5 and -1 passes.
                    if (option1.key > option2.key && option2.key != -1) {
                        ToastUtils.showToast(
                            context,
                            context.getString(R.string.picker_range_error)
                        )
                        // Returning here means the callback never sees the rejected pair.
                        return
                    }
                    // For salaryObject, equal keys are also rejected, for example 4 and 4, unless
                    // the start key is -1, so -1 and -1 passes.
                    if (dataType == "salaryObject" && option1.key != -1 && option1.key == option2.key) {
                        ToastUtils.showToast(
                            context,
                            context.getString(R.string.picker_range_error)
                        )
                        return
                    }
                }
                // Dictionaries outside the four range types skip both checks and always reach this
                // line.
                onDoubleSelectItemsCallback?.onItemsSelected(option1, option2)
            }
        })
        callback?.onDialogCreated(this)
        if (context is AppCompatActivity) {
            show(context.supportFragmentManager)
        }
    }
}
