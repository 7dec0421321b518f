/*
 * Shows a horizontal list of filters and keeps the chosen filter's name in the view model's
 * titleText. setMode attaches the layout manager and asks FilterManager for the list. When the
 * list arrives, the adapter is filled and attached, and the filter named in titleText is
 * highlighted. Picking a filter in the adapter writes its name back, so the same filter is
 * selected the next time the list loads.
 */
package com.dalvebex.android.moment.photo_and_video.widget.bottom_window

import android.view.View

import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.dalvebex.android.common.framework.usercase.Callback
import com.dalvebex.android.common.shortvideo.adapter.FilterAdapter
import com.dalvebex.android.common.shortvideo.entity.FilterItem
import com.dalvebex.android.common.shortvideo.manger.FilterManager
import com.dalvebex.android.moment.R
import com.talreren.base.util.StringUtils

class FilterWindow(activity: FragmentActivity) : PhotoAndVideoBaseWindow(activity), View.OnClickListener, FilterAdapter.OnFilterCallBack {
    var recyclerView: RecyclerView? = null
    private val mLinearLayoutManager: LinearLayoutManager by lazy {
        LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
    }
    /**
     * 滤镜列表
     */
    private val mFilterAdapter: FilterAdapter by lazy {
        FilterAdapter()
    }
    /**
     * 滤镜缓存列表
     */
    var filterList: ArrayList<FilterItem> = arrayListOf()

    override fun findViews() {
        super.findViews()
        recyclerView = findView<RecyclerView>(R.id.recycler_view)
    }

    /**
     * With a saved name, every item is unselected and the last item whose name matches is chosen,
     * falling back to index 0; e.g. a saved B in [A, B, C] picks index 1. With no saved name, the
     * first item is chosen without clearing any flags. An empty list selects nothing.
     */
    fun selectCurrentFilter() {
        val currentFilterName = mViewModel.titleText.value
        //上次是否有滤镜选择
        if (!StringUtils.isEmpty(currentFilterName) && filterList.isNotEmpty()) {
            var index = 0
            for ((i, value) in filterList.withIndex()) {
                value.isSelected = false
                if (currentFilterName == value.name) {
                    index = i
                }
            }
            applyFilter(filterList[index])
        } else if (filterList.isNotEmpty()) {
            applyFilter(filterList[0])
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.moment_fliter_window
    }

    override fun setMode(mode: Int) {
        super.setMode(mode)
        recyclerView?.layoutManager = mLinearLayoutManager
        FilterManager.getFilterList(object : Callback<ArrayList<FilterItem>>() {
            override fun onNext(list: ArrayList<FilterItem>?) {
                // The non-null assertion throws if the callback delivers null.
                filterList = list!!
                mFilterAdapter.items = filterList
                mFilterAdapter.onFilterCallBack = this@FilterWindow
                recyclerView?.adapter = mFilterAdapter
                selectCurrentFilter()
            }

        })
    }

    override fun onFilterSelected(item: FilterItem) {
        mViewModel.titleText.value = item.name
    }

    fun applyFilter(item: FilterItem) {
        mFilterAdapter.selectedItem = item
        mFilterAdapter.updateSelection(true)
    }

    /**
     * Scrolls the list so the position reported by the adapter is in view.
     */
    override fun onPositionChanged(position: Int) {
        mLinearLayoutManager.scrollToPosition(position)
    }

}
