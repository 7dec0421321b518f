/*
 * Shows a two-wheel dialog for picking a range from a single list of DictionaryBean values. The
 * left wheel shows options1, and the right wheel shows a row built from it by buildSecondLevel.
 * onViewCreated builds those rows and wires listeners that keep the right wheel consistent with
 * the left. It then positions both wheels by key through setSelectedKeys. selectedBean remembers
 * the last right-wheel item, so moving the left wheel can keep the same right key when the new row
 * contains it. Confirming reports the current items through onItemSelectListener.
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
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean
import com.dalvebex.android.common.widget.picker_view.listener.OnItemSelectListener
import com.talreren.base.widget.picker_view.adapter.ArrayWheelAdapter
import com.talreren.base.widget.picker_view.lib.WheelView
import com.talreren.base.widget.picker_view.listener.OnItemSelectedListener
import com.talreren.base.widget.picker_view.view.WheelOptions

/**
 * des:取值范围选择弹窗
 */
class RangePickerDialog : BaseDialogFragment() {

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
    private lateinit var wheelOptions: WheelOptions<DictionaryBean>

    /**
     * 回调监听
     */
    var onItemSelectListener: OnItemSelectListener<DictionaryBean>? = null
    var options1: java.util.ArrayList<DictionaryBean>? = null
    /**
     * Built from options1 in onViewCreated; callers set only options1.
     */
    private var options2: java.util.ArrayList<java.util.ArrayList<DictionaryBean>>? = null

    /**
     * Last item chosen on the right wheel. While it is null, the left wheel's listener leaves the
     * right wheel alone.
     */
    private var selectedBean: DictionaryBean? = null
    /**
     * These are keys, not positions: setSelectedKeys looks them up in options1 and in the matching
     * options2 row.
     */
    var option1 = 0
    var option2 = 0

