/*
 * Shows a paged two-column grid of live rooms, with banner entries and either a search bar or a
 * group-chat filter header, depending on the list type passed in the arguments. First pages and
 * later pages are requested through LiveListPresenter, whose callbacks showRoomList and
 * showRoomListError fill the adapter. For type 0 the first page is held until NewBannerPresenter
 * answers in showBanners, which merges the banners into the rooms. bannerPositions, the sorted
 * indices of banner items in adapter.items, is shared by buildDisplayList, removeItemAt and
 * RoomDecoration so that banners do not shift column parity. Local broadcasts delivered through
 * LiveListFragmentBroadcastReceiver reload the list or replace or remove one room, and a timer
 * posted after each first-page display slides in a refresh tip.
 */
package com.dalvebex.android.live

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.os.Bundle
import android.os.Handler
import android.view.View
import android.view.ViewGroup
import android.view.animation.Animation
import android.view.animation.TranslateAnimation
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.banner.NewBannerEntity
import com.dalvebex.android.common.banner.NewBannerPresenter
import com.dalvebex.android.common.banner.NewBannerView
import com.dalvebex.android.common.entity.BannerEntity
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.CancelableTask
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.widget.SearchBar
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerViewWithHead
import com.dalvebex.android.common.widget.refreshlayout.RecyclerViewItemVisibleHelper
import com.dalvebex.android.live.adapter.LiveListAdapter
import com.dalvebex.android.live.entity.LiveListBannerEntity
import com.dalvebex.android.live.entity.Room
import com.dalvebex.android.live.entity.RoomList
import com.dalvebex.android.live.presenter.LiveListPresenter
import com.dalvebex.android.live.presenter.LiveListView
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.dalvebex.android.live.widget.GroupChatListFilterLayout
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBGridLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.BaseRefreshHeader
import com.talreren.base.widget.recyclerview.xrecylerview.LoadingMoreFooter
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import java.util.Collections
import java.util.Comparator

/**
 * Acts as the view for both presenters and as its own load listener and click listener; adapter is
 * lateinit and created in initEvents, so callbacks that touch it need that step done first.
 */
