/*
 * Bottom popup that lists filters horizontally and keeps the selected one in sync with the
 * effectPath of the activity-scoped EffectViewModel. It asks FilterManager for the filter list.
 * When the list arrives, the adapter is filled, given this window as its callback and attached,
 * and the entry whose name equals effectPath is highlighted. Picks in the adapter write the filter
 * name back to effectPath, and position changes scroll the list. The record button sets visible to
 * true and closes, while the close button only dismisses.
 */
package com.dalvebex.android.common.media_manager.activity.take_avatar

import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.R
import com.dalvebex.android.common.framework.usercase.Callback
import com.dalvebex.android.common.shortvideo.adapter.FilterAdapter
import com.dalvebex.android.common.shortvideo.entity.FilterItem
import com.dalvebex.android.common.shortvideo.manger.FilterManager
import com.dalvebex.android.common.widget.base.BasePopupWindow
import com.talreren.base.util.StringUtils
import com.talreren.base.util.ViewsUtil

class FilterWindow(activity: FragmentActivity) : BasePopupWindow(activity), View.OnClickListener,
    FilterAdapter.OnFilterCallBack {

    private lateinit var recyclerView: RecyclerView
    private lateinit var effectViewModel: EffectViewModel

    private lateinit var adapter: FilterAdapter
    private lateinit var layoutManager: LinearLayoutManager
    private lateinit var filterList: ArrayList<FilterItem>

    init {
        effectViewModel = ViewModelProviders.of(activity).get(EffectViewModel::class.java)

        adapter = FilterAdapter()
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        filterList = arrayListOf()
        // Uses recyclerView, so initViews must already have assigned it before this block runs.
        recyclerView.layoutManager = layoutManager

        FilterManager.getFilterList(object : Callback<ArrayList<FilterItem>>() {
            override fun onNext(newfilterList: ArrayList<FilterItem>?) {
                // The delivered list must not be null, because the !! throws on null.
                filterList = newfilterList!!

                // The adapter is attached only once data arrives, so the list stays empty until
                // FilterManager answers.
                adapter.setItems(filterList)
                adapter.setOnFilterCallBack(this@FilterWindow)
                recyclerView.adapter = adapter
                updateSelection()
            }
        })
    }

    override fun showAtBottom() {
        super.showAtBottom()
        setBackgroundAlpha(1f)
    }

    private fun updateSelection() {
        val effectPath = effectViewModel.effectPath.value
        if (!StringUtils.isEmpty(effectPath)) {
            // Falls back to position 0 when no name matches. For example, an effectPath absent
            // from a three-item list selects the first filter.
            var selectPosition = 0
            for (i in filterList.withIndex()) {
                val item = i.value
                item.isSelected = false
                // The loop does not stop early, so if several items share the name, the last match
                // wins.
                if (effectPath == item.name) {
                    selectPosition = i.index
                }
            }
            selectFilter(filterList[selectPosition])
        } else {
            // With no stored effect path, the first filter is selected, provided the list has any.
            if (!filterList.isEmpty()) {
                selectFilter(filterList[0])
            }
        }
    }

    override fun onClick(v: View) {
        when(v.id) {
            R.id.iv_close -> {
                dismiss()
            }

            R.id.iv_record_video -> {
                effectViewModel.visible.value = true
                dismiss()
            }
        }
    }

    override fun getLayoutId() = R.layout.popup_fliter_window

    override fun initViews() {
        isFocusable = false
        isOutsideTouchable = false
        recyclerView = findView<View>(R.id.recycler_view) as RecyclerView

        ViewsUtil.setThrottledClickListener(findView<View>(R.id.iv_close), this)
        ViewsUtil.setThrottledClickListener(findView<View>(R.id.iv_record_video), this)
    }

    /**
     * effectPath stores the filter's name, which is what updateSelection compares against.
     */
    override fun onFilterSelected(item: FilterItem) {
        effectViewModel.effectPath.value = item.name
    }

    /**
     * Marks the item in the adapter, then refreshes the adapter's selection with the true flag.
     */
    private fun selectFilter(item: FilterItem) {
        adapter.setSelectedItem(item)
        adapter.updateSelection(true)
    }

    /**
     * Called by the adapter. It jumps the list so the position is visible, without a smooth
     * scroll.
     */
    override fun onPositionChanged(position: Int) {
        layoutManager.scrollToPosition(position)
    }
}
