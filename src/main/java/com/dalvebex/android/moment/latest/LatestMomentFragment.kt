/*
 * Shows the newest moments in a pull-to-refresh list with paging and a banner, and keeps the
 * loaded items in step with app-wide events. A refresh resets the page to 1 and asks the presenter
 * for the first batch plus banners; load-more raises the page, and showMoments replaces or appends
 * results according to it. Pause, resume and visibility changes stamp or compare a timestamp, so
 * the list reloads after five idle minutes. Public handlers invoked by the broadcast receiver
 * patch matching moments in the adapter's items and redraw them.
 */
package com.dalvebex.android.moment.latest

import android.os.Bundle
import android.view.View
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.moment.MomentBannerViewModel
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.base.BaseMomentListFragment
import com.dalvebex.android.moment.contract.ILatestFragmentContract
import com.dalvebex.android.moment.entity.MomentBannerListEntity
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.latest.model.LatestFragmentModel
import com.dalvebex.android.moment.latest.presenter.LatestFragmentPresenter
import com.dalvebex.android.moment.recommend.adapter.RecommendFragmentItemAdapter
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.CollectionUtils
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener

class LatestMomentFragment : BaseMomentListFragment(), ILatestFragmentContract.IView {
    private var presenter: ILatestFragmentContract.IPresenter? = null
    private var adapter: RecommendFragmentItemAdapter? = null
    private var dragRecyclerView: DragRecyclerView? = null
    /**
     * 1 means the next showMoments result replaces the list; any higher value means it is
     * appended.
     */
    private var page = 0
    /**
     * Starts at creation time, so a staleness check within the first five minutes does nothing.
     */
    private var lastVisibleTime = System.currentTimeMillis()
    /**
     * Lazy, so the ViewModel is fetched on the first read of bannerViewModel and reused after
     * that.
     */
    private val bannerViewModelDelegate = lazy { ViewModelProviders.of(this).get(MomentBannerViewModel::class.java) }

    override fun onResume() {
        super.onResume()
        refreshIfStale()
    }

    override fun getLayoutId() = R.layout.moment_latest_fragment_layout

    override fun showNetErrorView() {}

    override fun initData() {
        presenter = LatestFragmentPresenter(this, LatestFragmentModel())
        adapter = RecommendFragmentItemAdapter(context)
        adapter?.setSource(3)
        adapter?.setEmptyTextRes(R.string.moment_no_moment)
        // Paired with the unregister in onDestroy; each call moves the receiver's reference count
        // by one.
        BroadcastUtil.register(this)
    }

