/*
 * A full-screen activity that pages vertically through date videos. init picks the source: a
 * VideoDateEntity in the intent is shown on its own, and otherwise VideoDateViewModel fetches a
 * list remotely. initViewData watches the view model's list and status LiveData to fill
 * PagerAdapter, switch the loading bar, or close the screen. Each selected page is reported to the
 * view model, which can append items in remote mode, and the last item shows a toast. finish
 * resets the shared video player, and EventBus is registered in init and unregistered in
 * onDestroy.
 */
package com.dalvebex.android.message.ui.video_date

import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.Toast
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelLazy
import androidx.viewpager.widget.ViewPager
import com.airbnb.lottie.LottieAnimationView
import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.network.api.Status
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.message.R
import com.talreren.base.ActivityManager
import com.talreren.base.frame.activity.BaseFragmentActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.widget.viewpager.VerticalViewPager
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.sdk27.coroutines.onTouch

class PlayActivity : BaseFragmentActivity() {

    /**
     * The ImmersionBar is created lazily, on first use in onWindowFocusChanged, when the activity
     * already exists.
     */
    private val immersionBarLazy = lazy {
        ImmersionBar.with(this)
    }

    /**
     * The view model is resolved on first access and kept in this activity's ViewModelStore, so it
     * outlives configuration changes.
     */
    private val viewModelLazy = ViewModelLazy(
            VideoDateViewModel::class,
            { viewModelStore },
            { defaultViewModelProviderFactory }
    )

    private lateinit var mAdapter: PagerAdapter
    /**
     * This flag is false when the intent carried an entity. It controls paging, the exposure
     * report, the swipe guide and the missing-video toast, and it is passed to the adapter.
     */
    private var isRemoteFetch = false

    val mImmersionBar by immersionBarLazy
    private val mViewModel by viewModelLazy

    override fun bindListener() {
        findViewById<VerticalViewPager>(R.id.view_pager)
                .setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                    override fun onPageScrollStateChanged(state: Int) {

                    }

                    override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {

                    }

                    override fun onPageSelected(position: Int) {
                        onVideoPageChanged(position)
                    }
                })

        // Any touch on the guide hides it and stops its Lottie animation.
        findViewById<FrameLayout>(R.id.layout_scroll_guide).onTouch { _, _ ->
            findViewById<FrameLayout>(R.id.layout_scroll_guide).gone()
            findViewById<LottieAnimationView>(R.id.lottie_scroll).cancelAnimation()
        }
    }

    override fun findViews() {
        findViewById<VerticalViewPager>(R.id.view_pager)
                .layoutParams.apply {
                    // This cast assumes the pager's parent is a FrameLayout. The pager height is
                    // set to the full screen height.
                    this as FrameLayout.LayoutParams
                    height = DensityUtils.getScreenHeight(BaseApplication.getAppContext())
                }
    }

    override fun finish() {
        // The player is reset before finishing, so playback stops on every exit path, including
        // the finish calls inside the observers.
        VideoPlayerManager.getInstance().resetPlayer()
        super.finish()
    }

    override fun getContainerId() = 0

    override fun getLayoutId() = R.layout.video_date_play_container

    override fun init() {
        EventBus.getDefault().register(this)
        setTitleBarVisible(false)
        // Only a VideoDateEntity extra selects single-video mode. A missing extra or any other
        // type falls through to a remote fetch.
        intent.getSerializableExtra("data").let {
            if (it is VideoDateEntity) {
                isRemoteFetch = false
                mViewModel.loadVideoFromItem(it)
            } else {
                isRemoteFetch = true
                mViewModel.loadVideos()
            }
        }

        // mAdapter is lateinit and the list observer uses it, so it has to be assigned before any
        // list arrives.
        mAdapter = PagerAdapter(supportFragmentManager, isRemoteFetch)
        findViewById<VerticalViewPager>(R.id.view_pager).adapter = mAdapter

        //限制最大启动activity个数
        ActivityManager.getInstance().finishExcessActivitiesOfClass(PlayActivity::class.java, 5)

        //暴光点
        if (isRemoteFetch) {
            // The exposure is reported only for the remotely fetched feed.
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(480)
                    .setAccessPointDesc("短视频相亲页曝光")
                    .report()
        }
    }

    override fun initViewData() {
        mViewModel.videoListLiveData.observe(this, Observer {
            if (it.isNullOrEmpty()) {
                finish()
                // An empty or null list closes the screen. The toast appears only in single-video
                // mode, when the passed video could not be loaded.
                if (!isRemoteFetch) {
                    ToastUtils.showToast(this, getString(R.string.video_date_non_exist))
                }
            } else {
                mAdapter.setVideoList(it)
                // ViewPager does not call onPageSelected for the first page, so position 0 is
                // reported here by hand.
                onVideoPageChanged(0)

                // The swipe guide needs both remote mode and a true result from consumeSwipeGuide.
                if (isRemoteFetch && mViewModel.consumeSwipeGuide()) {
                    findViewById<FrameLayout>(R.id.layout_scroll_guide).visible()
                    findViewById<LottieAnimationView>(R.id.lottie_scroll).playAnimation()
                }
            }
        })
        mViewModel.statusLiveData.observe(this, Observer {
            when (it) {
                Status.LOADING -> {
                    findViewById<ProgressBar>(R.id.pb_loading).visible()
                }
                Status.SUCCESS -> {
                    findViewById<ProgressBar>(R.id.pb_loading).gone()
                }
                Status.ERROR -> {
                    findViewById<ProgressBar>(R.id.pb_loading).gone()
                    // An error closes the screen without a message.
                    finish()
                }
            }
        })
    }

    private fun onVideoPageChanged(newPos: Int) {
        mViewModel.recordVisiblePosition(newPos)

        if (isRemoteFetch) {
            // Only the remote feed is extended, so a single passed video never gets more items.
            mViewModel.appendIfNearEnd(newPos)
        }

        // This toast shows every time the last position is selected, so leaving that page and
        // coming back shows it again.
        if (mViewModel.isLastItemAt(newPos)) {
            ToastUtils.showToastWithDuration(
                    this, getString(R.string.video_date_seen_all_toast), Toast.LENGTH_LONG)
        }
    }

    /**
     * Default back handling is skipped, and the activity always finishes, which also resets the
     * player.
     */
    override fun onBackPressed() {
        finish()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    @Subscribe
    @Suppress("unused")
    fun onEvent(event: Events.ClearFriendShipEvent) {
        // The entity matching the cleared friend id is reset through the view model.
        mViewModel.resetEntityById(event.friendId)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Full screen is applied again each time the window regains focus, for example after
        // another window closes.
        mImmersionBar.fullScreen(true)
                .hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR)
                .init()
    }
}
