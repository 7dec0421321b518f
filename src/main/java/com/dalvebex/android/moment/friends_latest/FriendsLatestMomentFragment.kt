/*
 * Shows the friends' latest moments for one listType. A ViewModel built through MomentFactory
 * loads pages, and its two LiveData streams drive the DragRecyclerView footer and the adapter. A
 * MomentListBroadcastManager pushes changed moments back into the ViewModel. initEvents reads the
 * lateinit mBroadcastManager, so initViews must run first or the access throws. A shared
 * five-minute expiry rule is checked on resume, on becoming visible and on visibility broadcasts,
 * and it scrolls to the top and reloads stale content.
 */
package com.dalvebex.android.moment.friends_latest

import android.content.Context
import android.content.IntentFilter
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.widget.refreshlayout.DragRecyclerView
import com.dalvebex.android.moment.MomentListBroadcastManager
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.adapter.Config
import com.dalvebex.android.moment.adapter.MomentListAdapter
import com.dalvebex.android.moment.base.BaseMomentListFragment
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager
import com.talreren.base.widget.recyclerview.xrecylerview.OnLoadListener

class FriendsLatestMomentFragment(private val listType: Int) : BaseMomentListFragment() {

    /**
     * Start point for the five-minute expiry, reset on pause, on certain visibility changes and
     * after each expiry refresh.
     */
    private var lastRefreshTime = System.currentTimeMillis()

    // Activity the visibility receiver was registered with
    private var context: Context? = null
    private lateinit var mBroadcastManager: MomentListBroadcastManager

    /**
     * Created on first use, scoped to this fragment and keyed by listType through MomentFactory.
     */
    private val mViewModel: FriendsLatestViewModel by lazy {
        ViewModelProvider(this, MomentFactory(listType)).get(FriendsLatestViewModel::class.java)
    }

    private val adapter = MomentListAdapter(Config(listType))

    override fun getLayoutId(): Int {
        return R.layout.moment_list_only_activity
    }

    private var receiver: FriendsLatestBroadcastReceiver? = null

    override fun initViews() {
        receiver = FriendsLatestBroadcastReceiver(this)
        registerReceiver(this)
        // Moments delivered by list broadcasts are passed to the ViewModel through setMoments.
        mBroadcastManager = MomentListBroadcastManager(listType) {
            mViewModel.setMoments(it)
        }
        mBroadcastManager.register(getContext())
    }

    override fun initEvents() {
        mViewModel.loadingLiveData.observe(this, Observer {
            // The footer switches to no-more only when loadingLiveData emits false; true or null
            // keeps load-more enabled.
            requireView().findViewById<DragRecyclerView>(R.id.rv_moment).setNoMore(it == false)
        })
        mViewModel.itemsLiveData.observe(this, Observer {
            // The broadcast manager receives the ViewModel's current list before the adapter is
            // updated, so it holds the same data that is on screen.
            mBroadcastManager.setDataList(mViewModel.momentList)
            adapter.setData(it)
            requireView().findViewById<DragRecyclerView>(R.id.rv_moment).resetFooterState()
            restartAutoPlay()
        })
        // Starts a refresh on the list as soon as both observers are attached.
        requireView().findViewById<DragRecyclerView>(R.id.rv_moment).startRefresh()
    }

    override fun initData() {
        requireView().findViewById<DragRecyclerView>(R.id.rv_moment).setOnLoadListener(object : OnLoadListener {
            override fun onRefresh() {
                // Pull-to-refresh reloads from scratch and also posts a red-dot update event with
                // both values zero. Load-more calls the ViewModel's refresh instead.
                mViewModel.reload()
                ZAEvent.post(Events.UpdateMomentReddotEvent(0, 0))
            }

            override fun onLoadMore() {
                mViewModel.refresh()
            }
        })
    }

