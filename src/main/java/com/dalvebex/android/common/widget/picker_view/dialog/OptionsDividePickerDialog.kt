/*
 * Shows a bottom-anchored dialog with up to three wheels, each filled from its own flat list, and
 * reports the chosen items through onItemSelectListener when the user confirms. Callers set
 * items1, items2, option1, option2, titleText and titleSize before the view is created, because
 * onViewCreated reads them once to configure the WheelDivideOptions built in initView.
 * wheelOptions is lateinit, so initView must have run before onViewCreated or onDestroy touch it.
 * In onDestroy the helper lets go of its container by clearing rootView.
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
import com.talreren.base.widget.picker_view.view.WheelDivideOptions

/**
 * des:底部弹出的三级选项选择弹窗
 */
class OptionsDividePickerDialog<T> : BaseDialogFragment() {

    override fun getLayoutId(): Int {
        return R.layout.pickerview_options_layout
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow
    }

    override fun initView() {
        setGravity(Gravity.BOTTOM)
        // The helper is bound to the options_picker container, and every later wheel call in this
        // class goes through this one instance.
        wheelOptions = WheelDivideOptions(requireView().findViewById<LinearLayout>(R.id.options_picker))
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clears the helper's reference to the container so the destroyed view is not held through
        // it.
        wheelOptions.rootView = null
    }

    private lateinit var wheelOptions: WheelDivideOptions<T>

    /**
     * 回调监听
     */
    var onItemSelectListener: OnItemSelectListener<T>? = null

    var items1: java.util.ArrayList<T>? = null
    var items2: java.util.ArrayList<T>? = null
    private var items3: java.util.ArrayList<T>? = null

    var option1 = 0
    var option2 = 0
    private var option3 = 0

    private var label1 = ""
    private var label2 = ""
    private var label3 = ""

    private var cyclicFirst = false//第一个选项是否是无限循环
    private var cyclicSecond = false//第二个选项是否是无限循环
    private var cyclicThird = false//第三个选项是否是无限循环

    var titleText: CharSequence = ""
    var titleSize = 18f

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no list for any wheel there is nothing to pick, so the dialog closes before the
        // wheels are configured.
        if (items1 == null && items2 == null && items3 == null) {
            dismissSafely()
            return
        }
        wheelOptions.setPicker(items1, items2, items3)
        // option1 to option3 are positions within each list, and they are applied only after
        // setPicker has given the wheels their lists.
        wheelOptions.setCurrentItems(option1, option2, option3)
        wheelOptions.setLabels(label1, label2, label3)
        wheelOptions.setCyclic(cyclicFirst, cyclicSecond, cyclicThird)
        requireView().findViewById<TextView>(R.id.tv_title).textSize = titleSize
        requireView().findViewById<TextView>(R.id.tv_title).text = titleText
    }

    override fun initListeners() {
        // A non-cancelable dialog hides the cancel button, so confirm is the only button that
        // closes it.
        if (isCancelable) {
            requireView().findViewById<Button>(R.id.btn_cancel).clickWithTrigger {
                dismissSafely()
            }
        } else {
            requireView().findViewById<Button>(R.id.btn_cancel).visibility = View.GONE
        }
        requireView().findViewById<Button>(R.id.btn_submit).clickWithTrigger {
            dismissSafely()
            // The listener gets the items at indices 0, 1 and 2 of the current selection, one per
            // wheel, read after dismissSafely is called.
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