    // 是否跳过第一次选中回调
    private var skipFirstSelection = true
    // 是否允许二级还是本级的数据
    var keepFirstItem = true
    private var label1 = ""
    private var label2 = ""
    private var cyclicFirst = false//第一个选项是否是无限循环
    private var cyclicSecond = false//第二个选项是否是无限循环
    var titleText: CharSequence = ""
    private var titleSize = 18f

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Rebuilt each time the view is created, so options1 and keepFirstItem must be set before
        // then.
        options2 = buildSecondLevel(options1)
        wheelOptions.setPicker(options1,
            options2,
            null,
            OnItemSelectedListener {
                // 左边的滚轮
                if (skipFirstSelection) {
                    // The first left-wheel callback is ignored. After that, once a right item has
                    // been recorded, each left move rebuilds the right wheel for the new left row
                    // and tries to keep selectedBean's key; a null key is treated as 0.
                    skipFirstSelection = false
                } else if (selectedBean != null) {
                    // onlySetLowerLevel is true, so only the right wheel is repositioned; the left
                    // wheel stays where the user moved it.
                    setSelectedKeys(
                        options1?.get(it)?.key ?: 0,
                        selectedBean?.key ?: 0, true
                    )
                }
            },
            OnItemSelectedListener {
                // 右边的滚轮
                val optionsCurrentItems = wheelOptions.currentItems
                // Reads the right-wheel item only when the selection has at least two entries.
                if (optionsCurrentItems != null && optionsCurrentItems.size >= 2) {
                    selectedBean = optionsCurrentItems[1]
                }
            })
        // Positions both wheels from the keys in option1 and option2. This also replaces the right
        // wheel's adapter with the row for the left key.
        setSelectedKeys(option1, option2)
        wheelOptions.setLabels(label1, label2, null)
        // The third wheel is never cyclic, since this dialog passes no third level.
        wheelOptions.setCyclic(cyclicFirst, cyclicSecond, false)
        requireView().findViewById<TextView>(R.id.tv_title).textSize = titleSize
        requireView().findViewById<TextView>(R.id.tv_title).text = titleText
    }

    /**
     * Row i holds options1 from i to the end, so the upper bound never falls below the lower bound. Keys
     * [1,2,3] give [1,2,3], [2,3], [3]. Null or empty input returns null.
     */
    fun buildSecondLevel(options1: java.util.ArrayList<DictionaryBean>?): java.util.ArrayList<java.util.ArrayList<DictionaryBean>>? {
        if (options1 == null || options1.isEmpty()) return null
        val options2 = ArrayList<ArrayList<DictionaryBean>>()
        val size = options1.size
        for (i1 in 0 until size) {
            val options2Tmp = java.util.ArrayList<DictionaryBean>()
            // When the first entry has key -1, every row after row 0 also starts with that entry,
            // whatever the left choice is.
            if (i1 != 0 && options1[0].key == -1) {
                options2Tmp.add(options1[0])
            }
            for (i2 in i1 until size) {
                // Entry i2 is left out only when all of these hold: keepFirstItem is false, the
                // first key is -1, and i2 equals this row's start i1 with i1 above 0. For keys
                // [-1,5,8] with keepFirstItem false, the rows are [-1,5,8], [-1,8] and [-1]. With
                // keepFirstItem true, they are [-1,5,8], [-1,5,8] and [-1,8].
                if (keepFirstItem || options1[0].key != -1 || i2 == 0 || i2 != i1) {
                    options2Tmp.add(options1[i2])
                }
            }
            options2.add(options2Tmp)
        }
        return options2
    }

    override fun initListeners() {
        requireView().findViewById<Button>(R.id.btn_cancel).clickWithTrigger {
            dismissSafely()
        }
        requireView().findViewById<Button>(R.id.btn_submit).clickWithTrigger {
            dismissSafely()
            val optionsCurrentItems = wheelOptions.currentItems
            // Reports the items at indices 0, 1 and 2 of the current selection, read after
            // dismissSafely is called.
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

    fun setSelectedKeys(key1: Int, key2: Int) {
        // Positions both wheels rather than only the lower one.
        setSelectedKeys(key1, key2, false)
    }

    /**
     * Finds key1's index in options1, then key2's index in row selected1 of options2. Either index
     * stays 0 when its key is absent, so an unknown key lands on the first entry, and a null key
     * in the data compares as 0. For options1 keys [1,2,3] and keys (2,3), selected1 is 1, the row
     * is [2,3] and selected2 is 1.
     */
    fun setSelectedKeys(key1: Int, key2: Int, onlySetLowerLevel: Boolean) {
        // Does nothing until options2 has been built in onViewCreated.
        if (options1 == null || options2 == null) return
        var selected1 = 0
        var selected2 = 0
        for (i in 0 until options1?.size as Int) {
            if (key1 == options1?.get(i)?.key ?: 0) {
                selected1 = i
                break
            }
        }
        val len1 = options2?.size ?: 0
        for (i1 in 0 until len1) {
            val options2Tmp = options2?.get(i1)
            // Only the row at selected1 is searched, and the break after it ends the outer loop.
            if (options2Tmp == null || i1 != selected1) continue
            val size = options2?.get(i1)?.size ?: 0
            for (i2 in 0 until size) {
                if (key2 == options2?.get(i1)?.get(i2)?.key ?: 0) {
                    selected2 = i2
                    break
                }
            }
            break
        }
        val wheelView: WheelView? = wheelOptions.wheelView
        // Swaps the right wheel's adapter to the chosen row before any position is set, so
        // selected2 indexes the list now shown.
        wheelView?.setAdapter(ArrayWheelAdapter(options2?.get(selected1)))
        if (onlySetLowerLevel) {
            // Leaves the left wheel untouched, for calls made just after the user scrolled it.
            wheelOptions.setCurrentItem(selected2);
        } else {
            wheelOptions.setCurrentItems(selected1, selected2)
        }
    }
}
