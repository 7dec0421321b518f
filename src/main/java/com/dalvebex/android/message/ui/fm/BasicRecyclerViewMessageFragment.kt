/*
 * Provides a paged message list on a DragRecyclerView, leaving subclasses to supply the adapter
 * and the two page requests. initViewAndData attaches this fragment to the list as its
 * OnLoadListener and starts a refresh. Pull-to-refresh restarts from page 1, and load more asks
 * for the current pageIndex. Subclasses feed results back through addAll, appendItems and
 * addItemWhenEmpty, report failures through onError, and call updateLoadState to turn load more on
 * or off, with pageIndex serving as the shared paging cursor.
 */
package com.dalvebex.android.message.ui.fm

import androidx.recyclerview.widget.LinearLayoutManager
import com.dalvebex.android.common.framework.adapter.recyclerview.MultiRvAdapter
import com.dalvebex.android.common.framework.base.mvp.IBasicPresenter
import com.dalvebex.android.common.framework.base.mvp.ui.BasicMvpFragment
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.message.R
import com.dalvebex.android.message.model.bean.IMessage
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import com.talreren.log.LogUtils
import com.trello.rxlifecycle3.LifecycleProvider

abstract class BasicRecyclerViewMessageFragment<T : IBasicPresenter<*>, D : IMessage> : BasicMvpFragment<T>(),
    OnLoadListener {
    private val logTag = "BasicMessageFragment"
    protected lateinit var recyclerview: DragRecyclerView
    /**
     * Next page to request: refreshFirstPage asks for 1 and leaves 2, and each appendItems adds
     * one, so after a refresh and two appended pages it is 4.
     */
    protected var pageIndex = 1

    override fun getLayout(): Int = R.layout.fragment_message_list

    override fun getLifecycleProvider(): LifecycleProvider<*> = this

    protected abstract val adapter: MultiRvAdapter<D>

    protected abstract fun requestRefreshPage(pageIndex: Int)
    protected abstract fun requestMorePage(pageIndex: Int)

    override fun initViewAndData() {
        // requireView throws unless the fragment's view exists, so this must run after the layout
        // from getLayout is inflated.
        recyclerview = requireView().findViewById(R.id.swipe_rv)
        recyclerview.setLayoutManager(LinearLayoutManager(hostActivity))
        recyclerview.setAdapter(adapter)
        recyclerview.setOnLoadListener(this)
        recyclerview.startRefresh()
        recyclerview.setShowFooter(false)

    }

    override fun onRefresh() {
        refreshFirstPage()
        // The footer is reset as soon as the request is sent; the data arrives later through
        // addAll.
        finishRefresh()
    }

    override fun onLoadMore() {
        LogUtils.info(logTag, "[onLoadMore] pageIndex:$pageIndex")
        // The index advances only when the page's data comes back, so a failed page is requested again.
        requestMorePage(pageIndex)
        // The loading indicator is ended right after the request is dispatched, without waiting
        // for the reply.
        finishLoadMore()
    }

    open fun onError(message: String?) {
        LogUtils.info(logTag, "[onError] message:$message")
        // Resets the footer and ends any load more in progress, leaving the list data and
        // pageIndex unchanged.
        recyclerview.resetFooterState()
        recyclerview.completeLoadMore()
    }

    fun refreshFirstPage() {
        pageIndex = 1
        LogUtils.info(logTag, "[onRefresh] pageIndex:$pageIndex")
        // Post-increment requests page 1 and leaves pageIndex at 2, so the next load more asks for
        // page 2.
        requestRefreshPage(pageIndex++)
    }

    protected open fun addAll(datas: List<D>) {
        LogUtils.info(logTag, "[addAll] datas:${datas.size}")
        // Replaces the adapter data without touching pageIndex, because refreshFirstPage has
        // already advanced it.
        adapter.setData(datas)
        recyclerview.resetFooterState()
    }

    protected open fun appendItems(datas: List<D>) {
        LogUtils.info(logTag, "[addToListNotify] datas:${datas.size}")
        adapter.addDatas(datas)
        pageIndex++
        recyclerview.completeLoadMore()
    }

    protected open fun addItem(data: D) {
        adapter.addData(data)
        recyclerview.resetFooterState()
    }

    /**
     * Adds data only when the adapter has no items, so calling it after every load or error
     * inserts the placeholder at most once per empty list.
     */
    protected fun addItemWhenEmpty(data: D) {
        if (adapter.isDataEmpty()) {
            addItem(data)
        }
    }

    protected open fun finishLoadMore() {
        recyclerview.completeLoadMore()
    }

    protected open fun setLoadMoreEnabled(isEnable: Boolean) {
        recyclerview.setLoadMoreEnable(isEnable)
    }

    /**
     * When hasMore is false, load more is disabled and the list is marked as having no more pages;
     * true turns it back on.
     */
    protected open fun updateLoadState(hasMore: Boolean) {
        setLoadMoreEnabled(hasMore)
        recyclerview.setNoMore(!hasMore)
    }

    protected open fun finishRefresh() {
        recyclerview.resetFooterState()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