class LiveListFragment : BaseFragment(), LiveListView,
    OnLoadListener, View.OnClickListener, NewBannerView {
    /**
     * Pending task that reveals the refresh tip; it is replaced on every first-page display and
     * cancelled, together with all handler callbacks, by cancelRefreshTask.
     */
    private var refreshTipsTask: RefreshTipsTask? = null
    /**
     * Wall-clock time of the last first-page display; it is zero after cancelRefreshTask, which
     * makes the next refreshIfStale reload because any current time exceeds the interval.
     */
    private var lastRefreshTime: Long = 0
    /**
     * Staleness interval and tip delay: 1000 * 60 * 8 = 480,000 ms, eight minutes.
     */
    private val TWENTY_MINUTE = (1000 * 60 * 8).toLong()
    private var cache: HashMap<Any, Any>? = null

    private var receiver: LiveListFragmentBroadcastReceiver? = null
    /**
     * Activity used at registration, kept so that unregistering goes through the same
     * LocalBroadcastManager instance.
     */
    private var receiverContext: Context? = null
    private var recyclerView: DragRecyclerViewWithHead? = null
    private lateinit var adapter: LiveListAdapter
    private lateinit var layoutRefreshTips: ViewGroup
    private var searchBar: SearchBar? = null
    /**
     * List kind from the "type" argument: 0 and 1 get a search bar, 2 to 4 get the group filter,
     * and only 0 waits for banners; the filter rewrites it to position + 2.
     */
    private var type = 0
    /**
     * One-based page counter: set to 1 for a first page, raised before each load-more and lowered
     * again when that load fails, so a retry asks for the same page.
     */
    private var pageIndex = 1

    private var screenWidth = 0
    private var padding = 0
    private var itemWidth = 0
    private var itemVisibleHelper: RecyclerViewItemVisibleHelper? = null
    /**
     * Lets setUserVisibleHint re-dispatch exposure only the first time the fragment becomes
     * visible.
     */
    private var firstVisible = true

    /**
     * Rooms from the latest first page only; buildDisplayList rebuilds from this, so banners are
     * merged into page one and later pages are appended without banners.
     */
    private var liveInfos: List<Any>? = null
    private var bannerEntities: List<BannerEntity>? = null
    private val mListPresenter by lazy { LiveListPresenter(this) }
    private val mBannerPresenter by lazy { NewBannerPresenter(this) }

    /**
     * Rooms take one of two spans; error and empty states, banners and the position equal to the
     * item count (the slot after the last item) take the full width of 2. Example: with 5 items,
     * position 5 spans 2 and a Room at position 3 spans 1.
     */
    private val mSpanSizeLookup by lazy {
        object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                if (position < 0 || adapter.showNetError || adapter.showEmpty) return 2
                val totalCount = adapter.items.size + 0
                val curPosition = position + 0
                if (position == totalCount || (curPosition in 0 until totalCount && adapter.items[curPosition] is LiveListBannerEntity)) {
                    return 2
                } else {
                    return 1
                }
            }
        }
    }

    /**
     * Offsets come from dp2px of 0, so items in group lists get no extra spacing from this
     * decoration; their spacing comes from the 7.5 dp padding set in initEvents.
     */
    private val mGroupChatDecoration by lazy {
        object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                val deltaY = DensityUtils.dp2px(context, 0f)
                val itemSpace = DensityUtils.dp2px(context, 0f)
                if (view is BaseRefreshHeader || view is LoadingMoreFooter) {
                    return
                }
                outRect.top = deltaY
                outRect.left = itemSpace
                outRect.right = itemSpace
            }
        }
    }

    /**
     * Ascending indices of LiveListBannerEntity items in adapter.items; filled by
     * buildDisplayList, rebuilt by removeItemAt and read by getItemColumn.
     */
    private val bannerPositions = ArrayList<Int>(2)

    /**
     * Ascending integer order; subtraction cannot overflow for list indices.
     */
    private val mBannerPositionsSorter by lazy { Comparator<Int> { t1, t2 -> t1 - t2 } }

    override fun getLayoutId() = R.layout.fragment_sub_live

    /**
     * Falls back to type 0 when there are no arguments; registration needs the receiver created on
     * the line before.
     */
    override fun initViews() {
        type = arguments?.getInt("type") ?: 0
        receiver = LiveListFragmentBroadcastReceiver(this)
        registerReceiver(this)
    }

    override fun initListeners() {
        recyclerView = findView<DragRecyclerViewWithHead>(R.id.rv_list)
        layoutRefreshTips = findView<ViewGroup>(R.id.layout_list_refresh_tips)
    }

    /**
     * Sends clicks on Room items to the live room entry and a click report; clicks on other items,
     * such as banners, are ignored here.
     */
    override fun initData() {
        adapter.onItemClickListener = object : OnItemClickListener<Any> {
            override fun onItemClick(view: View, data: Any) {
                if (data is Room) {
                    LiveVideoUtils.dispatchLiveEntry(
                        activity,
                        data.liveType,
                        data.anchorId,
                        data,
                        0
                    )

                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(276)
                        .setAccessPointDesc("直播列表被推荐用户点击量")
                        .setExtInt1(getReportListType())
                        .setExtInt2(data.liveType)
                        .setExtString1(printAnchorIds(data))
                        .report()
                }
            }
        }
        // Tapping the network-error state restarts the pull-to-refresh.
        adapter.netErrorClickListener = View.OnClickListener { recyclerView?.startRefresh() }
        ViewsUtil.setOnClickListener(layoutRefreshTips, this)
    }

    override fun onResume() {
        super.onResume()
        // A hidden parent means this page is off screen, so the staleness check waits for
        // onHiddenChanged or a later resume.
        if (parentFragment != null && parentFragment!!.isHidden) {
            return
        }
        refreshIfStale()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // refreshIfStale checks isHidden itself, so becoming hidden never triggers a reload.
        refreshIfStale()
    }

    /**
     * The item width leaves three paddings across two columns. Example: a 1080 px screen with 15
     * dp = 45 px at density 3 gives (1080 - 135) / 2 = 472 px.
     */
    override fun initEvents() {
        screenWidth = DensityUtils.getScreenWidth(context)
        padding = DensityUtils.dp2px(context, 15f)
        itemWidth = (screenWidth - padding * 3) / 2
        adapter = LiveListAdapter(itemWidth)
        adapter.listType = type
        // Without the list view the rest of the setup is skipped, so no layout manager or
        // listeners are attached.
        val recyclerView = recyclerView ?: return
        recyclerView.setAdapter(adapter)

        // Group lists use the filter header and 7.5 dp padding, with clipToPadding off so items
        // scroll under the padding; other lists use RoomDecoration for column gaps and dividers.
        if (type == 2 || type == 3 || type == 4) {
            recyclerView.setLayoutManager(
                FixOOBGridLayoutManager(recyclerView.context, 2).also {
                    it.spanSizeLookup = mSpanSizeLookup
                })
            recyclerView.getRecyclerView().addItemDecoration(mGroupChatDecoration)
            recyclerView.addHeaderView(createGroupFilter())

            with(recyclerView.getRecyclerView()) {
                clipToPadding = false
                val offset = 7.5f.dp2Px()
                setPadding(offset, offset, offset, offset)
            }
        } else {
            recyclerView.setLayoutManager(
                FixOOBGridLayoutManager(recyclerView.context, 2).also {
                    it.spanSizeLookup = mSpanSizeLookup
                })
            recyclerView.getRecyclerView().addItemDecoration(RoomDecoration())

            with(recyclerView.getRecyclerView()) {
                val offset = 0f.dp2Px()
                setPadding(offset, offset, offset, offset)
            }
        }
        // Only lists 0 and 1 get a search bar; clicks on it reach onClick through the listener set
        // in createSearchBar.
        if (type == 0 || type == 1) {
            searchBar = createSearchBar()
            recyclerView.addHeaderView(searchBar!!)
        }
        recyclerView.setOnLoadListener(this)

        // Exposure reporting: each visible position holding a Room is reported, and positions
        // outside adapter.items, such as header or footer slots, are skipped.
        itemVisibleHelper = RecyclerViewItemVisibleHelper(recyclerView.getRecyclerView())
        itemVisibleHelper!!.setEnabled(true)
        itemVisibleHelper!!.setOnItemVisibleListener(object :
            RecyclerViewItemVisibleHelper.OnItemVisibleListener {
            override fun onItemVisible(positions: MutableList<Int>?) {
                if (positions != null && positions.isNotEmpty() && adapter.items.isNotEmpty()) {
                    for (position in positions) {
                        if (position < 0 || position >= adapter.items.size) continue
                        val curItem = adapter.items[position]
                        if (curItem is Room) {
                            AccessPointReporter.create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(275)
                                .setAccessPointDesc("直播列表被推荐用户曝光量")
                                .setExtInt1(getReportListType())
                                .setExtInt2(curItem.liveType)
                                .setExtString1(printAnchorIds(curItem))
                                .report()
                        }
                    }
                }
            }
        })
    }

    /**
     * Exposure is re-dispatched on the first visible hint only; after that, scheduleRefreshTips
     * re-dispatches it after loads.
     */
    override fun setUserVisibleHint(isVisible: Boolean) {
        super.setUserVisibleHint(isVisible)
        if (isVisible) {
            if (firstVisible) {
                itemVisibleHelper?.resetAndDispatch()
                firstVisible = false
            }
        }
    }

    override fun refresh() {
        super.refresh()
        recyclerView?.startRefresh()
    }

    override fun getBannerCount(): Int {
        return 2
    }

    /**
     * Second half of a type 0 first-page load: merges the stored rooms with the banners and shows
     * them, enables load-more unless an error or empty state is shown, and restarts the tip timer.
     */
    override fun showBanners(bannerList: MutableList<NewBannerEntity>?) {
        bannerEntities = NewBannerPresenter.toOldBannerList(bannerList)
        val recyclerView = recyclerView ?: return
        adapter.replaceItems(buildDisplayList())
        adapter.notifyDataSetChanged()
        recyclerView.resetFooterState()
        recyclerView.setLoadMoreEnable(!adapter.showNetError && !adapter.showEmpty)
        scheduleRefreshTips()
    }

    /**
     * Page 1 replaces the rooms and clears the banners; for type 0 the display waits for
     * showBanners, so the old items stay on screen until the banners arrive. Later pages are
     * appended as they come, with no banner merge.
     */
    override fun showRoomList(roomList: RoomList) {
        val recyclerView = recyclerView ?: return
        if (pageIndex == 1) {
            liveInfos = roomList.liveInfos
            bannerEntities = null
            bannerPositions.clear()
            if (type == 0) {
                mBannerPresenter.requestBanners(0)
            } else {
                adapter.replaceItems(buildDisplayList())
                adapter.notifyDataSetChanged()
                recyclerView.resetFooterState()
                recyclerView.setLoadMoreEnable(!adapter.showNetError && !adapter.showEmpty)
                scheduleRefreshTips()
            }
        } else {
            // Appending at the end leaves the indices in bannerPositions valid.
            adapter.appendItems(roomList.liveInfos)
            recyclerView.completeLoadMore()
            recyclerView.setLoadMoreEnable(true)
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * A failed first page keeps the current items and refreshes the empty state unless the error
     * message is "-9802003"; a failed later page rolls pageIndex back so the next load-more
     * retries it.
     */
    override fun showRoomListError(errorMsg: String?) {
        val recyclerView = recyclerView ?: return
        if (pageIndex == 1) {
            // 该错误码不更新空白页状态
            if ("-9802003" != errorMsg) {
                adapter.updateEmptyState()
            }
            recyclerView.resetFooterState()
            recyclerView.setLoadMoreEnable(!adapter.showNetError && !adapter.showEmpty)
            adapter.notifyDataSetChanged()
        } else {
            pageIndex--
            recyclerView.completeLoadMore()
        }
    }

    /**
     * Without any configured app id the room list is not requested, and a "live_request_config"
     * broadcast is sent instead.
     */
    override fun onRefresh() {
        if (!LiveConfigManager.getConfigOrDefault().hasAnyAppId()) {
            BroadcastUtil.sendBroadcast(context, "live_request_config")
        } else {
            requestFirstPage()
        }
    }

    /**
     * Load-more sends the anchor ids already in the list along with the next page number; the
     * first page sends null.
     */
    override fun onLoadMore() {
        pageIndex++
        mListPresenter.loadRoomList(type, collectAnchorIds(), pageIndex)
    }

    /**
     * The refresh tip reloads the list; any other click counts only when it comes from the search
     * bar, which opens search and is reported with the list type.
     */
    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.layout_list_refresh_tips -> refreshList()
            else -> searchBar?.let {
                if (v == it) {
                    startActivity(Intent(context, LiveSearchActivity::class.java))
                    AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(172)
                        .setAccessPointDesc("搜索入口点击")
                        .setExtInt1(type)
                        .report()

                }
            }
        }
    }

    /**
     * Reloads on condition or profile broadcasts, except those whose extras carry source 1;
     * missing extras also reload.
     */
    fun onMateConditionChanged(intent: Bundle?) {
        if (intent != null) {
            val source = intent.getInt("source", -1)
            if (source == 1) return
        }
        refreshList()
    }

    /**
     * Updates one room from a broadcast. The item whose anchorId equals the "user_id" extra is
     * removed when the action is "live_ended" or when this list does not show the new room's
     * liveType, and it is replaced otherwise. Non-positive ids, unknown anchors, and a non-ended
     * action without a Room in "data" are ignored.
     */
    fun onRoomChangedBroadcast(
        action: String?,
        intent: Bundle?
    ) {
        if (intent == null) return
        try {
            val userId = intent.getLong("user_id")
            if (userId <= 0) return
            val items = adapter.items
            val indexInList = items.indexOfFirst { it is Room && it.anchorId == userId }
            if (indexInList < 0) return
            val isFinish = "live_ended" == action
            val room: Room? = intent.getSerializable("data") as? Room
            // Example: list type 1 receiving a room with liveType 3 removes it, since type 1 keeps
            // only liveTypes 2 and 9.
            val needRemove = if (isFinish) true else if (room == null) return else shouldRemoveType(
                room.liveType
            )
            if (needRemove) { // remove
                removeItemAt(indexInList)
                refreshAdapterState()
            } else {
                if (room == null) return
                // For mic-enabled rooms, a non-empty background URL of the old item is copied into
                // the new room's ext, if that ext exists, so it survives the replacement.
                if (LiveType.isMicEnabledType(room.liveType)) {
                    val oldItem = items[indexInList]
                    if (oldItem is Room) {
                        val oldExt = oldItem.ext
                        val backgroundURL = oldExt?.backgroundURL
                        if (!backgroundURL.isNullOrEmpty()) {
                            val ext = room.ext
                            ext?.backgroundURL = oldItem.ext?.backgroundURL
                        }
                    }
                }
                // Replacing at the same index leaves bannerPositions unchanged.
                items[indexInList] = room // replace
                refreshAdapterState()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Starts a first-page request directly, without the refresh animation; type 1 also loads its
     * exclusive config, and a visible tip is slid away.
     */
    private fun requestFirstPage() {
        pageIndex = 1
        mListPresenter.loadRoomList(type, null, pageIndex)
        if (type == 1)
            mListPresenter.loadExclusiveConfig()
        if (layoutRefreshTips.visibility == View.VISIBLE) {
            hideRefreshTips()
        }
    }

    /**
     * When the list is idle, the tip timer is cancelled, the list is scrolled to the top and the
     * pull-to-refresh is started; otherwise the first page is requested at once.
     */
    private fun refreshList() {
        recyclerView?.run {
            if (isIdle()) {
                cancelRefreshTask()
                getRecyclerView().scrollToPosition(0)
                startRefresh()
            } else {
                requestFirstPage()
            }
        }
    }

    /**
     * Reloads only when the fragment is visible and more than 480,000 ms have passed since the
     * last first-page display; a lastRefreshTime of 0 always counts as stale.
     */
    private fun refreshIfStale() {
        if (!isHidden) {
            if (System.currentTimeMillis() - lastRefreshTime > TWENTY_MINUTE) {
                refreshList()
            }
        }
    }

    fun clearCache() {
        cache?.clear()
    }

    /**
     * Removes every pending callback on handler, not just the tip task, and zeroes lastRefreshTime
     * so the list counts as stale.
     */
    private fun cancelRefreshTask() {
        refreshTipsTask?.cancel()
        handler.removeCallbacksAndMessages(null)
        lastRefreshTime = 0
        refreshTipsTask = null
    }

    /**
     * The empty state follows the item count only; the network-error flag keeps whatever value the
     * adapter holds.
     */
    private fun refreshAdapterState() {
        adapter.showEmpty = adapter.items.isNullOrEmpty()
        adapter.notifyDataSetChanged()
    }

    // 统计上报使用的列表类型
    private fun getReportListType(): Int {
        // Group lists 2, 3 and 4 report as 2; every other type reports itself.
        return when (type) {
            in arrayOf(0, 1, 7) -> type
            in arrayOf(2, 3, 4) -> 2
            else -> type
        }
    }

    // 当前列表不展示该直播类型时返回true
    private fun shouldRemoveType(liveType: Int): Boolean {
        // liveTypes shown per list: type 1 keeps 2 and 9, types 2 to 4 keep 3, 4 and 5, type 7
        // keeps 7 and 8, and all others keep 1, 2 and 9.
        when (type) {
            1 -> {
                return liveType != 2 && liveType != 9
            }
            2, 3, 4 -> {
                return liveType != 3
                        && liveType != 4
                        && liveType != 5
            }
            7 -> {
                return liveType != 7 && liveType != 8
            }
            else -> {
                return liveType != 1 && liveType != 2 && liveType != 9
            }
        }
    }

    /**
     * Removes the item, then walks the tail of the list, swapping each banner entry with the next
     * item and dropping a banner that sits at the last index.
     */
    private fun removeItemAt(position: Int) {
        val data = adapter.items
        data.removeAt(position)
        var count = data.size
        for (index in position until count) {
            if (data[index] is LiveListBannerEntity) {
                if (index >= data.size - 1) {
                    data.remove(data[index])
                    break
                } else {
                    Collections.swap(data, index, index + 1)
                }
            }
        }
        // Rebuilt from the list contents, so getItemColumn's count of earlier banners matches the
        // reordered items.
        bannerPositions.clear()
        data.forEachIndexed { i, item ->
            if (item is LiveListBannerEntity) bannerPositions.add(i)
        }
    }

    /**
     * Unregisters the receiver and drops pending handler callbacks, so neither broadcasts nor the
     * timer reach a destroyed fragment.
     */
    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(this)
        cancelRefreshTask()
    }

    /**
     * Slides the refresh tip down from one own height above into place over 300 ms, and fill-after
     * keeps it there; scheduleRefreshTips posts it after the staleness interval.
     */
    private inner class RefreshTipsTask : CancelableTask() {

        override fun execute() {

            val translateAnimation = TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f)
            translateAnimation.setDuration(300)
            translateAnimation.setFillEnabled(true)
            translateAnimation.setFillBefore(true)
            translateAnimation.setFillAfter(true)
            layoutRefreshTips.visibility = View.VISIBLE
            layoutRefreshTips.startAnimation(translateAnimation)
        }
    }

    /**
     * Slides the tip up by its own height over 300 ms, then sets it GONE and clears the animation
     * so the fill-after offset does not linger.
     */
    private fun hideRefreshTips() {
        val translateAnimation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f)
        translateAnimation.setDuration(300)
        translateAnimation.setFillEnabled(true)
        translateAnimation.setFillBefore(true)
        translateAnimation.setFillAfter(true)
        translateAnimation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                layoutRefreshTips.visibility = View.GONE
                layoutRefreshTips.clearAnimation()
            }
        })
        layoutRefreshTips.startAnimation(translateAnimation)
    }

    /**
     * Adds two-column gaps and a 2 px divider under each room, drawn in the background color;
     * headers, the search bar and the error or empty states get no offsets.
     */
    private inner class RoomDecoration : RecyclerView.ItemDecoration() {
        private val paint: Paint = Paint()

        /**
         * 分割线高度 px
         */
        private val spacing = 2

        init {
            paint.style = Paint.Style.FILL
            paint.color =
                ContextCompat.getColor(BaseApplication.getAppContext(), R.color.background)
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
                || adapter.showEmpty
                || adapter.showNetError
            ) {
                outRect.set(0, 0, 0, 0)
                return
            }
            val holder = parent.getChildViewHolder(view)
            // The adapter position comes from the R.id.view_tag_0 tag; a view without an Int tag
            // keeps the offsets it already had.
            val position =
                holder.itemView.getTag(R.id.view_tag_0) as? Int ?: return
            val column = getItemColumn(position, holder)
            outRect.bottom = spacing
            // Outer edges get the full padding and inner edges half, so the columns sit padding
            // apart. Example with 45 px: the left column gets 45 and 22, the right column 22 and
            // 45, and banners (column -1) get 0.
            outRect.left =
                when (column) {
                    0 -> padding
                    1 -> padding / 2
                    else -> 0
                }
            outRect.right = when (column) {
                0 -> padding / 2
                1 -> padding
                else -> 0
            }
        }

        override fun onDraw(
            canvas: Canvas,
            parent: RecyclerView,
            state: RecyclerView.State
        ) {
            val rect = Rect()
            // The range includes childCount; getChildAt returns null there, and the null check
            // skips it.
            for (i in 0..parent.childCount) {
                val child = parent.getChildAt(i)
                if ((child == null)
                    || (child is BaseRefreshHeader)
                    || (child is LoadingMoreFooter)
                    || (child is SearchBar)
                    || adapter.showEmpty
                    || adapter.showNetError
                ) continue
                val holder = parent.getChildViewHolder(child)
                val position =
                    holder.itemView.getTag(R.id.view_tag_0) as? Int ?: continue
                val column = getItemColumn(position, holder)
                // The divider runs from padding to mid-screen for the left column and from
                // mid-screen to width minus padding for the right; banners get an empty rect and
                // are not drawn.
                when (column) {
                    0 -> {
                        rect.left = padding
                        rect.right = screenWidth / 2
                    }
                    1 -> {
                        rect.left = screenWidth / 2
                        rect.right = screenWidth - padding
                    }
                    else -> rect.setEmpty()
                }
                // The divider fills the space below the child reserved by outRect.bottom.
                rect.top = child.bottom
                rect.bottom = rect.top + spacing
                if (rect.isEmpty) continue
                canvas.drawRect(rect, paint)
            }
        }

        /**
         * Banners, marked by a LiveListBannerEntity view tag, return -1; otherwise the banners
         * before the position are subtracted before taking parity. Example: with bannerPositions
         * [2, 5], position 6 has two banners before it, so (6 - 2) % 2 = 0 puts it in the left
         * column.
         */
        fun getItemColumn(position: Int, holder: RecyclerView.ViewHolder): Int {
            val extraItemCnt = if (holder.itemView.tag is LiveListBannerEntity) {
                return -1
            } else {
                if (bannerPositions.isEmpty()) {
                    0
                } else {
                    bannerPositions.fold(0) { init, next ->
                        if (next < position) {
                            init + 1
                        } else {
                            init
                        }
                    }
                }
            }
            return (position - extraItemCnt) % 2
        }
    }

    /**
     * Joins the anchor id with the other users' ids by commas, skipping null users and the anchor.
     * Example: anchor 100 with users 100 and 200 gives "100,200".
     */
    private fun printAnchorIds(data: Room): String {
        val sb = StringBuilder()
        sb.append(data.anchorId)
        if (data.liveUserInfos != null) {
            for (liveUser in data.liveUserInfos) {
                if (liveUser != null && liveUser.userId != data.anchorId) {
                    sb.append(",")
                    sb.append(liveUser.userId)
                }
            }
        }
        return sb.toString()
    }

    /**
     * Returns null without a context; the bar is 45 dp high, with 15 dp side padding, 10 dp top
     * padding and no bottom padding.
     */
    private fun createSearchBar(): SearchBar? {
        context ?: return null
        return SearchBar(context!!).apply {
            layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                DensityUtils.dp2px(context, 45f))
            val padding = DensityUtils.dp2px(context, 5f)
            setPadding(padding * 3, padding * 2, padding * 3, 0)
            setOnClickListener(this@LiveListFragment)
        }
    }

    /**
     * 群聊筛选切换
     */
    private fun createGroupFilter(): View {
        // Filter position p selects type p + 2, so positions 0, 1 and 2 map to lists 2, 3 and 4;
        // the checked position is set back from the current type.
        return GroupChatListFilterLayout(context) { position: Int ->
            type = position + 2
            recyclerView?.refreshData(false)
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(266)
                .setAccessPointDesc("多人列表tab切换点击")
                .setExtInt1(position)
                .report()
        }.also {
            it.setCheckPos(type - 2)
        }
    }

    /**
     * Restarts the tip timer from now and, when the fragment is visible, re-dispatches exposure
     * for the new items.
     */
    private fun scheduleRefreshTips() {
        cancelRefreshTask()
        lastRefreshTime = System.currentTimeMillis()
        refreshTipsTask = RefreshTipsTask().also {
            handler.postDelayed(it, TWENTY_MINUTE)
        }
        if (userVisibleHint) {
            itemVisibleHelper?.resetAndDispatch()
        }
    }

    /**
     * Built with the no-argument constructor, so it posts to the looper of the thread that
     * constructs the fragment.
     */
    private val handler = Handler()

    /**
     * When the user is not logged in, the list is treated as a failed load; a null message is not
     * the skipped error code, so the empty state is refreshed.
     */
    fun onRefreshRequested(isLogin: Boolean) {
        if (isLogin) {
            refreshList()
        } else {
            showRoomListError(null)
        }
    }

    /**
     * Anchor ids of Room items in display order; banners are skipped.
     */
    private fun collectAnchorIds(): List<Long> {
        return adapter.items.mapNotNull { (it as? Room)?.anchorId }
    }

    /**
     * Rooms come first, then banners are inserted by key: even keys and keys not below the room
     * count are skipped, and an odd key k goes right after room k counted from 0. Example: 6 rooms
     * with keys 1 and 3 put banners at indices 2 and 5. bannerPositions is appended to, not
     * cleared, so this relies on showRoomList clearing it for page 1.
     */
    private fun buildDisplayList(): MutableList<Any> {
        val result = mutableListOf<Any>()
        liveInfos?.let { result.addAll(it) }
        val bannerMap = NewBannerPresenter.groupByPosition(bannerEntities)
        bannerMap?.let { map ->
            val dataSize = result.size
            for (i in 0 until map.size()) {
                val position = map.keyAt(i)
                // dataSize is the room count taken before any banner was inserted.
                if (position % 2 == 0 || position >= dataSize) {
                    continue
                }
                val insertIndex = resolveBannerInsertIndex(position, result)
                result.add(insertIndex, LiveListBannerEntity(map.get(position)))
                bannerPositions.add(insertIndex)
            }
            bannerPositions.sortWith(mBannerPositionsSorter)
        }
        return result
    }

    /**
     * Counts only Room items while walking, so earlier banners do not shift the ordinals; returns
     * the index right after the matching room, and 0 for negative or unmatched positions.
     */
    private fun resolveBannerInsertIndex(
        bannerPosition: Int,
        displayList: MutableList<Any>
    ): Int {
        if (bannerPosition < 0) return 0
        var roomOrdinal = -1
        for ((listIndex, item) in displayList.withIndex()) {
            if (item is Room) {
                roomOrdinal++
            }
            if (roomOrdinal == bannerPosition) {
                return listIndex + 1
            }
        }
        return 0
    }

    /**
     * Registers for the five actions handled by LiveListFragmentBroadcastReceiver, using the
     * activity as context; without an activity nothing is registered and receiverContext stays
     * null, so unregistering is skipped too.
     */
    private fun registerReceiver(f: Fragment) {
        val context = f.activity ?: return
        this.receiverContext = context
        val filter = IntentFilter()
        filter.addAction("mate_condition_changed")
        filter.addAction("update_user_base_info")
        filter.addAction("live_ended")
        filter.addAction("action_live_video_room_changed")
        filter.addAction("user_info_changed")
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver!!, filter)
    }


    /**
     * Uses the context stored at registration, then drops the receiver reference.
     */
    private fun unregisterReceiver(f: Any) {
        receiverContext?.let {
            LocalBroadcastManager.getInstance(it).unregisterReceiver(receiver!!)
        }
        receiver = null
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
