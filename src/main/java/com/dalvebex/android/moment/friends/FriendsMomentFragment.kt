/*
 * Shows the friends tab of the moment feed as a paged list; the presenter delivers pages through
 * showFriends and the adapter holds the items. Pull-to-refresh resets paging to page 1 and reloads
 * banners, while load-more advances pageIndex before asking the presenter. lastActiveTime is
 * stamped when the tab is left and checked on return, so refreshIfStale reloads the list after
 * five minutes away. Broadcast handlers, registered through BroadcastUtil in initData and
 * unregistered in onDestroy, patch loaded items in place after friend deletion, praise or comment
 * changes, and live-stream ends.
 */
package com.dalvebex.android.moment.friends

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.moment.MomentBannerViewModel
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.base.BaseMomentListFragment
import com.dalvebex.android.moment.contract.IFriendsFragmentContract
import com.dalvebex.android.moment.entity.MomentBannerListEntity
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.friends.presenter.FriendsFragmentPresenter
import com.dalvebex.android.moment.recommend.adapter.RecommendFragmentItemAdapter
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.CollectionUtils
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener

/**
 * 动态 - 好友tab
 */
class FriendsMomentFragment : BaseMomentListFragment(), IFriendsFragmentContract.IView {

    private var presenter: IFriendsFragmentContract.IPresenter? = null

    private var adapter: RecommendFragmentItemAdapter? = null

    private var recyclerView: DragRecyclerView? = null

    /**
     * Page currently requested: 0 until the first refresh, set to 1 by refreshData and
     * onPullRefresh, and raised by one on each load-more; showFriends and setEmptyState read it to
     * choose between replacing and appending.
     */
    private var pageIndex = 0

    private var isLoadingMore = false

    /** 记录 tab 可见性变化的最后活跃时间，用于离开 5 分钟后自动刷新 */
    private var lastActiveTime = System.currentTimeMillis()

    private val bannerViewModel: MomentBannerViewModel by lazy {
        ViewModelProviders.of(this).get(MomentBannerViewModel::class.java)
    }

    override fun onResume() {
        super.onResume()
        refreshIfStale()
    }

    override fun getLayoutId(): Int {
        return R.layout.moment_friends_fragment_layout
    }

    override fun initViews() {
        recyclerView = find(R.id.friends_recyclerView) as DragRecyclerView
    }

    override fun initData() {
        presenter = FriendsFragmentPresenter(this)
        adapter = RecommendFragmentItemAdapter(context)
        // Source and empty-text resource are set here, before setupRecyclerView attaches the
        // adapter to the list.
        adapter?.setSource(2)
        adapter?.setEmptyTextRes(R.string.moment_friends_moment_empty)
        BroadcastUtil.register(this)
    }

    override fun setupRecyclerView() {
        recyclerView?.layoutManager = LinearLayoutManager(context)
        recyclerView?.adapter = adapter
        (recyclerView?.recyclerView?.itemAnimator as SimpleItemAnimator)
            .supportsChangeAnimations = false
        recyclerView?.setShowFooter(true)
        // Banner data reaches the adapter through the view model rather than the presenter, and is
        // pushed in again each time it changes.
        bannerViewModel.banners.observe(this, Observer<MomentBannerListEntity> { entity ->
            adapter?.setBanner(entity)
        })
    }

    override fun getRecyclerView(): RecyclerView? {
        return recyclerView?.recyclerView
    }

    override fun setListeners() {
        //刷新
        recyclerView?.setOnLoadListener(object : OnLoadListener() {
            override fun onRefresh() {
                refreshData()
            }

            override fun onLoadMore() {
                // Incremented before the request, so showFriends sees the page number of the
                // response it is handling.
                pageIndex++
                presenter?.loadFriends(pageIndex)
            }
        })
        recyclerView?.refresh(true)
    }

    private fun refreshData() {
        if (presenter != null) {
            pageIndex = 1
            presenter!!.loadFriends(pageIndex)
            bannerViewModel.loadBanners(8)
            loadBannerTopics()
            //清除未读消息数
            ZAEvent.post(Events.UpdateMomentReddotEvent(0, 0))
        }
    }

    override fun showFriends(list: ArrayList<MomentFullEntity>?) {
        stopLoading()
        isLoadingMore = false
        recyclerView?.visibility = View.VISIBLE
        recyclerView?.finishLoad()
        // An empty page beyond the first ends paging: with pageIndex 3 and an empty list the
        // footer is set to no-more and the adapter is left untouched, while an empty first page
        // still goes through setMoments.
        if (CollectionUtils.isEmpty(list) && pageIndex > 1) {
            recyclerView?.setNoMore(true)
            return
        }
        if (pageIndex == 1) {
            adapter?.setMoments(list)
            // A first page replaces the content, so the list jumps back to the top.
            recyclerView?.recyclerView?.scrollToPosition(0)
        } else {
            adapter?.appendMoments(list)
        }
        updateEmptyState()
    }

    override fun onPullRefresh() {
        super.onPullRefresh()
        pageIndex = 1
        recyclerView?.refresh(true)
    }

    override fun showNetErrorView() {
        super.showNetErrorView()
        recyclerView?.visibility = View.GONE
        emptyLayout?.visibility = View.GONE
        failLayout?.setFailImgRes(R.drawable.icon_common_net_error)
        failLayout?.setFailText(getString(R.string.common_net_error))
    }

    override fun setEmptyState(isEmpty: Boolean) {
        recyclerView?.finishLoad()
        if (pageIndex == 1) {
            // Only the first page controls the no-moment entry, so a later empty page leaves it as
            // it is.
            adapter?.showNoMomentEntry(isEmpty)
        }
    }

