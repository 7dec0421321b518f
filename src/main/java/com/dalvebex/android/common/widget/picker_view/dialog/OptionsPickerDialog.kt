/*
 * Shows a bottom-anchored three-level option picker whose lower levels are given as nested lists,
 * and hands the chosen items to onItemSelectListener when the user confirms. The lists, linkage,
 * starting positions, labels, cyclic flags and titleText are read once in onViewCreated and pushed
 * into the WheelOptions created in initView. They must therefore be set before the dialog's view
 * is created. Changes made later do not reach the wheels. In onDestroy the helper's rootView is
 * cleared.
 */
package com.dalvebex.android.common.widget.picker_view.dialog

import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.talreren.base.widget.picker_view.view.WheelOptions

/**
 * des:底部弹出的三级选项选择弹窗
 */
class OptionsPickerDialog<T> : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.pickerview_options_layout
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow
    }

    override fun initView() {
        setGravity(Gravity.BOTTOM)
        wheelOptions = WheelOptions(requireView().findViewById<LinearLayout>(R.id.options_picker))
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        wheelOptions.rootView = null
    }

    private lateinit var wheelOptions: WheelOptions<T>

    /**
     * 回调监听
     */
    var onItemSelectListener: OnItemSelectListener<T>? = null

    var options1: java.util.ArrayList<T>? = null
    /**
     * Each level nests one list deeper than the one before: options2 holds one inner list per
     * outer entry, and options3 two levels of inner lists.
     */
    var options2: java.util.ArrayList<java.util.ArrayList<T>>? = null
    var options3: java.util.ArrayList<java.util.ArrayList<java.util.ArrayList<T>>>? = null

    /**
     * 是否三级联动
     */
    var linkage = false
    /**
     * Starting positions for the three wheels; they are indices, not values, and are applied only
     * after setPicker.
     */
    var option1 = 0
    var option2 = 0
    var option3 = 0

    private var label1 = ""
    private var label2 = ""
    private var label3 = ""

    private var cyclicFirst = false//第一个选项是否是无限循环
    private var cyclicSecond = false//第二个选项是否是无限循环
    private var cyclicThird = false//第三个选项是否是无限循环

    /**
     * 设置所有选项是否无限循环
     */
    fun setCyclic(cyclic: Boolean) {
        cyclicFirst = cyclic
        cyclicSecond = cyclic
        cyclicThird = cyclic
    }

    var titleText: CharSequence = ""
    private var titleSize = 18f

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        wheelOptions.setPicker(options1, options2, options3, linkage)
        wheelOptions.setCurrentItems(option1, option2, option3)
        wheelOptions.setLabels(label1, label2, label3)
        wheelOptions.setCyclic(cyclicFirst, cyclicSecond, cyclicThird)
        requireView().findViewById<TextView>(R.id.tv_title).textSize = titleSize
        requireView().findViewById<TextView>(R.id.tv_title).text = titleText
    }

    override fun initListeners() {
        // Unlike OptionsDividePickerDialog, this dialog keeps the cancel button visible whatever
        // isCancelable is.
        requireView().findViewById<Button>(R.id.btn_cancel).clickWithTrigger {
            dismissSafely()
        }
        requireView().findViewById<Button>(R.id.btn_submit).clickWithTrigger {
            dismissSafely()
            // Each confirm reports three items, one per wheel, taken from the helper's current
            // selection after dismissSafely is called.
            val optionsCurrentItems = wheelOptions.currentItems
            onItemSelectListener?.onItemSelected(
                optionsCurrentItems[0],
                optionsCurrentItems[1],
                optionsCurrentItems[2]
            )
        }
    }


    override fun onDestroyView() {
        super.onDestroyView()
    }
}
