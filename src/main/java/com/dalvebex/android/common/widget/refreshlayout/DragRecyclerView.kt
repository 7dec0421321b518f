/*
 * Wraps a RecyclerView built in code inside the smart refresh layout. Adapter, layout manager and
 * visibility calls go straight to that inner list. Refresh and load-more events reach a caller's
 * OnLoadListener through one combined library listener. The finish methods pass zero delay, so the
 * header or footer closes at once.
 */
package com.dalvebex.android.common.widget.refreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener

open class DragRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SmartRefreshLayout(context, attrs) {
    private val recyclerView: RecyclerView

    init {
        recyclerView = RecyclerView(context)
        recyclerView.layoutParams = MATCH_PARENT_PARAMS
        recyclerView.id = RECYCLER_VIEW_ID
        // Disabling clipping lets items draw into the list padding, so the padding can act as a
        // scroll margin.
        recyclerView.clipChildren = false
        recyclerView.clipToPadding = false
        recyclerView.overScrollMode = View.OVER_SCROLL_NEVER
        super.addView(recyclerView)
        // Load-more then starts only when the user drags the footer, not automatically on reaching
        // the end.
        super.setEnableAutoLoadMore(false)
    }

    fun setOnItemVisibleListener(listener: RecyclerViewItemVisibleHelper.OnItemVisibleListener?) {
        // Each call makes a new helper bound to the inner list and enables it immediately.
        val itemVisibleHelper = RecyclerViewItemVisibleHelper(recyclerView)
        itemVisibleHelper.setOnItemVisibleListener(listener)
        itemVisibleHelper.setEnabled(true)
    }

    open fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?) {
        recyclerView.adapter = adapter
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        recyclerView.layoutManager = layoutManager
    }

    fun getLayoutManager(): RecyclerView.LayoutManager? {
        return recyclerView.layoutManager
    }

    open fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>? {
        return recyclerView.adapter
    }

    fun getRecyclerView(): RecyclerView {
        return recyclerView
    }

    fun refreshData(isShowDialog: Boolean) {
        if (isShowDialog) {
            autoRefresh(0)
        } else {
            // This skips the header animation and calls the stored refresh listener directly, so
            // the layout state is left unchanged; with no listener nothing happens.
            val onRefreshListener = mRefreshListener
            onRefreshListener?.onRefresh(this)
        }
    }

    fun setRefreshEnable(enableRefresh: Boolean) {
        setEnableRefresh(enableRefresh)
    }

    fun setLoadMoreEnable(enableLoadMore: Boolean) {
        setEnableLoadMore(enableLoadMore)
    }

    fun getLoadMoreEnable(): Boolean {
        return mEnableLoadMore
    }

    /**
     * Whether neither a refresh nor a load-more is in progress.
     */
    open fun isIdle(): Boolean {
        // RefreshFinish and LoadFinish count as idle, so a layout that has just finished either
        // action can start another.
        return state == RefreshState.None || state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish
    }

    fun getRefreshEnable(): Boolean {
        return mEnableRefresh
    }

    fun setOnLoadListener(listener: OnLoadListener?) {
        // One library listener carries both callbacks; a null listener still installs it, but its
        // callbacks then do nothing.
        setOnRefreshLoadMoreListener(object : OnRefreshLoadMoreListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                listener?.onRefresh()
            }

            override fun onLoadMore(refreshLayout: RefreshLayout) {
                listener?.onLoadMore()
            }
        })
    }

    fun setNoMoreText(s: String?) {

    }

    fun completeLoadMore() {
        finishLoadMore(0)
    }

    fun resetFooterState() {
        finishRefresh(0)
        finishLoadMore(0)
    }

    fun resetLoadMoreState() {
        // The no-more flag is cleared before both actions are finished, so the footer can load
        // again after a list reset.
        setNoMore(false)
        resetFooterState()
    }

    fun startRefresh() {
        autoRefresh(0)
    }

    fun setNoMore(noMore: Boolean) {
        // finishLoadMore(0) ends any load-more in progress at once, so marking no-more also closes
        // the current load.
        setNoMoreData(noMore)
        finishLoadMore(0)
    }

    fun setShowFooter(footerShow: Boolean) {

    }

    companion object {
        /**
         * This id is generated once per process, so every instance gives its inner list the same
         * id.
         */
        private val RECYCLER_VIEW_ID = View.generateViewId()
        private val MATCH_PARENT_PARAMS =
            ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
    }
}