    override fun initRecyclerView() {
        dragRecyclerView?.layoutManager = LinearLayoutManager(context)
        // Requires initData to have created the adapter before this runs, or the !! throws.
        dragRecyclerView?.adapter = adapter!!
        (dragRecyclerView?.recyclerView?.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        dragRecyclerView?.setShowFooter(true)
        bannerViewModel.bannerLiveData().observe(this, Observer<MomentBannerListEntity> { banner ->
            adapter?.setBanner(banner)
        })
    }

    override fun getRecyclerView(): RecyclerView? = dragRecyclerView?.recyclerView

    override fun initListeners() {
        dragRecyclerView?.setOnLoadListener(object : OnLoadListener {
            override fun onRefresh() {
                requestFirstPage()
            }

            override fun onLoadMore() {
                // Advances the page before the request so that showMoments appends the result; the
                // presenter keeps its own cursor, which is reset only in requestFirstPage.
                page++
                presenter?.loadLatest()
            }
        })
        dragRecyclerView?.autoRefresh(true)
    }

    private fun requestFirstPage() {
        presenter?.let {
            page = 1
            // Clearing the last moment id makes the presenter start from the newest moment instead
            // of continuing after the previous batch.
            it.setLastMomentId(0)
            it.loadLatest()
            bannerViewModel.requestBanners(9)
            onStartRefresh()
        }
    }

    override fun findViews() {
        dragRecyclerView = findView(R.id.latest_recyclerView) as DragRecyclerView?
    }

    override fun showMoments(moments: ArrayList<MomentFullEntity>?) {
        onLoadFinished()
        dragRecyclerView?.visibility = View.VISIBLE
        dragRecyclerView?.finishLoading()
        // An empty result on page 1 still falls through and clears the list; only on later pages
        // does it mark the end and leave the shown items alone.
        if (CollectionUtils.isEmpty(moments) && page > 1) {
            dragRecyclerView?.setNoMore(true)
            return
        }
        if (page == 1) {
            adapter?.setMoments(moments)
            dragRecyclerView?.recyclerView?.scrollToPosition(0)
        } else
            adapter?.appendMoments(moments)
        onListUpdated()
    }

    override fun setEmptyState(isEmpty: Boolean) {
        dragRecyclerView?.finishLoading()
        // The empty-state entry is toggled only for the first page, so an empty load-more never
        // shows it over existing items.
        if (page == 1)
            adapter?.showNoMomentEntry(isEmpty)
    }

    override fun setHasMore(hasMore: Boolean) {}

    override fun onFirstLoad() {
        super.onFirstLoad()
        page = 1
        dragRecyclerView?.autoRefresh(true)
    }

    fun scrollToTopAndRefresh() {
        dragRecyclerView?.let {
            // Skipped while the view cannot refresh, so a refresh already in progress is not
            // restarted.
            if (it.canRefresh()) {
                it.recyclerView.scrollToPosition(0)
                it.autoRefresh(true)
            }
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hiding stamps the time, and showing checks it; for example, hidden at 0 ms and shown at
        // 400000 ms is past the 300000 ms limit, so the list reloads.
        if (!isVisibleToUser)
            lastVisibleTime = System.currentTimeMillis()
        else
            refreshIfStale()
        if (isVisibleToUser) {
            // An exposure event is reported on every switch to visible, whether or not a reload
            // happened.
            AccessPointReporter.create().setEventKey("interestingdate")
                .setAccessPoint(15)
                .setDescription("动态—\u201C最新\u201Dtab曝光量")
                .report()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stamped here so that the staleness check in onResume measures the time spent paused.
        lastVisibleTime = System.currentTimeMillis()
    }

    // Reloads the list once it has been out of sight for five minutes or more
    private fun refreshIfStale() {
        // 5 * 60 * 1000 is 300000 ms. The timestamp is reset after a reload, so a second check
        // right after does nothing.
        if ((System.currentTimeMillis() - lastVisibleTime) >= 5 * 60 * 1000) {
            dragRecyclerView?.autoRefresh(true)
            lastVisibleTime = System.currentTimeMillis()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Drops this fragment's registration; the receiver itself stays subscribed while other
        // registrations remain.
        BroadcastUtil.unregister(this)
    }

    fun momentFragmentVisibility(extras: Bundle?) {
        extras?.let {
            val visibility = extras.getBoolean("moment_fragment_visibility")
            // A true flag stamps the time and a false flag runs the staleness check; in either
            // case the flag is then passed as-is to onHiddenChanged.
            if (visibility)
                lastVisibleTime = System.currentTimeMillis()
            else refreshIfStale()
            onHiddenChanged(visibility)
        }
    }

    fun onShowMessageButton(extras: Bundle?) {
        extras?.let {
            if (adapter == null || CollectionUtils.isEmpty(adapter?.items))
                return
            adapter?.items?.let {
                for (obj in it) {
                    // Every moment by the given user is updated, not just the first. getLong
                    // returns 0 when the key is missing, which then matches moments whose memberID
                    // is 0.
                    if (obj is MomentFullEntity
                        && obj.memberID == extras.getLong("user_id")
                        && obj.btFlag != 2
                    )
                        obj.btFlag = 2
                }
            }
            // The whole list is redrawn even when no moment matched.
            adapter?.notifyDataSetChanged()
        }
    }

    fun onDeleteFriendSuccessResult(extras: Bundle?) {
        extras?.let {
            if (adapter == null || CollectionUtils.isEmpty(adapter?.items))
                return
            adapter?.items?.let {
                for (obj in it) {
                    if (obj is MomentFullEntity
                        && obj.memberID == extras.getLong("user_id")
                    ) {
                        val objGender = obj.gender
                        val selfGender = AccountManager.getInstance().gender
                        // The flag depends on the current account: for example, if both genders
                        // are equal, btFlag becomes 3; otherwise it becomes 1.
                        obj.btFlag = if (objGender == selfGender)
                            3
                        else 1
                    }
                }
            }
            adapter?.notifyDataSetChanged()
        }
    }

    fun onSyncMomentPraise(extras: Bundle?) {
        extras?.let {
            if (adapter == null || CollectionUtils.isEmpty(adapter?.items))
                return
            var position = -1
            adapter?.items?.let {
                // Stops at the first moment with the given id; duplicates later in the list are
                // left unchanged.
                for (i in it.indices) {
                    val item = it[i]
                    if (item is MomentFullEntity
                        && item.momentID == extras.getLong("moment_moment_id")
                    ) {
                        position = i
                        break
                    }
                }
            }
            position.takeIf { it >= 0 }?.let { index ->
                val entity = adapter?.items?.get(index)
                (entity as? MomentFullEntity)?.hasPraised = extras.getBoolean("moment_has_praise")
                (entity as? MomentFullEntity)?.praiseCount = extras.getInt("moment_praise_count")
                // Adapter positions are treated as list index plus one, so a match at list index 2
                // is redrawn at position 3.
                adapter?.notifyItemChanged(index + 1)
            }
        }
    }

    fun onSyncMomentComment(extras: Bundle?) {
        extras?.let {
            if (adapter == null || CollectionUtils.isEmpty(adapter?.items))
                return
            var position = -1
            adapter?.items?.let {
                for (i in it.indices) {
                    val item = it[i]
                    if (item is MomentFullEntity
                        && item.momentID == extras.getLong("moment_moment_id")
                    ) {
                        position = i
                        break
                    }
                }
            }
            position.takeIf { it >= 0 }?.let { index ->
                val entity = adapter?.items?.get(index)
                (entity as? MomentFullEntity)?.commentCount = extras.getInt("moment_comment_count")
                // The same plus-one offset as in onSyncMomentPraise: the moment at list index i is
                // redrawn at adapter position i + 1.
                adapter?.notifyItemChanged(index + 1)
            }
        }
    }

    fun onLiveEndResult(extras: Bundle?) {
        extras?.let {
            if (adapter == null || CollectionUtils.isEmpty(adapter?.items))
                return
            val userId = extras.getLong("user_id")
            adapter?.items?.forEach {
                // A user id of 0 (also what a missing key yields) is ignored, so moments already
                // cleared to 0 are not matched again.
                if (it is MomentFullEntity && userId != 0L && it.anchorId == userId) {
                    it.anchorId = 0L
                    // Called once per matching moment, so several matches trigger several full
                    // redraws.
                    adapter?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Backed by the lazy delegate declared above; the first read happens in initRecyclerView or
     * requestFirstPage.
     */
    private val bannerViewModel: MomentBannerViewModel by bannerViewModelDelegate
}