    override fun setHasMore(hasMore: Boolean) {}

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            // Leaving the tab stamps the time, and coming back checks it against the five-minute
            // threshold.
            lastActiveTime = System.currentTimeMillis()
        } else {
            refreshIfStale()
        }
        //埋点
        if (isVisibleToUser) {
            AccessPointReporter.getInstance()
                .page("interestingdate")
                .action(13)
                .name("动态—“好友”tab曝光量")
                .report()
        }
    }

    override fun onPause() {
        super.onPause()
        // Pausing counts as leaving, so onResume can measure the time spent away.
        lastActiveTime = System.currentTimeMillis()
    }

    /** 若距上次活跃超过 5 分钟则刷新列表 */
    private fun refreshIfStale() {
        // Five minutes is 300000 ms; for example, leaving at 10000 and resuming at 320000 gives
        // 310000, which triggers a refresh and restarts the timer at the new time.
        if (System.currentTimeMillis() - lastActiveTime >= 5 * 60 * 1000) {
            recyclerView?.refresh(true)
            lastActiveTime = System.currentTimeMillis()
        }
    }

    /**
     * 滚动到顶部并自动触发刷新
     */
    fun scrollToTopAndRefresh() {
        recyclerView?.let {
            // Scrolls only if the list is not already at the top; the refresh runs either way.
            if (!it.isAtTop) {
                it.recyclerView.scrollToPosition(0)
            }
            it.refresh(true)
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        BroadcastUtil.unregister(this)
    }

    fun momentFragmentVisibility(bundle: Bundle?) {
        if (bundle == null) {
            return
        }
        // The boolean is stored under the same key as the action name; it selects which timestamp
        // path runs and is then passed on to onHiddenChanged.
        val isVisibility = bundle.getBoolean("moment_fragment_visibility")
        if (isVisibility) {
            lastActiveTime = System.currentTimeMillis()
        } else {
            refreshIfStale()
        }
        onHiddenChanged(isVisibility)
    }

    /**
     * 删除好友
     */
    fun onDeleteFriendSuccessResult(bundle: Bundle?) {
        if (bundle == null || adapter == null || CollectionUtils.isEmpty(adapter!!.items)) {
            return
        }
        val memberId = bundle.getLong("user_id")
        val items = adapter?.items
        if (items != null) {
            // Walks backwards so removeAt does not shift the indexes still to be visited; every
            // moment by the deleted member is removed, not just the first.
            for (i in items.indices.reversed()) {
                val item = items[i]
                if (item is MomentFullEntity) {
                    if (item.memberID == memberId) {
                        items.removeAt(i)
                    }
                }
            }
        }
        // Runs even when nothing matched, since removals can be spread across the whole list.
        adapter?.notifyDataSetChanged()
    }

    /**
     * 同步动态点赞状态
     */
    fun onSyncMomentPraise(bundle: Bundle?) {
        if (bundle == null || adapter == null || CollectionUtils.isEmpty(adapter!!.items)) {
            return
        }
        val momentId = bundle.getLong("moment_moment_id")
        // Only the first moment with the matching id is updated; -1 means it is not loaded, and
        // then no item refresh is issued.
        var position = -1
        val items = adapter?.items
        if (items != null) {
            for ((i, item) in items.withIndex()) {
                if (item is MomentFullEntity) {
                    if (item.momentID == momentId) {
                        position = i
                        break
                    }
                }
            }
        }
        if (position >= 0) {
            val item = adapter?.items?.get(position)
            if (item is MomentFullEntity) {
                item.hasPraised = bundle.getBoolean("moment_has_praise")
                item.praiseCount = bundle.getInt("moment_praise_count")
            }
            //列表项在适配器中的位置偏移 1
            adapter?.notifyItemChanged(position + 1)
        }
    }

    /**
     * 同步动态评论数
     */
    fun onSyncMomentComment(bundle: Bundle?) {
        if (bundle == null || adapter == null || CollectionUtils.isEmpty(adapter!!.items)) {
            return
        }
        // Same lookup as onSyncMomentPraise, but only the comment count is copied from the extras.
        val momentId = bundle.getLong("moment_moment_id")
        var position = -1
        val items = adapter?.items
        if (items != null) {
            for ((i, item) in items.withIndex()) {
                if (item is MomentFullEntity) {
                    if (item.momentID == momentId) {
                        position = i
                        break
                    }
                }
            }
        }
        if (position >= 0) {
            val item = adapter?.items?.get(position)
            if (item is MomentFullEntity) {
                item.commentCount = bundle.getInt("moment_comment_count")
            }
            //列表项在适配器中的位置偏移 1
            adapter?.notifyItemChanged(position + 1)
        }
    }

    /**
     * 直播结束，清除对应主播的直播状态
     */
    fun onLiveEndResult(bundle: Bundle?) {
        if (bundle == null || adapter == null || CollectionUtils.isEmpty(adapter!!.items)) {
            return
        }
        val userID = bundle.getLong("user_id")
        val items = adapter?.items
        if (items != null) {
            for (item in items) {
                if (item is MomentFullEntity) {
                    // A zero id is skipped, since cleared items hold anchorId 0 and would
                    // otherwise all match.
                    if (userID != 0L) {
                        if (item.anchorId == userID) {
                            // Setting anchorId to 0 clears the live state for that item, and the
                            // whole list is redrawn once for each match.
                            item.anchorId = 0
                            adapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }
}
