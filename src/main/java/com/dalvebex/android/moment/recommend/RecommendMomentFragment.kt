/*
 * Shows a paged list of recommended moments with a horizontal topic tab strip that sticks above
 * the list, loading data through a presenter and reacting to local broadcasts. initPresenter
 * builds the presenter and adapter and registers for broadcasts. initViews sets up the sticky
 * strip, and initRecyclerView and initListeners wire the list, banner LiveData and load callbacks
 * and start the first refresh. page and topicId are shared state: page 1 replaces the list, higher
 * pages append, and topicId selects the loaded topic. lastRefreshTime drives a five-minute
 * auto-refresh on resume or becoming visible.
 */
package com.dalvebex.android.moment.recommend

import android.arch.lifecycle.LifecycleOwner
import android.arch.lifecycle.Observer
import android.arch.lifecycle.ViewModelProviders
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import android.support.v7.widget.SimpleItemAnimator
import android.view.View

import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.HorizontalItemDecoration
import com.dalvebex.android.common.widget.recycler_view.layoutmanager.StickLayoutManager
import com.dalvebex.android.moment.MomentBannerViewModel
import com.dalvebex.android.moment.MomentFragment
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.base.BaseMomentListFragment
import com.dalvebex.android.moment.contract.IRecommendFragmentContract
import com.dalvebex.android.moment.entity.HotTopicEntity
import com.dalvebex.android.moment.entity.HotTopicListEntity
import com.dalvebex.android.moment.entity.MomentBannerListEntity
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.recommend.adapter.RecommendFragmentItemAdapter
import com.dalvebex.android.moment.recommend.adapter.TopicListAdapter
import com.dalvebex.android.moment.recommend.model.RecommendFragmentModel
import com.dalvebex.android.moment.recommend.presenter.RecommendFragmentPresenter
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.CollectionUtils
import com.talreren.base.util.DensityUtils
import com.talreren.base.widget.recyclerview.DragRecyclerView
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import com.talreren.base.widget.recyclerview.xrecylerview.XRecyclerView

import kotlinx.android.synthetic.main.moment_recommend_fragment_layout.*

import java.util.ArrayList

class RecommendMomentFragment : BaseMomentListFragment(), IRecommendFragmentContract.IView {

    /**
     * Stays null until initPresenter runs, and every use is null-safe, so earlier calls simply do
     * nothing.
     */
    private var presenter: IRecommendFragmentContract.IPresenter? = null

    private var itemAdapter: RecommendFragmentItemAdapter? = null

    private var dragRecyclerView: DragRecyclerView? = null

    /**
     * 1 is the first page. onLoadMore increments before requesting, so after a refresh and two
     * load-mores page is 3. showMoments treats page 1 as replace and page > 1 as append.
     */
    private var page = 0

    /**
     * 0 is the value reported with id 14 in every reporting branch; any other topic is reported
     * with id 18 and the id as extra.
     */
    private var topicId: Long = 0L

    private lateinit var linearLayoutManager: LinearLayoutManager

    private val stickLayoutManager by lazy {
        StickLayoutManager(context)
    }

    private val topicListAdapter by lazy {
        TopicListAdapter(context)
    }

    /**
     * Set at construction, so the first interval check refreshes only once 300 seconds have passed
     * since the fragment was created.
     */
    private var lastRefreshTime = System.currentTimeMillis()

    /**
     * Scoped to this fragment, though initRecyclerView observes it with the parent fragment as
     * lifecycle owner.
     */
    private val bannerViewModel by lazy {
        return@lazy ViewModelProviders.of(this).get(MomentBannerViewModel::class.java)
    }

    fun setTopicId(topicId: Long) {
        this.topicId = topicId
    }

    fun getTopicId() = topicId

    /**
     * Creates the presenter and item adapter used by the null-safe calls elsewhere. Requires an
     * attached activity. The broadcast registration here is paired with unregister in onDestroy.
     */
    override fun initPresenter() {
        presenter = RecommendFragmentPresenter(this, RecommendFragmentModel())
        itemAdapter = RecommendFragmentItemAdapter(activity!!)
        itemAdapter?.setEmptyType(1)
        itemAdapter?.setEmptyText(R.string.moment_recommend_no_data)
        BroadcastUtil.register(this)
    }

