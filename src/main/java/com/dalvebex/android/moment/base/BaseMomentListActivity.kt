/*
 * Base activity for moment lists that drives video auto-play and stops audio as the screen's
 * lifecycle changes. setContentView runs the subclass setup hooks and then builds a
 * VideoAutoPlayManager that matches the RecyclerView's layout manager, so getRecyclerView must
 * return a list with its layout manager already set by that point. onResume clears the photo flag
 * and resumes auto-play after a short delay, and onPause pauses it. onStop silences all audio
 * unless a ClickPhoto event arrived since the last resume.
 */
package com.dalvebex.android.moment.base

import androidx.lifecycle.Lifecycle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.utils.thread.HandlerUtils
import com.dalvebex.android.common.video.manager.LinearVideoAutoPlayManager
import com.dalvebex.android.common.video.manager.StaggeredGridVideoAutoPlayManager
import com.dalvebex.android.common.video.manager.VideoAutoPlayManager
import com.dalvebex.android.common.voice.MediaManager
import com.talreren.base.util.DeviceUtils
import org.greenrobot.eventbus.Subscribe

/**
 * <p>
 * 动态列表基类
 */
abstract class BaseMomentListActivity : BaseWhiteTitleActivity() {

    /**
     * Null until initVideoAutoPlayManager finds a linear or staggered-grid layout manager, and set
     * back to null by releaseVideoAutoPlayManager, so every use goes through a safe call.
     */
    private var videoAutoPlayManager: VideoAutoPlayManager<*>? = null
    /**
     * Set by a ClickPhoto event and cleared in onResume; while it is true, onStop leaves audio
     * alone.
     */
    private var photoClicked: Boolean = false

    /**
     * The hooks run only after the layout is inflated, and initVideoAutoPlayManager runs last so
     * that the RecyclerView and its layout manager already exist when the manager is built.
     */
    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        ZAEvent.registerSafely(this)
        init()
        findViews()
        bindListener()
        initViewData()
        initVideoAutoPlayManager()
    }

    fun resumeAutoPlay() {
        if (isNetworkConnected()) {
            // The manager is read when the delayed task runs, not when it is posted, so a release
            // within those 100 ms turns the task into a no-op.
            HandlerUtils.getHandler().postDelayed({
                videoAutoPlayManager?.let {
                    it.resume()
                    it.autoPlay()
                }
            }, 100)
        } else {
            pauseAutoPlay()
        }
    }

    /**
     * True only while the lifecycle is at least RESUMED and the network is connected.
     */
    fun canAutoPlay() =
        lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED) && isNetworkConnected()

    fun initVideoAutoPlayManager() {
        // Any previous manager is released first, so calling this again does not leave two
        // managers driving the list; if the layout manager is neither linear nor staggered grid,
        // no new manager is built.
        videoAutoPlayManager?.release()
        when {
            getRecyclerView()?.layoutManager is LinearLayoutManager ->
                videoAutoPlayManager =
                    LinearVideoAutoPlayManager(
                        getRecyclerView(),
                        getRecyclerView()?.layoutManager as? LinearLayoutManager
                    )

            getRecyclerView()?.layoutManager is StaggeredGridLayoutManager ->
                videoAutoPlayManager =
                    StaggeredGridVideoAutoPlayManager(
                        getRecyclerView(),
                        getRecyclerView()?.layoutManager as? StaggeredGridLayoutManager
                    )
        }
    }

    /**
     * Returns false when there is no context.
     */
    fun isNetworkConnected() = context?.let {
        DeviceUtils.isNetworkConnected(it)
    } ?: false

    abstract fun getRecyclerView(): RecyclerView?

    fun releaseVideoAutoPlayManager() {
        videoAutoPlayManager?.run {
            release()
            videoAutoPlayManager = null
        }
    }

    /**
     * Does nothing unless canAutoPlay holds; otherwise it pauses and then schedules a fresh
     * delayed resume.
     */
    fun restartAutoPlay() {
        if (canAutoPlay()) {
            pauseAutoPlay()
            resumeAutoPlay()
        }
    }

    fun pauseAutoPlay() {
        videoAutoPlayManager?.run {
            pause()
            stopAutoPlay()
        }
    }

    // 对所有音频/视频进行静音
    fun pauseVideos(pausedByUser: Boolean) {
        // Global media is released first. Then every adapter position is marked as not playing
        // through setAudioPlaying(i, false), and each laid-out holder stops its audio if that
        // audio is playing or pausedByUser is true.
        if (MediaManager.isPlaying()) {
            MediaManager.release()
        }
        getRecyclerView()?.adapter?.let { adapter ->
            if (adapter is BaseMomentListAdapter<*>) {
                // An exception here is printed and swallowed, so any positions after the failing
                // one are skipped.
                try {
                    for (i in 0 until adapter.itemCount) {
                        adapter.setAudioPlaying(i, false)
                        if (getRecyclerView()?.findViewHolderForAdapterPosition(i) is BaseMomentViewHolder) {
                            val viewHolder = getRecyclerView()?.findViewHolderForAdapterPosition(i) as? BaseMomentViewHolder
                            if (viewHolder?.momentLayout?.isAudioPlaying == true || pausedByUser) {
                                viewHolder?.momentLayout?.stopAudio(true)
                            }
                        }
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        }
    }

    /**
     * EventBus handler that records a photo tap, so that the following onStop keeps audio running.
     */
    @Subscribe
    fun clickPhoto(event: Events.ClickPhoto) {
        photoClicked = true
    }

    override fun isAutoCallOrderMethod(): Boolean {
        return false
    }

    /**
     * Releases the manager, unregisters from events and releases global media, all after the
     * superclass teardown.
     */
    override fun onDestroy() {
        super.onDestroy()
        releaseVideoAutoPlayManager()
        ZAEvent.unregisterSafely(this)
        MediaManager.release()
    }

    override fun onPause() {
        super.onPause()
        pauseAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        photoClicked = false
        resumeAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        // Example: a photo tap posts ClickPhoto and the next screen stops this one, so audio is
        // left alone; when the user comes back, onResume clears the flag.
        if (!photoClicked) {
            pauseVideos(true)
        }
    }

    @Subscribe
    fun videoPlaying(event: Events.VideoPlayingEvent?) {
        event ?: return
        // Another video starting stops all audio, and pausedByUser is true, so every laid-out
        // holder stops whether or not it reports playing.
        pauseVideos(true)
    }

    @Subscribe
    fun videoStopPlaying(event: Events.VideoStopPlayingEvent?) {

    }
}
