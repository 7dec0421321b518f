/*
 * Shows a two-column grid of followed live broadcasters plus extra recommendations, refreshed on
 * open, on retry, and when a local broadcast reports that a live ended or the room changed. A
 * refresh calls the presenter with loadGuessLike(true), and the result comes back through
 * onDataLoaded or onDataFailed, which rebuild the adapter's item list and redraw it. Taps and
 * on-screen exposure of items are reported with their liveType, userId and a title, and taps also
 * open the live room. The receiver must be created before it is registered in init, and it is
 * unregistered and cleared in onDestroy.
 */
package com.dalvebex.android.ui.guess_like

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.GridLayoutManager
import com.dalvebex.android.R
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider
import com.dalvebex.android.common.listener.OnItemClickListener
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.view.CommonView
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.common.widget.refreshlayout.RecyclerViewItemVisibleHelper
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBGridLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener
import com.talreren.log.LogUtils
import kotlinx.android.synthetic.main.activity_live_guess_like.*

class LiveGuessLikeActivity : BaseWhiteTitleActivity(), CommonView<FloatGuessV2Entity<GuessLikeEntity>>, OnLoadListener {

    // Built lazily on first access, which happens in initViewData. Both item types share one click
    // path that differs only in the reported extra text and the fromMoreRecommend flag.
    private val mAdapter: GuessLikeAdapter by lazy {
        GuessLikeAdapter().apply {
            onItemClickListener = (object : OnItemClickListener<BaseViewType> {
                override fun onItemClick(v: View, item: BaseViewType) {
                    if (item is GuessLikeEntity) {
                        openLiveRoom(
                            anchorId = item.anchorId,
                            liveType = item.liveType,
                            userId = item.userId,
                            extraInfo = item.title,
                            fromMoreRecommend = false
                        )
                    } else if (item is MoreRecommendBean) {
                        openLiveRoom(
                            anchorId = item.anchorId,
                            liveType = item.liveType,
                            userId = item.userId,
                            extraInfo = getString(R.string.guess_like_maybe_interesting),
                            fromMoreRecommend = true
                        )
                    }
                }
            })
            // Tapping the network-error view just starts a new refresh, which reaches the
            // presenter through onRefresh.
            netErrorClickListener = (View.OnClickListener {
                rv_list.startRefresh(true)
            })
        }
    }

    // The activity passes itself as the view, so results arrive through the CommonView callbacks
    // below.
    private val presenter = GuessLikePresenter(this)

