/*
 * Shows short-video moments in a full-screen vertical pager, one fragment per moment. The list
 * comes from a TopicDetailViewModel: either this activity's own, seeded with a single moment from
 * the intent, or the one shared with an open TopicDetailActivity. An observer on itemsLiveData
 * refills the adapter and restores currentPosition. Each page change updates the position, may
 * trigger paging, and reports a swipe. Leaving by back press or the root_layout gesture goes
 * through finishWithResult, which hands the position back to the caller. momentViewModel and
 * adapter are lateinit and are only set in init, so init must run before the page listener or the
 * observer fire.
 */
package com.dalvebex.android.moment.short_video

import android.app.Activity
import android.content.Intent
import android.widget.FrameLayout

import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager.widget.ViewPager

import com.gyf.immersionbar.BarHide
import com.gyf.immersionbar.ImmersionBar
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.moment.R
import com.dalvebex.android.moment.entity.MomentFullEntity
import com.dalvebex.android.moment.entity.NoMomentEntity
import com.dalvebex.android.moment.topic.TopicDetailActivity
import com.dalvebex.android.moment.topic.TopicDetailViewModel
import com.talreren.base.ActivityManager
import com.talreren.base.frame.activity.BaseFragmentActivity
import com.talreren.base.util.DensityUtils

import kotlinx.android.synthetic.main.moment_video_play_container.*

/**
 * 短视频播放
 */
class VideoPlayActivity : BaseFragmentActivity() {

    // Either owned by this activity or shared with TopicDetailActivity; init decides which.
    private lateinit var momentViewModel: TopicDetailViewModel
    private lateinit var adapter: VideoPlayPagerAdapter

    // Only read from the intent when the shared list is used; otherwise it stays 0.
    private var momentId = 0L

    // 当前播放位置
    private var currentPosition = 0

    private val immersionBarLazy: Lazy<ImmersionBar> = lazy {
        ImmersionBar.with(this)
    }

    // True until the first onPageSelected call; that first selection is not reported as a swipe.
    private var skipSlideReport = true

    override fun getLayoutId() = R.layout.moment_video_play_container

    override fun init() {
        setTitleBarVisible(false)
        // A full entity in the intent means a single moment was opened directly. Anything else
        // means the list is borrowed from TopicDetailActivity's view model.
        val data = intent.getSerializableExtra("data")
        var isRecentFriendSayList = false
        if (data is MomentFullEntity) {
            momentViewModel = ViewModelProvider(this)[TopicDetailViewModel::class.java]
            momentViewModel.addMoment(data)
        } else {
            // If no TopicDetailActivity instance is found, this activity's own view model is used.
            // It may be empty, and the empty check below then finishes the activity.
            val fragmentActivity = ActivityManager.getInstance()
                .getActivityOfClass(TopicDetailActivity::class.java) as? FragmentActivity
            momentViewModel = ViewModelProvider(fragmentActivity ?: this)[TopicDetailViewModel::class.java]
            momentId = intent.getLongExtra("moment_id", 0L)
            // Sets the starting page, so a moment at index 3 of the shared list opens on page 3.
            currentPosition = momentViewModel.indexOfMoment(momentId)
            root_layout.setViewPager(view_pager)
            // Closing through the root_layout gesture also returns the current position, just as
            // back does.
            root_layout.setOnFinishListener {
                finishWithResult()
                true
            }
            isRecentFriendSayList = true
        }
        val list = momentViewModel.itemsLiveData.value
        if (list.isNullOrEmpty()) {
            finish()
        }
        // isRecentFriendSayList reaches every page fragment as its extra_boolean argument.
        adapter = VideoPlayPagerAdapter(supportFragmentManager, isRecentFriendSayList)
        view_pager.adapter = adapter
        // Asks ActivityManager to finish instances of this class beyond a limit of 5.
        ActivityManager.getInstance().finishExcessActivitiesOfClass(VideoPlayActivity::class.java, 5)
    }

    override fun getContainerId() = 0

    // Resets the shared player so playback stops, then returns current_position as an OK result.
    fun finishWithResult() {
        VideoPlayerManager.getInstance().resetPlayer()
        val intent = Intent()
        intent.putExtra("current_position", currentPosition)
        setResult(Activity.RESULT_OK, intent)
        finish()
    }

    override fun findViews() {
        // The cast needs the pager's parent to be a FrameLayout. Its height is forced to the full
        // screen height.
        val layoutParams = view_pager.layoutParams as FrameLayout.LayoutParams
        layoutParams.height = DensityUtils.getScreenHeight(BaseApplication.getAppContext())
    }

    override fun bindListener() {
        view_pager.setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrollStateChanged(state: Int) {
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageSelected(position: Int) {
                // Stored before the skip check, so even the unreported first selection is tracked.
                currentPosition = position
                // Gives the view model the chance to load more items as the user nears the end of
                // the list.
                momentViewModel.loadMoreIfNeeded(position)
                if (skipSlideReport) {
                    skipSlideReport = false
                    return;
                }
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(330)
                    .setAccessPointDesc("短视频播放页-上下滑次数")
                    .report()
            }
        })
    }

    override fun initViewData() {
        momentViewModel.itemsLiveData.observe(this, Observer {
            // A NoMomentEntity as the first item marks an empty list, so the activity closes.
            if (it.isNullOrEmpty() || it[0] is NoMomentEntity) {
                finish()
            } else {
                @Suppress("UNCHECKED_CAST")
                adapter.replaceMoments(it as List<MomentFullEntity>)
                // Re-selects the saved page after the adapter is rebuilt. That page comes from
                // init or from the last swipe.
                view_pager.currentItem = currentPosition
            }
        })
    }

    // Also unregisters from ActivityManager so later lookups and instance limits stop counting
    // this activity.
    override fun finish() {
        super.finish()
        ActivityManager.getInstance().removeActivity(this)
    }

    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        // Reapplied on every focus change so full-screen mode and the hidden navigation bar come
        // back after dialogs or app switches.
        immersionBar.fullScreen(true).hideBar(BarHide.FLAG_HIDE_NAVIGATION_BAR).init()
    }

    override fun onBackPressed() {
        // Returns the position instead of finishing plainly.
        finishWithResult()
    }

    companion object
}
