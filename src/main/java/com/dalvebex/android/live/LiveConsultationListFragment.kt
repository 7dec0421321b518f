/*
 * Shows a two-column grid of consultation entries in an XRecyclerView, loading pages through
 * LiveConsultationListPresenter and receiving results through the LiveConsultationListView
 * callbacks. Pull-to-refresh calls onRefresh, which asks the presenter for page 1. Load-more asks
 * for the next page along with the user IDs already shown, and showConsultationList then replaces
 * or appends items depending on whether the list is refreshing. A successful refresh starts an
 * eight-minute timer on handler that slides a tips banner into view, and tapping the banner, or
 * returning to a stale screen, refreshes the list from the top.
 */
package com.dalvebex.android.live

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.CancelableTask
import com.dalvebex.android.common.widget.SearchBar
import com.dalvebex.android.live.adapter.LiveConsultationListAdapter
import com.dalvebex.android.live.entity.ConsultationList
import com.dalvebex.android.live.presenter.LiveConsultationListPresenter
import com.dalvebex.android.live.presenter.LiveConsultationListView
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBGridLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.BaseRefreshHeader
import com.talreren.base.widget.recyclerview.xrecylerview.LoadingMoreFooter
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView

/**
 * Acts as its own view callback, load listener and click listener. mAdapter and mLayoutRefreshTips
 * are lateinit, so initData must run only after initEvents and initListeners have assigned them.
 */