    private var visibleHelper: RecyclerViewItemVisibleHelper? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_live_guess_like
    }

    override fun onRefresh() {
        presenter.loadGuessLike(true)
    }

    // Left empty because load-more is switched off in initViewData, so the whole list comes from a
    // single refresh.
    override fun onLoadMore() {
    }

    override fun init() {
        super.init()
        setTitle(R.string.guess_like)
        showTitleBarBottomLine()
        // The receiver must exist before registerReceiver runs, because that method dereferences
        // it with !!.
        broadcastReceiver = ChangeReceiver(this@LiveGuessLikeActivity)
        registerReceiver(this@LiveGuessLikeActivity)
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(49)
            .setAccessPointDesc("猜你喜欢页面浏览人数/次数")
            .report()
    }

    override fun findViews() {
    }

    override fun initViewData() {
        rv_list.setAdapter(mAdapter)
        val gridLayoutManager = FixOOBGridLayoutManager(this, 2)
        // MoreRecommendBean declares viewType 12, so recommendations sit two per row while every
        // other item spans both columns.
        gridLayoutManager.setSpanSizeLookup(object : GridLayoutManager.SpanSizeLookup() {
            override fun getSpanSize(position: Int): Int {
                // 更多推荐条目占一列，其余条目占满一行
                return if (mAdapter.getItemViewType(position) == 12) 1 else 2
            }
        })
        rv_list.layoutManager = gridLayoutManager
        val spaceItemDecoration = GridSpaceDecoration(15f.dp2Px())
        rv_list.recyclerView.addItemDecoration(spaceItemDecoration.setBottomSpacing(2f.dp2Px()))

        rv_list.setLoadMoreEnable(false)
        // The listener is attached before the first startRefresh, so the initial refresh can reach
        // onRefresh.
        rv_list.setOnLoadListener(this)
        rv_list.startRefresh(true)

        visibleHelper = RecyclerViewItemVisibleHelper(rv_list.recyclerView).apply {
            visibleStrategy = 1
            enabled = true
            setOnItemVisibleListener(object : RecyclerViewItemVisibleHelper.OnItemVisibleListener {
                override fun onItemVisible(positions: List<Int>?) {
                    LogUtils.error(positions)
                    // Positions outside the current items are skipped, so a stale index left over
                    // from a data change cannot throw. Items that are neither of the two entity
                    // types are not reported.
                    if (!positions.isNullOrEmpty() && mAdapter.items.isNotEmpty()) {
                        positions.forEach { pos ->
                            if (pos in 0 until mAdapter.items.size) {
                                val item = mAdapter.items[pos]
                                if (item is GuessLikeEntity) {
                                    reportExposure(item.liveType, item.userId, item.title)
                                } else if (item is MoreRecommendBean) {
                                    reportExposure(
                                        item.liveType,
                                        item.userId,
                                        getString(R.string.guess_like_maybe_interesting)
                                    )
                                }
                            }
                        }
                    }
                }
            })
        }
    }

    override fun bindListener() {
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(this@LiveGuessLikeActivity)
    }

    override fun onDataLoaded(data: FloatGuessV2Entity<GuessLikeEntity>) {

        // The loading indicator is stopped first, then the list is rebuilt and the adapter redrawn
        // in full.
        rv_list.stopLoading()
        updateAdapterData(data)
        ZAEvent.post(data)
        mAdapter.notifyDataSetChanged()

        // Called after the adapter is notified, so visibility is dispatched against the new items
        // rather than the old ones.
        visibleHelper?.resetAndDispatch()
    }


    // The item list is not touched here; only the adapter's empty state is updated before the
    // redraw.
    override fun onDataFailed(errorCode: String?, errorMessage: String?) {
        rv_list.stopLoading()
        mAdapter.updateEmptyState()
        mAdapter.notifyDataSetChanged()
    }

    fun onDataEmpty() {
    }

    private var context: Context? = null
    private var broadcastReceiver: ChangeReceiver? = null

    // Holds a strong reference to the activity until onDestroy unregisters it. Both actions lead
    // to the same refresh.
    private class ChangeReceiver(private val activity: LiveGuessLikeActivity) : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("live_ended" == intent.action) {
                activity.onRoomChanged()
            }
            if ("action_live_video_room_changed" == intent.action) {
                activity.onRoomChanged()
            }
        }
    }

    /**
     * 直播结束或直播间切换时，刷新列表
     */
    fun onRoomChanged() {
        rv_list.startRefresh(true)
    }

    /**
     * 曝光时上报
     */
    fun reportExposure(liveType: Int, userId: Long, extraInfo: String?) {
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(277)
            .setAccessPointDesc("猜你喜欢被推荐用户曝光量")
            .setExtInt2(liveType)
            .setExtString1(userId.toString())
            .setExtString2(extraInfo)
            .report()
    }

    /**
     * 打开直播间
     */
    fun openLiveRoom(anchorId: Long, liveType: Int, userId: Long, extraInfo: String?, fromMoreRecommend: Boolean) {
        val provider = RouterManager.getProvider("/module_live/provider/LiveProvider")
        // If the lookup does not yield an ILiveProvider, nothing opens and nothing is reported.
        // The provider is used only for this check.
        if (provider is ILiveProvider) {
            // Opening your own room is refused with a toast, and no click is reported.
            if (AccountManager.getInstance().isCurrentUser(anchorId)) {
                ToastUtils.showToast(BaseApplication.getAppContext(), R.string.live_room_invalidate)
                return
            }
            ActivitySwitchUtils.openLiveProvider(this, anchorId, liveType, if (fromMoreRecommend) 25 else 1)

            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(278)
                .setAccessPointDesc("猜你喜欢被推荐用户点击量")
                .setExtInt2(liveType)
                .setExtString1(userId.toString())
                .setExtString2(extraInfo)
                .report()
        }
    }

    /**
     * 更新Adapter数据
     */
    fun updateAdapterData(data: FloatGuessV2Entity<GuessLikeEntity>) {
        //清空原有数据
        mAdapter.items.clear()
        // For example, 3 concerns and 4 recommendations give 3 + title + 4 + footer = 9 items. No
        // concerns and 2 recommendations give the no-concern placeholder + title + 2 + footer = 5
        // items. Neither gives an empty list.
        var needShowEmpty = false
        if (!ZAUtils.isCollectionEmpty(data.concerns)) {
            mAdapter.items.addAll(data.concerns!!)
        } else {
            mAdapter.items.add(createNoConcernItem())
            needShowEmpty = true
        }
        if (!ZAUtils.isCollectionEmpty(data.moreRecommends)) {
            mAdapter.items.add(createMoreRecommendTitleItem())
            mAdapter.items.addAll(data.moreRecommends!!)
            // Any recommendation clears the empty flag, which keeps the no-concern placeholder
            // visible above the recommendations.
            needShowEmpty = false
        }
        mAdapter.items.add(createFooterItem())
        //既没有关注也没有更多推荐时，清空列表
        if (needShowEmpty) {
            mAdapter.items.clear()
        }
        //列表为空时展示空布局
        mAdapter.showEmpty = mAdapter.items.isEmpty()
        // Successfully loaded data always clears a previous network-error state.
        mAdapter.showNetError = false
    }

    /**
     * 注册本地广播接收
     */
    private fun registerReceiver(activity: Activity) {
        context = activity
        if (context == null) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("live_ended")
        intentFilter.addAction("action_live_video_room_changed")
        LocalBroadcastManager.getInstance(context!!)
            .registerReceiver(broadcastReceiver!!, intentFilter)
    }

    /**
     * 取消本地广播接收
     */
    private fun unregisterReceiver(activity: Any?) {
        // Guarded by context because it is only set once registerReceiver has run. Clearing the
        // field afterwards drops the receiver and its activity reference.
        if (context != null) {
            LocalBroadcastManager.getInstance(context!!)
                .unregisterReceiver(broadcastReceiver!!)
        }
        broadcastReceiver = null
    }

}
