/*
 * This is the same refresh and load-more wrapper as DragRecyclerView, but the content comes from
 * an inflated layout with a collapsing toolbar above the list. Callers add header views into that
 * collapsing area. Every list call looks the RecyclerView up by id each time instead of keeping a
 * reference. The OnLoadListener bridge, the idle check and the zero-delay finish methods behave
 * the same way, though there is no resetLoadMoreState.
 */
package com.dalvebex.android.common.widget.refreshlayout

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.google.android.material.appbar.CollapsingToolbarLayout
import com.dalvebex.android.common.R
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.constant.RefreshState
import com.scwang.smart.refresh.layout.listener.OnRefreshLoadMoreListener
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener

class DragRecyclerViewWithHead @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : SmartRefreshLayout(context, attrs) {

    init {
        // The layout is inflated with this as root, so its views become direct children of the
        // refresh layout.
        View.inflate(context, R.layout.drag_recycler_view_with_head, this)
        setEnableAutoLoadMore(false)
        // Footer translation moves the view with this id, so the list slides up with the footer
        // while loading more.
        setFooterTranslationViewId(R.id.recycler_view)
    }

    /**
     * 添加下拉布局
     */
    fun addHeaderView(view: View) {
        val rootLayout = findViewById<CollapsingToolbarLayout>(R.id.collapse_layout)
        // Views are appended to the collapsing layout, after anything the layout file already
        // placed there.
        rootLayout.addView(view)
    }

    /**
     * 获取recyclerView
     *
     * @return RecyclerView
     */
    fun getRecyclerView(): RecyclerView {
        // The list is looked up on every call, which relies on the inflated layout containing
        // recycler_view.
        return findViewById(R.id.recycler_view)
    }

    fun setAdapter(adapter: RecyclerView.Adapter<out RecyclerView.ViewHolder>?) {
        getRecyclerView().adapter = adapter
    }

    fun getAdapter(): RecyclerView.Adapter<out RecyclerView.ViewHolder>? {
        return getRecyclerView().adapter
    }

    fun setLayoutManager(layoutManager: RecyclerView.LayoutManager?) {
        getRecyclerView().layoutManager = layoutManager
    }

    fun getLayoutManager(): RecyclerView.LayoutManager? {
        return getRecyclerView().layoutManager
    }

    fun refreshData(isShowDialog: Boolean) {
        if (isShowDialog) {
            autoRefresh(0)
        } else {
            val onRefreshListener = mRefreshListener
            // This calls the stored refresh listener directly, with no header animation or state
            // change; with no listener nothing happens.
            onRefreshListener?.onRefresh(this)
        }
    }

    /**
     * 设置recyclerView是否可下拉
     *
     * @param enableRefresh
     */
    fun setRefreshEnable(enableRefresh: Boolean) {
        setEnableRefresh(enableRefresh)
    }

    fun getRefreshEnable(): Boolean {
        return mEnableRefresh
    }

    fun setLoadMoreEnable(enableLoadMore: Boolean) {
        setEnableLoadMore(enableLoadMore)
    }

    fun getLoadMoreEnable(): Boolean {
        return mEnableLoadMore
    }

    fun isIdle(): Boolean {
        // A refresh or load that has just finished counts as idle.
        return state == RefreshState.None || state == RefreshState.RefreshFinish || state == RefreshState.LoadFinish
    }

    fun setOnLoadListener(listener: OnLoadListener?) {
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

    fun startRefresh() {
        autoRefresh(0)
    }

    fun setNoMore(noMore: Boolean) {
        // This also closes any load-more in progress immediately.
        setNoMoreData(noMore)
        finishLoadMore(0)
    }

}
