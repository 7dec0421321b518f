/*
 * Shows a feed of recommended moments in a pull-to-refresh list, with a horizontal topic tab bar
 * laid over the top of the list. initViews creates the list adapter, a local visibility receiver
 * and a MomentListBroadcastManager. initListeners and initEvents use these lateinit fields, so
 * initViews must run first. The accumulated scroll offset drives how far the tab bar slides up.
 * lastHiddenTime is shared by the lifecycle and visibility hooks, so coming back after five
 * minutes scrolls to the top and refreshes, and list items that become visible are reported as
 * exposures.
 */
package com.dalvebex.android.moment.recommend

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.dp15
import com.dalvebex.android.common.utils.ext.dp41
import com.dalvebex.android.common.utils.ext.dp7
import com.dalvebex.android.common.widget.HorizontalItemDecoration
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.common.widget.refreshlayout.RecyclerViewItemVisibleHelper
import com.dalvebex.android.moment.MomentListBroadcastManager
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.adapter.Config
import com.dalvebex.android.moment.adapter.MomentListAdapter
import com.dalvebex.android.moment.base.BaseMomentListFragment
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.recommend.adapter.TopicHeaderAdapter
import com.dalvebex.android.moment.recommend.viewmodel.RecommendViewModel
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener
import com.scwang.smart.refresh.layout.listener.OnRefreshListener
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import kotlinx.android.synthetic.main.moment_recommend_fragment.*
import kotlin.math.max

/**
 * @description 动态推荐
 */
class RecommendFragment : BaseMomentListFragment() {
    /**
     * The same list type goes to the adapter's Config and to the broadcast manager, so both treat
     * this as the same list.
     */
    private val listType = 1
    /**
     * Created on first use and scoped to this fragment.
     */
    private val momentViewModel by lazy { ViewModelProvider(this).get(RecommendViewModel::class.java) }
    private val topicHeaderAdapter = TopicHeaderAdapter()
    private lateinit var linearLayoutManager: LinearLayoutManager
    private lateinit var momentListAdapter: MomentListAdapter

    // 广播
    private lateinit var broadcastManager: MomentListBroadcastManager
    /**
     * A running sum of vertical scroll deltas since the last scrollToTop, which resets it to 0; it
     * has no bounds.
     */
    private var scrollOffset = 0
    var receiver: BroadcastReceiver? = null
    /**
     * The activity used to register the receiver; if it is null, registration was skipped and
     * unregistering only clears the receiver.
     */
    var receiverContext: Context? = null
    /**
     * Starts at construction time and is stamped again when the page is left, and when a stale
     * refresh fires.
     */
    private var lastHiddenTime = System.currentTimeMillis()

    override fun getRecyclerView(): RecyclerView? {
        // Each call also makes the list focusable and blocks its item views from taking focus; it
        // returns null when the layout view is absent.
        refresh_layout?.getRecyclerView()?.run {
            isFocusable = true
            isFocusableInTouchMode = true
            descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
            return this
        }
        return null
    }

    /**
     * 5分钟刷新一次
     */
    private fun refreshIfStale() {
        // 300000 ms is five minutes. If the page was left at t, resuming at t+299999 does nothing
        // and resuming at t+300000 refreshes and restarts the clock.
        if (System.currentTimeMillis() - lastHiddenTime >= 300000) {
            scrollToTop()
            lastHiddenTime = System.currentTimeMillis()
        }
    }

    /**
     * 没有刷新_加载_的时候刷新
     */
    fun refreshIfNotLoading() {
        // The safe call makes this a no-op when the view is not available.
        refresh_layout?.let { layout ->
            if (!layout.isRefreshing && !layout.isLoading) {
                scrollToTop()
            }
        }
    }

    /**
     * 回到顶部
     */
    private fun scrollToTop() {
        // The offset is reset first, so the tab bar returns to translation 0 before the list jumps
        // back.
        scrollOffset = 0
        updateTopicTabTranslation()
        refresh_layout.getRecyclerView().scrollToPosition(0)
        refresh_layout.scrollTo(0, 0)
        // After the list and the layout are both back at the top, a refresh is started on the
        // layout.
        refresh_layout.startRefresh()
    }

    /**
     * 主题标签隐藏
     */
    private fun updateTopicTabTranslation() {
        // The topic tab bar rests at the top and moves up at half the scroll speed until it is
        // hidden. For example, if dp41 gave 100, an offset of 60 gives -30, and any offset of 200
        // or more gives -100.
        val translationY = max(-scrollOffset * 0.5f, -dp41.toFloat())
        rv_topic_tab.translationY = translationY
    }