    override fun getLayoutId() = R.layout.moment_recommend_fragment_layout

    override fun initRecyclerView() {
        // dragRecyclerView is assigned in initViews; if it is still null, the whole setup block is
        // skipped.
        dragRecyclerView?.run {
            setLayoutManager(stickLayoutManager)
            setAdapter(itemAdapter)
            (recyclerView?.itemAnimator as? SimpleItemAnimator)?.setSupportsChangeAnimations(false)
            setShowFooter(true)
        }
        bannerViewModel.run {
            // Requires this fragment to be nested in a parent fragment; the cast fails otherwise.
            // Each emitted banner list is handed to the adapter.
            getBannerLiveData().observe(parentFragment as LifecycleOwner, Observer<MomentBannerListEntity> { entity ->
                itemAdapter?.setBannerData(entity)
            })
        }
    }

    override fun getRecyclerView() = dragRecyclerView?.recyclerView

    override fun initListeners() {
        itemAdapter?.setOnTopicClickListener(object : TopicListAdapter.OnTopicClickListener {
            override fun onTopicClick(entity: HotTopicEntity?, position: Int, view: View) {
                onTopicSelected(entity)

                //推荐列表item topicList tab点击时，recyclerView tab滚动到指定pos，且滚动到居中位置
                val itemWidth = view.width
                // Offset passed to scrollTopicTab: half the screen, minus half the tapped item,
                // minus 15dp. Example: 1080px screen, 200px item, 15dp = 45px gives 540 - 100 - 45
                // = 395.
                val recyclerViewCenter = DensityUtils.getScreenWidth(context) / 2 - itemWidth / 2 - DensityUtils.dp2px(context, 15f)
                itemAdapter?.scrollTopicTab(position, recyclerViewCenter)
            }

            override fun onTopicScroll(position: Int, itemWidth: Int) {
                // Copies the in-list strip's scroll onto the sticky strip, passing the two values
                // straight through as scrollBy's x and y.
                rv_topic_tab.scrollBy(position, itemWidth)
            }
        })
        dragRecyclerView?.setOnLoadListener(object : OnLoadListener {
            override fun onLoadMore() {
                // Incremented before the request, so the presenter receives the number of the page
                // being fetched.
                ++page
                presenter?.likeMoment(topicId, page)
            }

            override fun onRefresh() {
                refreshData()
            }
        })
        dragRecyclerView?.startRefresh(true)
    }

    /**
     * 刷新数据
     * */
    fun refreshData() {
        // Does nothing without a presenter. Setting page to 1 first makes the next showMoments
        // replace the list rather than append. The banner is reloaded here too, and a red-dot
        // update event is posted.
        presenter?.let {
            page = 1
            it.searchTopic("")
            it.deleteMoment(topicId)
            bannerViewModel.loadBanner(1)
            showLoading()
            ZAEvent.post(Events.UpdateMomentReddotEvent(1, 0))
        }
    }

