/*
 * Provides a base screen for paged message lists on a DragRecyclerView, and leaves the adapter and
 * the page requests to subclasses. Pull to refresh resets the page counter and calls loadData, and
 * reaching the end calls loadMoreData with the next page. When their data arrives, subclasses pass
 * it back through addAll, addToList or addItem. They report whether more pages exist through
 * setHasMore, which switches the load-more and no-more state.
 */
package com.dalvebex.android.message.ui.aty

import android.os.Bundle

import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.common.framework.base.BasicMvpTitleActivity
import com.dalvebex.android.common.framework.base.mvp.IBasicPresenter
import com.dalvebex.android.common.widget.recycler_view.SwipeRecyclerView
import com.dalvebex.android.common.widget.recycler_view.layoutmanager.ScrollableLinearLayoutManager
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IMessage
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import com.talreren.log.LogUtils
import com.trello.rxlifecycle3.LifecycleProvider

abstract class BasicRecyclerViewMessageActivity<T : IBasicPresenter<*>, D : IMessage>
    : BasicMvpTitleActivity<T>(), OnLoadListener {
    /**
     * Holds the next page to request. Each refresh or load-more reads it and then increments it,
     * so it stays one ahead of the last page asked for.
     */
    var pageIndex = 1
    val TAG = "BasicMessageFragment"

    override fun onRefresh() {
        refresh()
        // This runs right after the request is issued, so the footer is reset before any data
        // returns.
        finishRefresh()
    }

    // Restarts paging from the first page
    fun refresh() {
        pageIndex = 1
        LogUtils.info(TAG, "[onRefresh] pageIndex:$pageIndex")
        // The post-increment means loadData receives 1 and pageIndex becomes 2, so the next
        // onLoadMore asks for page 2.
        loadData(pageIndex++)
    }

    override fun onLoadMore() {
        LogUtils.info(TAG, "[onLoadMore] pageIndex:$pageIndex")
        loadMoreData(pageIndex++)
        finishLoadMore()
    }

    lateinit var recyclerview: DragRecyclerView

    abstract fun getAdapter(): MultiRvAdapter<D>

    abstract fun loadData(currentPage: Int)

    abstract fun loadMoreData(currentPage: Int)


    override fun getLayout() = R.layout.activity_message_list

    override fun getLifecycleProvider(): LifecycleProvider<*> = this

    override fun initViewAndData() {
        recyclerview = findViewById<DragRecyclerView>(R.id.swipe_rv)
        recyclerview.setLayoutManager(ScrollableLinearLayoutManager(hostActivity))
        recyclerview.getRecyclerView().adapter = getAdapter()
        recyclerview.setOnLoadListener(this)
        // The activity itself is the listener, so gestures reach onRefresh and onLoadMore. The
        // footer starts hidden.
        recyclerview.setShowFooter(false)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // recyclerview is lateinit, so this line needs initViewAndData to have run inside
        // super.onCreate, or it throws. It starts the first load with load-more set from
        // isLoadMoreEnabled.
        recyclerview.refreshData(isLoadMoreEnabled())
    }


    open fun onError(s: String?) {
        LogUtils.info(TAG, "[onError] message:$s")
        recyclerview.resetFooterState()
        recyclerview.completeLoadMore()
    }

    open fun isLoadMoreEnabled() = true

    open fun setLoadMoreEnabled(enabled: Boolean) {
        recyclerview.setLoadMoreEnable(enabled)
    }

    open fun finishRefresh() {
        recyclerview.resetFooterState()
    }

    open fun finishLoadMore() {
        recyclerview.completeLoadMore()
    }

    open fun setHasMore(hasMore: Boolean) {
        setLoadMoreEnabled(hasMore)
        // For example, hasMore=false disables load-more and marks the list as having no more
        // pages.
        recyclerview.setNoMore(!hasMore)
    }

    open fun clearList() {
        getAdapter().setData(null)
    }

    open fun addAll(datas: List<D>) {
        LogUtils.info(TAG, "[addAll] datas:${datas.size}")
        getAdapter().setData(datas)
        recyclerview.resetFooterState()
    }

    open fun addToList(datas: List<D>) {
        LogUtils.info(TAG, "[addToListNotNotify] datas:${datas.size}")
        getAdapter().addDatas(datas)
        recyclerview.completeLoadMore()
    }

    open fun addToListAndNotify(datas: List<D>) {
        LogUtils.info(TAG, "[addToListNotify] datas:${datas.size}")
        getAdapter().addDatas(datas)
        recyclerview.completeLoadMore()
    }

    open fun addItem(data: D) {
        getAdapter().addData(data)
        recyclerview.resetFooterState()
    }

    open fun removeItem(data: D) {
        getAdapter().removeData(data)
    }
}