    /**
     * Holds a strong reference to the fragment and reacts only to the "moment_fragment_visibility"
     * action, passing on its extras.
     */
    class BroadcastReceiver(var fragment: RecommendFragment) :
        android.content.BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if ("moment_fragment_visibility" == intent.action) {
                fragment.momentFragmentVisibility(intent.extras)
            }
        }
    }

    fun momentFragmentVisibility(data: Bundle?) {
        data?.let { bundle ->
            val index = bundle.getBoolean("moment_fragment_visibility")
            // A true flag stamps the time, and a false flag runs the staleness check.
            if (index) {
                // 可见时记录时间
                lastHiddenTime = System.currentTimeMillis();
            } else {
                refreshIfStale()
            }
            // The same flag is then passed on to onHiddenChanged.
            onHiddenChanged(index)
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.moment_recommend_fragment
    }

    override fun initData() {
        refresh_layout.getRecyclerView().addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // A positive dy means scrolling down, which raises the offset and slides the bar
            // further up.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // 主题标签隐藏
                scrollOffset += dy
                updateTopicTabTranslation()
            }
        })
        // Applied once at start, so the bar sits where the current offset puts it (0 leaves it
        // untranslated).
        updateTopicTabTranslation()
        refresh_layout.setOnItemVisibleListener(object : RecyclerViewItemVisibleHelper.OnItemVisibleListener {
            override fun onItemVisible(visiblePositions: List<Int>?) {
                if (visiblePositions == null || visiblePositions.isEmpty()) {
                    return
                }
                // Visible positions index straight into the adapter's data, so any position
                // outside the list is skipped.
                if (momentListAdapter.dataList == null || momentListAdapter.dataList.isEmpty()) {
                    return
                }
                for (position in visiblePositions) {
                    if (position >= 0 && position < momentListAdapter.dataList.size) {
                        val entity = momentListAdapter.dataList[position]
                        if (entity is MomentFullEntity) {
                            // Sends one exposure report for each visible MomentFullEntity, every
                            // time the callback fires.
                            AccessPointReporter
                                .create()
                                .setResourceKey("interestingdate")
                                .setAccessPoint(442)
                                .setAccessPointDesc("动态推荐页被推荐用户曝光量")
                                .setExtInt1(entity.momentID.toInt())
                                .setExtString1(entity.memberID.toString())
                                .report()
                        }
                    }
                }
            }
        })
    }

    override fun onResume() {
        super.onResume()
        refreshIfStale()
    }


    override fun onPause() {
        super.onPause()
        // Leaving the page starts the five-minute staleness clock.
        lastHiddenTime = System.currentTimeMillis()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isVisibleToUser) {
            refreshIfStale()
        } else {
            lastHiddenTime = System.currentTimeMillis()
        }
    }

    override fun initViews() {
        // The receiver must exist before registerReceiver, which dereferences it with !!.
        receiver = BroadcastReceiver(this)
        registerReceiver(this)

        momentListAdapter = MomentListAdapter(Config(listType))
        // Whatever list the manager delivers replaces the view model's moments.
        broadcastManager = MomentListBroadcastManager(listType) {
            momentViewModel.replaceMoments(it)
        }
        broadcastManager.register(context)
    }

    override fun initListeners() {
        refresh_layout.setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                // A pull-to-refresh calls startLoading, re-enables loading more, and posts a
                // red-dot update event.
                momentViewModel.startLoading()
                refresh_layout.setNoMore(false)
                ZAEvent.post(Events.UpdateMomentReddotEvent(1, 0))
            }
        })
        refresh_layout.setOnLoadMoreListener(object : OnLoadMoreListener {
            override fun onLoadMore(refreshLayout: RefreshLayout) {
                // Load-more goes through the view model's refresh().
                momentViewModel.refresh()
            }
        })
        refresh_layout.setLayoutManager(FixOOBLinearLayoutManager(refresh_layout.context))
        refresh_layout.setAdapter(momentListAdapter)
        // The list starts under the topic tab bar that lies over its top.
        refresh_layout.getRecyclerView().setPadding(0, dp41, 0, 0)
        rv_topic_tab.adapter = topicHeaderAdapter
        linearLayoutManager = FixOOBLinearLayoutManager(rv_topic_tab.context, LinearLayoutManager.HORIZONTAL, false)
        rv_topic_tab.layoutManager = linearLayoutManager
        rv_topic_tab.addItemDecoration(HorizontalItemDecoration(dp15, dp7, dp7))
    }

    override fun initEvents() {
        momentViewModel.loadingLiveData.observe(this, Observer {
            // Load-more is enabled only when the value is exactly false; true or null disables it.
            refresh_layout.setEnableLoadMore(it == false)
        })
        momentViewModel.itemsLiveData.observe(this, Observer { items ->
            broadcastManager.setDataList(momentViewModel.getMomentList());
            momentListAdapter.setData(items)
            restartAutoPlay()
            refresh_layout.resetFooterState()
        })
        momentViewModel.topicsLiveData.observe(this, Observer {
            topicHeaderAdapter.setTopics(it)
        })
        initVideoAutoPlayManager()
        // The first load is started only after the observers and autoplay are set up.
        refresh_layout.startRefresh()
    }

    private fun registerReceiver(fragment: Fragment) {
        // If the fragment is not attached to an activity, nothing is registered.
        receiverContext = fragment.activity
        if (receiverContext == null) {
            return
        }
        val intentFilter = IntentFilter()
        intentFilter.addAction("moment_fragment_visibility")
        LocalBroadcastManager.getInstance(receiverContext!!).registerReceiver(
            receiver!!, intentFilter
        )
    }

    private fun unregisterReceiver(receiver: Any) {
        if (receiverContext != null) {
            LocalBroadcastManager.getInstance(
                receiverContext!!
            ).unregisterReceiver(this.receiver!!)
        }
        this.receiver = null
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterReceiver(this)
        // Both the local visibility receiver and the list broadcast manager are released when the
        // fragment is destroyed.
        broadcastManager.unregister()
    }
}