    override fun getRecyclerView(): RecyclerView? {
        return view?.findViewById<DragRecyclerView>(R.id.rv_moment)?.getRecyclerView()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isVisibleToUser) {
            lastRefreshTime = System.currentTimeMillis()
        } else {
            refreshIfExpired()
        }
        if (isVisibleToUser) {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(13).setAccessPointDesc("动态—“好友”tab曝光量").report()
        }
    }


    // Refreshes the list once five minutes have passed since the last refresh or pause
    fun refreshIfExpired() {
        // 5 * 60 * 1000 is 300000 ms. For example, a last refresh at 1000 ms and a current time of
        // 301000 ms gives exactly 300000, which triggers the refresh.
        if (System.currentTimeMillis() - lastRefreshTime >= 5 * 60 * 1000) {
            scrollToTopAndRefresh()
            lastRefreshTime = System.currentTimeMillis()
        }
    }

    /**
     * Does nothing when the fragment has no view, or while a refresh or load-more is already
     * running.
     */
    fun refreshIfIdle() {
        view?.findViewById<DragRecyclerView>(R.id.rv_moment)?.run {
            if (!isRefreshing && !isLoading) {
                scrollToTopAndRefresh()
            }
        }
    }

    /**
     * Resets both the inner RecyclerView position and the DragRecyclerView's own scroll offset
     * before refreshing. requireView throws if this runs while the fragment has no view.
     */
    fun scrollToTopAndRefresh() {
        requireView().findViewById<DragRecyclerView>(R.id.rv_moment).getRecyclerView().scrollToPosition(0)
        requireView().findViewById<DragRecyclerView>(R.id.rv_moment).scrollTo(0, 0)
        requireView().findViewById<DragRecyclerView>(R.id.rv_moment).startRefresh()
    }

    fun momentFragmentVisibility(bundle: Bundle?) {
        // Returns early when the broadcast carried no extras. A missing flag reads as false.
        bundle ?: return
        val isVisible = bundle.getBoolean("moment_fragment_visibility")
        if (isVisible) {
            lastRefreshTime = System.currentTimeMillis()
        } else {
            refreshIfExpired()
        }
        onHiddenChanged(isVisible)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Removes both the local receiver and the broadcast manager's registration so neither
        // keeps a reference to this destroyed fragment.
        unregisterReceiver(this)
        mBroadcastManager.unregister()
    }

    override fun onPause() {
        super.onPause()
        lastRefreshTime = System.currentTimeMillis()
    }

    override fun onResume() {
        super.onResume()
        refreshIfExpired()
    }

    override fun initListeners() {
        requireView().findViewById<DragRecyclerView>(R.id.rv_moment).setLayoutManager(FixOOBLinearLayoutManager(requireView().findViewById<DragRecyclerView>(R.id.rv_moment).context))
        requireView().findViewById<DragRecyclerView>(R.id.rv_moment).setAdapter(this@FriendsLatestMomentFragment.adapter)
        initVideoAutoPlayManager()
        // The cast throws unless the default animator is a SimpleItemAnimator. Turning change
        // animations off stops a rebound row from cross-fading.
        val itemAnimator = requireView().findViewById<DragRecyclerView>(R.id.rv_moment).getRecyclerView().itemAnimator as SimpleItemAnimator
        itemAnimator.setSupportsChangeAnimations(false)
    }

    private fun registerReceiver(fragment: Fragment) {
        val receiver = this.receiver
        // The hosting activity is used and stored so that unregisterReceiver talks to the same
        // LocalBroadcastManager instance. When there is no activity yet, nothing is registered.
        this.context = fragment.activity
        val context = this.context ?: return
        val intentFilter = IntentFilter()
        intentFilter.addAction("moment_fragment_visibility")
        LocalBroadcastManager.getInstance(context).registerReceiver(receiver!!, intentFilter)
    }

    private fun unregisterReceiver(context: Any?) {
        val receiver = this.receiver
        val registeredContext = this.context
        // Unregisters only when both a context and a receiver were recorded. The receiver
        // reference is cleared in every case.
        if (registeredContext != null && receiver != null) LocalBroadcastManager.getInstance(registeredContext).unregisterReceiver(receiver)
        this.receiver = null
    }
}