    override fun initViews() {
        // initRecyclerView depends on this lookup; without it the list setup is skipped.
        dragRecyclerView = findViewById(R.id.recommend_recyclerView) as DragRecyclerView?
        val recyclerView = rv_topic_tab

        // A tap on the sticky strip only selects the topic; unlike the in-list strip, it does no
        // centering scroll.
        topicListAdapter.setOnTopicClickListener(object : TopicListAdapter.OnTopicClickListener {
            override fun onTopicClick(entity: HotTopicEntity?, position: Int, view: View) {
                onTopicSelected(entity)
            }

            override fun onTopicScroll(position: Int, itemWidth: Int) {
            }
        })

        recyclerView.adapter = topicListAdapter
        linearLayoutManager = LinearLayoutManager(
            recyclerView.context,
            LinearLayoutManager.HORIZONTAL,
            false
        )
        recyclerView.layoutManager = linearLayoutManager
        recyclerView.addItemDecoration(
            HorizontalItemDecoration(
                DensityUtils.dp2px(recyclerView.context, 15f),
                DensityUtils.dp2px(recyclerView.context, 7f),
                DensityUtils.dp2px(recyclerView.context, 7f)
            )
        )
        //indexBar跟随recyclerView滚动
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // Forwards the scroll delta to the in-list strip only while this strip is dragging or
            // settling; callbacks arriving in the idle state are not forwarded.
            override fun onScrolled(recyclerView: RecyclerView?, dx: Int, dy: Int) {
                if (recyclerView == null || recyclerView.scrollState != RecyclerView.SCROLL_STATE_IDLE) {
                    itemAdapter?.getTopicRecyclerView()?.scrollBy(dx, dy)
                    itemAdapter?.onTopicListScrolled(dx)
                }
            }
        })
    }

    override fun showMoments(list: ArrayList<MomentFullEntity>?) {
        showContentView()
        dragRecyclerView?.visibility = View.VISIBLE
        dragRecyclerView?.finishLoad()
        // An empty result on a later page marks the end of data and returns before hideLoading; an
        // empty first page still reaches setData.
        if (CollectionUtils.isEmpty(list) && page > 1) {
            dragRecyclerView?.setNoMore(true)
            return
        }
        if (page == 1) {
            itemAdapter?.setData(list)
            // A fresh first page jumps back to the top.
            dragRecyclerView?.recyclerView?.scrollToPosition(0)
        } else {
            itemAdapter?.addData(list)
        }

        stickLayoutManager.setStickyView(rv_topic_tab)
        // The sticky row's position shifts by one when a banner row is present: 2 with a banner, 1
        // without.
        stickLayoutManager.setStickyPosition(if (itemAdapter?.hasBanner() == true) 2 else 1)

        hideLoading()
    }

    override fun showHotTopics(entity: HotTopicListEntity?, selectedPosition: Int) {
        itemAdapter?.setHotTopics(entity, selectedPosition)
        topicListAdapter.setData(entity?.list)
    }

    override fun onMomentRemoved(topicID: Long) {
        // Reports only when the list is empty or the topic changed. Example: topicId 5 with items,
        // then 7 arrives, reports id 18 with extra 7; a second call with 7 reports nothing. The
        // new id is stored either way.
        if (CollectionUtils.isEmpty(itemAdapter?.getData())
            || this.topicId != topicID
        ) {
            if (topicID == 0L) {
                AccessPointReporter.getInstance()
                    .setType("interestingdate")
                    .setId(14)
                    .setDesc("动态—“推荐”tab曝光量（即在“全部”tab下）")
                    .report()
            } else {
                AccessPointReporter.getInstance()
                    .setType("interestingdate")
                    .setId(18)
                    .setDesc("动态—推荐—各话题tab的点击量")
                    .setExtra(topicID.toString())
                    .report()
            }
        }
        this.topicId = topicID
    }

    override fun showEmptyView() {
        // Clears the hot topics in the list before switching to the error state.
        itemAdapter?.setHotTopics(null, 0)
        showNetError()
    }

    override fun onRefreshStart() {
        super.onRefreshStart()
        dragRecyclerView?.visibility = View.VISIBLE
        page = 1
        dragRecyclerView?.startRefresh(true)
    }

    override fun setRefreshing(isRefreshing: Boolean) {
        // Passes the flag through unchanged as the load-more switch.
        dragRecyclerView?.setLoadMoreEnable(isRefreshing)
    }

    override fun onRefreshComplete() {
        dragRecyclerView?.finishLoad()
    }

    /**
     * 距上次刷新超过300秒时自动刷新
     * */
    private fun checkRefreshInterval() {
        // 300 * 1000 = 300000 ms. With a stamp at 10:00:00, a check at 10:04 does nothing, while
        // one at 10:06 refreshes and restamps.
        if (System.currentTimeMillis() - lastRefreshTime >= 300 * 1000) {
            dragRecyclerView?.startRefresh(true)
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    override fun showNetError() {
        super.showNetError()
        // page goes back to 1 so the next successful load replaces the list. The list and empty
        // layout are hidden, leaving only the fail layout, which is set to the network-error image
        // and text.
        page = 1
        dragRecyclerView?.visibility = View.GONE
        getEmptyLayout()?.visibility = View.GONE
        getFailLayout()?.setFailImgRes(R.drawable.icon_common_net_error)
        getFailLayout()?.setFailText(getString(R.string.common_net_error))
    }

    override fun setLoadingMore(isLoadingMore: Boolean) {
        dragRecyclerView?.finishLoad()
        // Only the first-page load drives the adapter's loading state; later pages just finish the
        // footer.
        if (page == 1) {
            itemAdapter?.setLoadingState(isLoadingMore)
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Hiding stamps the time so the interval counts from when the fragment was last shown.
        // Becoming visible checks the interval, then reports exposure for the current topic.
        if (!isVisibleToUser) {
            lastRefreshTime = System.currentTimeMillis()
        } else {
            checkRefreshInterval()
        }
        if (isVisibleToUser) {
            if (topicId == 0L) {
                AccessPointReporter.getInstance()
                    .setType("interestingdate")
                    .setId(14)
                    .setDesc("动态—“推荐”tab曝光量（即在“全部”tab下）")
                    .report()
            } else {
                AccessPointReporter.getInstance()
                    .setType("interestingdate")
                    .setId(18)
                    .setDesc("动态—推荐—各话题tab的点击量")
                    .setExtra(topicId.toString())
                    .report()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Balances the register call in initPresenter.
        BroadcastUtil.unregister(this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    fun refreshIfAtTop() {
        dragRecyclerView?.apply {
            // Refreshes only when the list already sits at the top; otherwise the call does
            // nothing.
            if ((recyclerView as XRecyclerView).isAtTop()) {
                recyclerView.scrollToPosition(0)
                startRefresh(true)
            }
        }
    }

    override fun onResume() {
        super.onResume()
        checkRefreshInterval()
    }

    override fun onPause() {
        super.onPause()
        lastRefreshTime = System.currentTimeMillis()
    }

    /**
     * A true "moment_fragment_visibility" extra means hidden. It is handled like
     * setUserVisibleHint: stamp on hide, interval check on show, then forwarded to
     * onHiddenChanged.
     */
    fun momentFragmentVisibility(bundle: Bundle?) {
        bundle?.let {
            val hide = it.getBoolean("moment_fragment_visibility")
            if (hide) {
                lastRefreshTime = System.currentTimeMillis()
            } else {
                checkRefreshInterval()
            }
            onHiddenChanged(hide)
        }
    }

    /**
     * Serves three broadcast actions. Every moment whose memberID equals the user_id extra gets
     * btFlag 2, and the whole list is redrawn even if nothing matched.
     */
    fun onShowMessageButton(bundle: Bundle?) {
        bundle?.let {
            if (itemAdapter == null || CollectionUtils.isEmpty(itemAdapter?.getData())) {
                return@let
            }
            val userId = bundle.getLong("user_id")
            itemAdapter?.getData()?.forEach {
                if (it is MomentFullEntity && it.memberID == userId && it.btFlag != 2) {
                    it.btFlag = 2
                }
            }
            itemAdapter?.notifyDataSetChanged()
        }
    }

    fun onDeleteFriendSuccessResult(bundle: Bundle?) {
        bundle?.let {
            if (itemAdapter == null || CollectionUtils.isEmpty(itemAdapter?.getData())) {
                return@let
            }
            val userId = bundle.getLong("user_id")
            itemAdapter?.getData()?.forEach {
                if (it is MomentFullEntity && it.memberID == userId) {
                    // After a friend deletion, btFlag becomes 3 when the moment's gender equals
                    // the current account's gender, and 1 otherwise.
                    it.btFlag = if (it.gender == AccountManager.getInstance().getGender()) {
                        3
                    } else {
                        1
                    }
                }
            }
            itemAdapter?.notifyDataSetChanged()
        }
    }

    fun onLiveEndResult(bundle: Bundle?) {
        bundle?.run {
            val dataList = itemAdapter?.getData()
            if (dataList == null || dataList.isEmpty()) {
                return@run
            }
            val anchorId = bundle.getLong("user_id")
            // A missing user_id reads as 0 and is ignored. Each matching moment has its anchorId
            // cleared to 0, with one full redraw per match.
            if (anchorId != 0L) {
                dataList.forEach {
                    if (it is MomentFullEntity) {
                        if (it.anchorId == anchorId) {
                            it.anchorId = 0L
                            itemAdapter?.notifyDataSetChanged()
                        }
                    }
                }
            }
        }
    }

    fun onTopicClick(bundle: Bundle?) {
        bundle?.let {
            // Acts only inside a MomentFragment while visible to the user. Reselecting the current
            // topic returns early, so no reload or report occurs.
            if (parentFragment is MomentFragment && userVisibleHint) {
                val topicId = it.getLong("moment_topic_id")
                if (this.topicId == topicId) {
                    return@let
                } else {
                    this.topicId = topicId
                }
                refreshData()
                AccessPointReporter.getInstance()
                    .setType("interestingdate")
                    .setId(18)
                    .setDesc("动态—推荐—各话题tab的点击量")
                    .setExtra(this.topicId.toString())
                    .report()
            }
        }
    }

    fun onSyncMomentPraise(bundle: Bundle?) {
        bundle?.let {
            if (itemAdapter == null || CollectionUtils.isEmpty(itemAdapter?.getData())) {
                return@let
            }
            // Finds the first moment with the given id; index stays -1 if none matches, and then
            // nothing changes.
            var index = -1
            val momentId = it.getLong("moment_moment_id")
            itemAdapter?.getData()?.forEachIndexed { pos, momentEntity ->
                if (index < 0 && momentEntity is MomentFullEntity && momentEntity.momentID == momentId) {
                    index = pos
                }
            }
            if (index >= 0) {
                val momentFullEntity = itemAdapter?.getData()?.get(index) as? MomentFullEntity
                momentFullEntity?.hasPraised = it.getBoolean("moment_has_praise")
                momentFullEntity?.praiseCount = it.getInt("moment_praise_count")
                // Notifies adapter position index + 1, one past the data index: a moment at data
                // index 3 refreshes position 4.
                itemAdapter?.notifyItemChanged(index + 1)
            }
        }
    }

    fun onSyncMomentComment(bundle: Bundle?) {
        bundle?.let {
            if (itemAdapter == null || CollectionUtils.isEmpty(itemAdapter?.getData())) {
                return@let
            }
            var index = -1
            val momentId = it.getLong("moment_moment_id")
            itemAdapter?.getData()?.forEachIndexed { pos, momentEntity ->
                if (index < 0 && momentEntity is MomentFullEntity && momentEntity.momentID == momentId) {
                    index = pos
                }
            }
            // Same first-match search as the praise sync; only the comment count is copied.
            if (index >= 0) {
                val momentFullEntity = itemAdapter?.getData()?.get(index) as? MomentFullEntity
                momentFullEntity?.commentCount = it.getInt("moment_comment_count")
                itemAdapter?.notifyItemChanged(index + 1)
            }
        }
    }

    fun topicListScrollToSelectedPosition(bundle: Bundle?) {
        bundle?.run {
            if (itemAdapter == null) {
                return@run
            }
            val selectedPos =
                bundle.getInt("moment_recommend_hot_topic_selected_position")
            // The adapter's selection is set even when the position is out of range; the sticky
            // strip scrolls only for positions within its item count.
            itemAdapter?.setSelectedTopicPosition(selectedPos)
            //范围判断
            if (selectedPos in 0 until topicListAdapter.itemCount) {
                (rv_topic_tab.layoutManager as? LinearLayoutManager)?.scrollToPositionWithOffset(selectedPos, 0)
            }
        }
    }

    /**
     * 选中话题后同步两处话题列表的选中状态并重新加载第一页
     * @param entity
     */
    private fun onTopicSelected(entity: HotTopicEntity?) {
        // A null entity is ignored. The selection is applied to both the sticky strip and the
        // in-list strip. Page 1 is then reloaded through likeMoment alone, without the banner
        // reload that refreshData performs.
        entity?.run {
            topicId = entity.topicID
            topicListAdapter.setSelectedTopicId(topicId)
            itemAdapter?.getTopicRecyclerView()?.adapter.let { adapter ->
                (adapter as? TopicListAdapter).let { topicAdapter ->
                    topicAdapter?.setSelectedTopicId(topicId)
                }
            }
            page = 1
            presenter?.likeMoment(topicId, page)

            if (entity.topicID == 0L) {
                AccessPointReporter.getInstance()
                    .setType("interestingdate")
                    .setId(14)
                    .setDesc("动态—“推荐”tab曝光量（即在“全部”tab下）")
                    .report()
            } else {
                AccessPointReporter.getInstance()
                    .setType("interestingdate")
                    .setId(18)
                    .setDesc("动态—推荐—各话题tab的点击量")
                    .setExtra(topicId.toString())
                    .report()
            }
        }
    }
}
