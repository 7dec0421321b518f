/*
 * Base fragment for moment lists that drives video auto-play and stops audio according to
 * visibility, lifecycle and video events. onViewCreated registers for events, runs the subclass
 * setup hooks and then builds a VideoAutoPlayManager that matches the RecyclerView's layout
 * manager, attaching a scroll listener as well. A hidden flag, updated by onPause, onResume,
 * onHiddenChanged and setUserVisibleHint, gates canAutoPlay. isVideoPlaying is set by
 * VideoPlayingEvent and cleared by VideoStopPlayingEvent, and while it is set any scroll stops all
 * audio.
 */
package com.dalvebex.android.moment.base

import android.os.Bundle
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dalvebex.android.common.eventbus.Events
import com.dalvebex.android.common.framework.event.ZAEvent
import com.dalvebex.android.common.utils.thread.HandlerUtils
import com.dalvebex.android.common.video.manager.LinearVideoAutoPlayManager
import com.dalvebex.android.common.video.manager.StaggeredGridVideoAutoPlayManager
import com.dalvebex.android.common.video.manager.VideoAutoPlayManager
import com.dalvebex.android.common.voice.MediaManager
import com.talreren.base.frame.fragment.BaseFragment
import com.talreren.base.util.DeviceUtils
import kotlin.jvm.JvmField
import org.greenrobot.eventbus.Subscribe

/**
 * 动态列表基类
 */
abstract class BaseMomentListFragment : BaseFragment() {

    /**
     * Null until initVideoAutoPlayManager finds a linear or staggered-grid layout manager, and set
     * back to null by releaseVideoAutoPlayManager.
     */
    private var videoAutoPlayManager: VideoAutoPlayManager<*>? = null
    /**
     * Set to true in onPause, recomputed from isHidden in onResume, and otherwise follows
     * onHiddenChanged and setUserVisibleHint.
     */
    private var hidden = false
    @JvmField
    var isVideoPlaying = false
    /**
     * Set by a ClickPhoto event and cleared in onResume; while it is true, onStop leaves audio
     * alone.
     */
    private var clickedPhoto = false
    private val mOnScrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            super.onScrolled(recyclerView, dx, dy)
            // Any scroll while a video is playing stops all audio, with pausedByUser set to true.
            if (isVideoPlaying) {
                pauseVideos(true)
            }
        }
    }

    override fun shouldInitialize(): Boolean {
        return false
    }

    /**
     * 恢复自动播放
     */
    fun resumeAutoPlay() {
        // canAutoPlay includes visibility here, so a hidden or paused fragment pauses instead of
        // posting the delayed resume.
        if (canAutoPlay()) {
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
     * All three conditions must hold: the user-visible hint is set, the fragment is not hidden,
     * and the network is connected.
     */
    fun canAutoPlay() =
        userVisibleHint
                && !hidden
                && isNetworkConnected()

    fun initVideoAutoPlayManager() {
        // Any previous manager is released first, so calling this again does not leave two
        // managers driving the list.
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
        // Removing the listener before adding it keeps only one copy attached when this method
        // runs again.
        getRecyclerView()?.removeOnScrollListener(mOnScrollListener)
        getRecyclerView()?.addOnScrollListener(mOnScrollListener)
    }

    abstract fun getRecyclerView(): RecyclerView?

    fun isNetworkConnected() = context?.let {
        // Returns false when the fragment has no context.
        DeviceUtils.isNetworkConnected(it)
    } ?: false

    fun releaseVideoAutoPlayManager() {
        videoAutoPlayManager?.run {
            release()
            videoAutoPlayManager = null
        }
    }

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
        // Global media is released first. Then every position is reset through the adapter, and
        // each laid-out holder stops its audio if that audio is playing or pausedByUser is true.
        if (MediaManager.isPlaying()) {
            MediaManager.release()
        }
        getRecyclerView()?.adapter?.let { adapter ->
            if (adapter is BaseMomentListAdapter<*>) {
                try {
                    for (i in 0 until adapter.itemCount) {
                        adapter.setAudioPlaying(i, false)
                        // Only positions that are currently laid out have a holder; other
                        // positions just get the adapter flag reset.
                        val holder = getRecyclerView()?.findViewHolderForAdapterPosition(i)
                        if (holder is BaseMomentViewHolder
                            && (holder.momentLayout.isAudioPlaying || pausedByUser)
                        ) {
                            holder.momentLayout.stopAudio(true)
                        }
                    }
                } catch (e: Exception) {
                    // An exception here is printed and swallowed, so any positions after the
                    // failing one are skipped.
                    e.printStackTrace()
                }
            }
        }
    }

    @Subscribe
    fun clickPhoto(event: Events.ClickPhoto) {
        clickedPhoto = true
    }

    override fun onDestroy() {
        super.onDestroy()
        releaseVideoAutoPlayManager()
        ZAEvent.unregisterSafely(this)
        MediaManager.release()
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        this.hidden = hidden
        // resumeAutoPlay already sees the new flag, so hiding pauses auto-play. pausedByUser is
        // false, so only holders whose audio is playing are stopped.
        resumeAutoPlay()
        if (this.hidden) {
            pauseVideos(false)
        }
    }

    override fun onPause() {
        super.onPause()
        // Forcing hidden to true makes canAutoPlay false while paused, so a later resumeAutoPlay
        // call pauses instead.
        hidden = true
        pauseAutoPlay()
    }

    override fun onResume() {
        super.onResume()
        // Recomputed from the fragment's actual hidden state, because onPause forced the flag to
        // true.
        hidden = isHidden
        clickedPhoto = false
        resumeAutoPlay()
    }

    override fun onStop() {
        super.onStop()
        if (!clickedPhoto) {
            pauseVideos(true)
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration happens here, and it is paired with unregisterSafely in onDestroy.
        ZAEvent.registerSafely(this)
        initViews()
        initListeners()
        initData()
        initEvents()
        initVideoAutoPlayManager()
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Example: when the hint changes to false, hidden becomes true, resumeAutoPlay pauses
        // auto-play, and any audio that is playing is stopped; when it changes back to true,
        // auto-play resumes if the network is connected.
        hidden = !isVisibleToUser
        resumeAutoPlay()
        if (this.hidden) {
            pauseVideos(false)
        }
    }

    @Subscribe
    fun videoPlaying(event: Events.VideoPlayingEvent?) {
        // A null event is ignored; otherwise setting the flag arms the scroll listener, and all
        // audio is stopped.
        event ?: return
        isVideoPlaying = true
        pauseVideos(true)
    }

    @Subscribe
    fun videoStopPlaying(event: Events.VideoStopPlayingEvent?) {
        // Clearing the flag disarms the scroll listener.
        event ?: return
        isVideoPlaying = false
    }
}
