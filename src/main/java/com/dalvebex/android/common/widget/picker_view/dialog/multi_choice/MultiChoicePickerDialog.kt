/*
 * Bottom-anchored dialog that shows a multi-select list of DictionaryBean items through
 * MultiChoiceAdapter and reports the chosen items to OnMultiChoiceSelectedListener on submit.
 * Callers set the items, the preselected keys and the title before the view is created.
 * onViewCreated hands the items to the adapter and then marks the beans matching selectedKeys.
 * Selection state lives on the beans, which the adapter changes on click and getSelectedItems
 * reads back on submit. A key of -1 marks the select-all entry throughout.
 */
package com.dalvebex.android.common.widget.picker_view.dialog.multi_choice

import android.os.Bundle
import android.view.Gravity
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnMultiChoiceSelectedListener
import com.yqritc.recyclerviewflexibledivider.HorizontalDividerItemDecoration
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import kotlinx.android.synthetic.main.pickerview_multi_choice.*

/**
 * 多选列表的弹窗
 */
class MultiChoicePickerDialog : BaseDialogFragment() {

    // Lazily created, so initView and onViewCreated share one adapter instance.
    private val mAdapter: MultiChoiceAdapter by lazy {
        MultiChoiceAdapter()
    }

    private var titleSize = 18f
    private var title: CharSequence = ""
    // Stored by reference, so the adapter and applySelectedKeys change isSelected on these same
    // beans.
    private var selectedItems: ArrayList<DictionaryBean>? = null
    // Keys to preselect; a key of -1 selects every item.
    private var selectedKeys = intArrayOf()
    var listener: OnMultiChoiceSelectedListener? = null

    override fun getLayoutId(): Int {
        return R.layout.pickerview_multi_choice
    }

    override fun getWindowAnimations(): Int {
        return R.style.BottomPopupWindow
    }

    override fun initView() {
        gravity = Gravity.BOTTOM
        recycler_view.run {
            layoutManager = FixOOBLinearLayoutManager(context)
            // Draws a 1dp divider inset 28dp on the left and flush on the right, with sizes
            // converted from dp to pixels.
            addItemDecoration(
                HorizontalDividerItemDecoration.Builder(context)
                    .size(DensityUtils.dp2px(context, 1f))
                    .colorResId(R.color.color_f4f4f4)
                    .marginProvider(object : HorizontalDividerItemDecoration.MarginProvider {
                        override fun dividerLeftMargin(position: Int, parent: RecyclerView?): Int {
                            return DensityUtils.dp2px(context, 28f)
                        }

                        override fun dividerRightMargin(position: Int, parent: RecyclerView?): Int {
                            return 0
                        }
                    })
                    .build()
            )
            adapter = mAdapter
        }
    }

    override fun initData() {
    }

    override fun initListeners() {
        btn_cancel.clickWithTrigger { dismissSafely() }
        btn_submit.clickWithTrigger {
            dismissSafely()
            // The result is built from the beans' current isSelected state after the dialog is
            // dismissed.
            listener?.onMultiChoiceSelected(getSelectedItems())
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tv_title.textSize = titleSize
        tv_title.text = title
        // Without items nothing is bound and the list stays empty. The explicit notify is needed
        // because applySelectedKeys changes beans in place without notifying the adapter.
        if (null != selectedItems) {
            mAdapter.items = selectedItems!!
            applySelectedKeys()
            mAdapter.notifyDataSetChanged()
        }
    }

    /**
     * 获取被选中项列表
     */
    private fun getSelectedItems(): List<DictionaryBean> {
        val items = arrayListOf<DictionaryBean>()
        // Returns an empty list when the adapter has no items.
        if (mAdapter.itemCount == 0) return items
        val list = mAdapter.items
        loop@ for (i in 0 until mAdapter.itemCount) {
            val bean = list[i]
            if (bean.isSelected) {
                // Once a selected select-all entry is met, the result becomes just that entry and
                // the scan stops.
                if (bean.key == -1) {
                    items.clear()
                    items.add(bean)
                    break@loop
                }
                items.add(bean)
            }
        }
        // When nothing is selected, the result is a new selected copy of the select-all entry if
        // one exists, and otherwise an empty list; the adapter's own bean is left unchanged.
        if (items.size == 0) {
            for (bean in list) {
                if (bean.key == -1) {
                    val newNeedSubmitBean = DictionaryBean(bean.value, bean.key)
                    newNeedSubmitBean.isSelected = true
                    items.add(newNeedSubmitBean)
                    break
                }
            }
        } else {
            // When every item except index 0 is selected, a selected copy of index 0 is added
            // after the others. With [all, A, B] and A and B selected, the size is 2, 2 + 1 equals
            // 3, and the result is [A, B, all].
            if (items.size + 1 == list.size && !list[0].isSelected) {
                val bean = DictionaryBean(list[0].value, list[0].key)
                bean.isSelected = true
                items.add(bean)
            }
        }
        return items
    }

    // Does nothing without keys or items. Beans that match no key keep their current state, so
    // keys can only add selections.
    fun applySelectedKeys() {
        if (selectedKeys.isEmpty()) return
        if (mAdapter.itemCount == 0) return
        var isSelectedAll = false
        val list = mAdapter.items
        for (i in selectedKeys.indices) {
            // A key of -1 stops the key scan, and every item is then selected below, including
            // items matched by earlier keys.
            if (selectedKeys[i] == -1) {
                isSelectedAll = true
                break
            }
            for (j in list.indices) {
                // Only the first bean with a matching key is marked; a repeated key marks the same
                // bean again.
                if (selectedKeys[i] == list[j].key) {
                    list[j].isSelected = true
                    break
                }
            }
        }

        if (isSelectedAll) {
            list.forEach {
                it.isSelected = true
            }
        }
    }

    fun setSelectedKeys(selectedKeys: IntArray) {
        // Read only in onViewCreated through applySelectedKeys, so it must be set before the
        // dialog's view is created.
        this.selectedKeys = selectedKeys
    }

    fun setSelectedItems(selectedItems: ArrayList<DictionaryBean>?) {
        this.selectedItems = selectedItems
    }

    fun setTitle(title: CharSequence) {
        this.title = title
    }

}