class LiveConsultationListFragment : BaseFragment(), LiveConsultationListView,
    OnLoadListener, View.OnClickListener {

    private var recyclerView: XRecyclerView? = null
    private val mListPresenter by lazy {
        LiveConsultationListPresenter(this)
    }
    private lateinit var mAdapter: LiveConsultationListAdapter
    /**
     * Last page loaded successfully: set to 1 after a refresh and incremented after each
     * load-more, so onLoadMore asks for page + 1.
     */
    private var page = 0
    private var refreshTipsTask: RefreshTipsTask? = null
    private lateinit var mLayoutRefreshTips: ViewGroup
    /**
     * Time in milliseconds of the last successful refresh. It is 0 after cancelRefreshTips, which
     * makes refreshIfStale treat the list as stale.
     */
    private var lastRefreshTime = 0L

    private val mSpanSizeLookup by lazy {
        object : GridLayoutManager.SpanSizeLookup() {
            /**
             * With 4 items, positions 1 to 4 take one of the two spans each and fill two rows,
             * while position 5 spans both columns.
             */
            override fun getSpanSize(position: Int): Int {
                // Header, error/empty states and the footer after the last item span the full width
                if (position < 1 || mAdapter.showNetError || mAdapter.showEmpty || position == mAdapter.items.size + 1) {
                    return 2
                }
                return 1
            }
        }
    }

    /**
     * Reserves a 2-pixel gap under each grid cell and a 1-pixel gap on the inner side of each
     * column, then paints those gaps with the background color in onDraw.
     */
    private val mRoomDecoration by lazy {
        object : RecyclerView.ItemDecoration() {

            private val mPaint by lazy {
                Paint().apply {
                    style = Paint.Style.FILL
                    color = ContextCompat.getColor(
                        BaseApplication.getAppContext(),
                        R.color.background
                    )
                }
            }

            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                if (view is BaseRefreshHeader
                    || view is LoadingMoreFooter
                    || view is SearchBar
                    || mAdapter.showEmpty
                    || mAdapter.showNetError
                ) {
                    outRect.set(0, 0, 0, 0)
                } else {
                    val itemTag = parent.getChildViewHolder(view).itemView.getTag(R.id.view_tag_0)
                    if (itemTag != null && itemTag is Int) {
                        // The integer tag decides the column. Tag 4 gives column 0 with left 0 and
                        // right 1, and tag 5 gives column 1 with left 1 and right 0, so
                        // neighbouring cells end up 2 pixels apart.
                        val column = itemTag % 2
                        outRect.bottom = 2
                        outRect.left = if (column == 0) 0 else 1
                        outRect.right = if (column == 1) 0 else 1
                    }
                }
            }

            override fun onDraw(c: Canvas, parent: RecyclerView, state: RecyclerView.State) {
                val childCount = parent.childCount
                for (i in 0..childCount) {
                    val child = parent.getChildAt(i)
                    // Skips the same views as getItemOffsets, so nothing is painted where no gap
                    // was reserved.
                    if (child == null
                        || child is BaseRefreshHeader
                        || child is LoadingMoreFooter
                        || child is SearchBar
                        || mAdapter.showEmpty
                        || mAdapter.showNetError
                    ) {
                        continue
                    }
                    val itemTag = parent.getChildViewHolder(child).itemView.getTag(R.id.view_tag_0)
                    if (itemTag != null && itemTag is Int) {
                        val column = itemTag % 2
                        // Fills the 2-pixel strip under the cell, matching outRect.bottom.
                        c.drawRect(
                            child.left.toFloat(),
                            child.bottom.toFloat(),
                            child.right.toFloat(),
                            (child.bottom + 2).toFloat(),
                            mPaint
                        )
                        // Column 0 paints the 1-pixel strip right of the cell and column 1 the
                        // strip left of it, each running down through the bottom gap so the
                        // corners are filled.
                        if (column == 0) {
                            c.drawRect(
                                child.right.toFloat(),
                                child.top.toFloat(),
                                (child.right + 1).toFloat(),
                                (child.bottom + 2).toFloat(),
                                mPaint
                            )
                        } else {
                            c.drawRect(
                                (child.left - 1).toFloat(),
                                child.top.toFloat(),
                                child.left.toFloat(),
                                (child.bottom + 2).toFloat(),
                                mPaint
                            )
                        }
                    }
                }
            }
        }
    }

    override fun initViews() {

    }

    override fun getLayoutId() = R.layout.fragment_live_consultation

    override fun initData() {
        mAdapter.onItemClickListener = object : OnItemClickListener<ConsultationList.Consultation> {
            override fun onItemClick(v: View, item: ConsultationList.Consultation) {
                // Opens the consultation screen for the tapped user, then reports the click using
                // the Int tag stored on the view as position, or 0 when that tag is missing or not
                // an Int.
                ActivitySwitchUtils.openMatchMakerConsult(item.userId, 0)
                val tag = v.getTag(R.id.view_tag_0)
                val position = if (tag != null && tag is Int) tag else 0
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(141)
                    .setAccessPointDesc("红娘咨询推荐页-点击人数/次数")
                    .setExtString2(item.userId.toString())
                    .setExtInt1(position)
                    .report()
            }
        }
        // Tapping the network-error state retries a full refresh.
        mAdapter.netErrorClickListener = View.OnClickListener {
            recyclerView?.refresh(true, true)
        }

        // Banner clicks reach onClick through a throttled listener.
        ViewsUtil.setThrottledClickListener(mLayoutRefreshTips, this)
    }

    override fun initListeners() {
        recyclerView = findView(R.id.rv_list)
        mLayoutRefreshTips = findView(R.id.layout_list_refresh_tips)
    }

    /**
     * Creates the adapter before wiring the grid. The initial refresh passes needLoadData as its
     * second argument, which is false when the live config has no app ID.
     */
    override fun initEvents() {
        mAdapter = LiveConsultationListAdapter()

        recyclerView?.let { recyclerView ->
            recyclerView.adapter = mAdapter

            // Two spans per row; mSpanSizeLookup widens the header, footer and state rows to both
            // spans.
            val layoutManager = FixOOBGridLayoutManager(recyclerView.context, 2)
            layoutManager.spanSizeLookup = mSpanSizeLookup
            recyclerView.layoutManager = layoutManager
            recyclerView.addItemDecoration(mRoomDecoration)
            recyclerView.setOnLoadingListener(this)

            val needLoadData = LiveConfigManager.getConfigOrDefault().hasAnyAppId()
            recyclerView.refresh(true, needLoadData)
        }
    }

    override fun refresh() {
        super.refresh()
        recyclerView?.refresh(true, true)
    }

    override fun onClick(v: View?) {
        if (v == null) return
        if (v.id == R.id.layout_list_refresh_tips) {
            refreshList()
        }
    }

    /**
     * Cancels the pending banner task and removes every callback and message on handler, since a
     * null token matches all of them. Resetting lastRefreshTime to 0 makes the next refreshIfStale
     * call refresh.
     */
    private fun cancelRefreshTips() {
        refreshTipsTask?.cancel()
        handler.removeCallbacksAndMessages(null)

        lastRefreshTime = 0L
        refreshTipsTask = null
    }

    /**
     * Collects the user IDs of every loaded item in adapter order for load-more requests; the list
     * is empty when nothing is loaded.
     */
    fun getUserIds(): List<Long> {
        val list = ArrayList<Long>()
        for (consultation in mAdapter.items) {
            list.add(consultation.userId)
        }
        return list
    }

    fun hideRefreshTips() {
        // Slides the banner up by its own height over 300 ms. fillAfter keeps it off-screen until
        // onAnimationEnd sets it to GONE and clears the animation.
        TranslateAnimation(
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, 0f,
            Animation.RELATIVE_TO_SELF, -1f
        ).apply {
            duration = 300L
            isFillEnabled = true
            fillBefore = true
            fillAfter = true
            setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation?) {
                    mLayoutRefreshTips.visibility = View.GONE
                    mLayoutRefreshTips.clearAnimation()
                }
            })
            mLayoutRefreshTips.startAnimation(this)
        }
    }

    /**
     * Cancels any earlier task first, so at most one banner task is pending, and the banner
     * appears refreshInterval after this call.
     */
    fun scheduleRefreshTips() {
        cancelRefreshTips()
        lastRefreshTime = System.currentTimeMillis()
        refreshTipsTask = RefreshTipsTask()
        handler.postDelayed(refreshTipsTask, refreshInterval)
    }

    fun refreshList() {
        recyclerView?.let {
            // Does nothing unless the list reports that it can refresh. Otherwise it drops the
            // banner timer, jumps to the top and refreshes.
            if (it.canRefresh()) {
                cancelRefreshTips()
                it.scrollToPosition(0)
                it.refresh(true, true)
            }
        }
    }

    fun refreshIfStale() {
        // Refreshes when the fragment is shown and more than refreshInterval has passed. For
        // example, 9 minutes after the last refresh gives 540000 > 480000. After
        // cancelRefreshTips, lastRefreshTime is 0, so the difference is far larger.
        if (!isHidden && System.currentTimeMillis() - lastRefreshTime > refreshInterval) {
            refreshList()
        }
    }

    override fun hideConsultationLoading() {
        // Ends a load that produced no list. After a refresh it recomputes the empty state, ends
        // refreshing and turns load-more off while the error or empty view shows. After a
        // load-more it only calls loadMoreComplete.
        recyclerView?.let { recyclerView ->
            if (recyclerView.isRefreshing) {
                mAdapter.updateEmptyState()
                recyclerView.refreshComplete()
                recyclerView.setLoadingMoreEnabled(!mAdapter.showNetError && !mAdapter.showEmpty)
                mAdapter.notifyDataSetChanged()
            } else {
                recyclerView.loadMoreComplete()
            }
        }
    }

    override fun showConsultationList(data: ConsultationList) {
        recyclerView?.let { recyclerView ->
            if (recyclerView.isRefreshing) {
                mAdapter.replaceItems(data.list)
                page = 1
                recyclerView.refreshComplete()
                recyclerView.setLoadingMoreEnabled(!mAdapter.showNetError && !mAdapter.showEmpty)
                scheduleRefreshTips()
            } else {
                mAdapter.appendItems(data.list)
                page++
                recyclerView.loadMoreComplete()
                recyclerView.setLoadingMoreEnabled(true)
            }
        }
        mAdapter.notifyDataSetChanged()
    }

    /**
     * True takes the same path as a banner tap; false ends any loading state without requesting
     * data.
     */
    fun setRefreshing(needLoadData: Boolean) {
        if (needLoadData) {
            refreshList()
        } else {
            hideConsultationLoading()
        }
    }

    override fun onRefresh() {
        // Without an app ID, broadcasts a request for the live config and loads nothing.
        if (!LiveConfigManager.getConfigOrDefault().hasAnyAppId()) {
            BroadcastUtil.sendBroadcast(context, "live_request_config")
            return
        }
        // A refresh requests page 1 with a null ID list.
        mListPresenter.loadConsultationList(null, 1)
        //下拉刷新时，隐藏提示
        if (mLayoutRefreshTips.visibility == View.VISIBLE) {
            hideRefreshTips()
        }
    }

    override fun onLoadMore() {
        // Requests the page after the last loaded one, passing the IDs currently shown.
        mListPresenter.loadConsultationList(getUserIds(), page + 1)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Cancels the banner task and the handler callbacks so none of them run after the fragment
        // is destroyed.
        cancelRefreshTips()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Both showing and hiding call refreshIfStale, which does nothing while the fragment is
        // hidden.
        refreshIfStale()
    }

    override fun onResume() {
        super.onResume()
        // Checks only when the parent fragment exists and is visible. A null parent gives null
        // rather than false, so nothing refreshes.
        if (parentFragment?.isHidden == false) {
            refreshIfStale()
        }
    }

    /**
     * Runs the banner task. It is created with no Looper argument, so it posts to the looper of
     * the thread that constructs the fragment.
     */
    val handler = Handler()

    /**
     * Eight minutes in milliseconds (8 × 60 × 1000 = 480000), used both as the banner delay and as
     * the staleness limit.
     */
    val refreshInterval = 8 * 60 * 1000L

    /**
     * Posted by scheduleRefreshTips. Its execute makes the banner visible and slides it down from
     * one height above into place over 300 ms.
     */
    inner class RefreshTipsTask : CancelableTask() {
        override fun execute() {
            TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, -1f,
                Animation.RELATIVE_TO_SELF, 0f
            ).apply {
                duration = 300L
                isFillEnabled = true
                fillBefore = true
                fillAfter = true
                mLayoutRefreshTips.visibility = View.VISIBLE
                mLayoutRefreshTips.startAnimation(this)
            }
        }
    }
}
