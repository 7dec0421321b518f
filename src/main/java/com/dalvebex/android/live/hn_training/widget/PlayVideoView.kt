/*
 * Shows one training video in a fixed-aspect layout: a cover and play button before playback, a
 * spinner while loading or buffering, and an auto-hiding control bar with a seek bar and times
 * during playback. Playback itself goes through the shared VideoPlayerManager, which is handed
 * this view. The IShortVideoView callbacks (start, pause, stop, onProgress and others) then switch
 * the widgets. The flags isInterrupted, isStoped and isSeeking carry state between user actions
 * and those callbacks. uiHandler posts the delayed hiding of the bar, so each show, seek and
 * delayed hide first clears its queue.
 */
package com.dalvebex.android.live.hn_training.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ProgressBar
import android.widget.SeekBar
import android.widget.TextView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.common.video.widget.FixAspectRatioRelativeLayout
import com.dalvebex.android.common.video.widget.IShortVideoView
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_training.entity.Video
import com.talreren.base.util.DateUtils
import com.talreren.base.util.ToastUtils
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.media.player.meida_player.IMediaPlayer
import com.talreren.log.LogUtils

/**
 * @desc 视频播放
 */
class PlayVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FixAspectRatioRelativeLayout(context, attrs, defStyleAttr), IShortVideoView {

    var video: Video? = null

    private var url: String? = null

    override fun getVideoUrl(): String? {
        return url
    }

    /**是否播放出错过*/
    var isInterrupted: Boolean = false

    /**是否已请求播放但尚未开始*/
    var isStoped: Boolean = false

    /**是否是拖动播放进度改变的*/
    var isSeeking: Boolean = false

    /**
     * Created with the view, so its Handler is bound to the thread that constructs the view; it
     * keeps only a weak reference back to the view.
     */
    val uiHandler = UIHandler(this)

    val coverImage: ImageView
    val playButton: ImageView
    val progressBar: ProgressBar
    val controllerBar: View
    val pauseIcon: ImageView
    val currentTimeView: TextView
    val seekBar: SeekBar
    val totalTimeView: TextView

    init {
        inflate(context, R.layout.hn_training_video_view, this)
        coverImage = findViewById(R.id.iv_video_cover)
        playButton = findViewById(R.id.iv_play)
        progressBar = findViewById(R.id.progress_bar)
        controllerBar = findViewById(R.id.layout_controller_bar)
        pauseIcon = findViewById(R.id.iv_pause_icon)
        currentTimeView = findViewById(R.id.tv_current_time)
        seekBar = findViewById(R.id.seek_bar)
        totalTimeView = findViewById(R.id.tv_total_time)

        //防止滚动事件和seekBar的进度拖动事件造成冲突
        seekBar.setOnTouchListener { v, event ->
            parent.requestDisallowInterceptTouchEvent(true)
            // Returning false leaves the event unconsumed, so the SeekBar still handles the drag;
            // the call above only stops the parent from intercepting it.
            false
        }

        //拖动播放进度
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {

            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                // Cancels a pending hide so the bar stays visible while dragging; isSeeking then
                // stops onProgress from moving the thumb under the finger.
                uiHandler.removeCallbacksAndMessages(null)
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                // Seeks to where the thumb was released, or to 0 if the callback gives no SeekBar,
                // then restarts the five-second hide timer.
                seekTo(seekBar?.progress ?: 0)
                hideControllerLater()
                isSeeking = false
            }
        })

        playButton.clickWithTrigger {
            startPlayback()
            LogUtils.error("play click: $isInterrupted")
        }
        pauseIcon.clickWithTrigger {
            //暂停播放
            VideoPlayerManager.getInstance().pauseView(this)
            hideController()
        }
    }

    fun hideController() {
        controllerBar.gone()
    }

    /**控制栏延迟隐藏*/
    private fun hideControllerLater() {
        // Clearing first makes repeated calls restart the 5000 ms countdown instead of queuing
        // several hides.
        uiHandler.removeCallbacksAndMessages(null)
        uiHandler.sendEmptyMessageDelayed(UIHandler.MSG_TYPE_HIDE_CONTROLLER, 5000)
    }

    fun setData(data: Video) {
        video = data
        url = data.videoURL
        // A provisional maximum from the entity; onPrepared and onProgress overwrite it with the
        // player's duration.
        seekBar.max = data.duration
        // The cover is centre-cropped by its scaleType (layout hn_training_video_view).
        ZAImageLoader.getLoader().with(context).load(data.cover)
            .into(coverImage)
    }

    /**正在播放时显示控制栏，否则开始播放*/
    fun togglePlayback() {
        if (VideoPlayerManager.getInstance().isPlayingView(this)) {
            //显示控制栏
            showController()
        } else {
            //开始播放
            startPlayback()
        }
    }

    /**开始播放*/
    fun startPlayback() {
        isStoped = true
        playButton.gone()
        progressBar.visible()
        // After an error, playViewDefault is used instead of resumeView; isInterrupted stays true
        // here and is cleared only in release().
        if (isInterrupted) {
            //播放错误后再次播放
            VideoPlayerManager.getInstance().playViewDefault(this)
        } else {
            VideoPlayerManager.getInstance().resumeView(this)
        }
    }

    /**显示控制栏*/
    fun showController() {
        uiHandler.removeCallbacksAndMessages(null)
        controllerBar.visible()
        hideControllerLater()
    }

    override fun onCompletion() {
        playButton.visible()
        progressBar.gone()
        video?.stopTimer()
    }

    override fun pause() {
        playButton.visible()
        progressBar.gone()
        video?.stopTimer()
    }

    override fun start() {
        // Playback has really begun: the pending-request flag is cleared, and showController
        // schedules the bar to hide after 5000 ms.
        isStoped = false
        progressBar.gone()
        coverImage.gone()
        playButton.gone()
        showController()
        video?.startTimer()
    }

    override fun stop() {
        playButton.visible()
        coverImage.visible()
        progressBar.gone()
        video?.stopTimer()
    }

    fun seekTo(msec: Int) {
        VideoPlayerManager.getInstance().seekTo(msec)
    }

    override fun onPreparing() {
    }

    override fun onRenderStart() {
    }

    override fun onBufferingStart() {
        progressBar.visible()
    }

    override fun onBufferingEnd() {
        progressBar.gone()
    }

    override fun onPrepared(mp: IMediaPlayer) {
        seekBar.max = mp.duration.toInt()
        totalTimeView.text = formatTime(mp.duration.toInt())
    }

    fun onSeekComplete() {
    }

    override fun onProgress(current: Int, duration: Int) {
        // Example: with max 60000, onProgress(3000, 60000) keeps the max and the total label,
        // moves the thumb to 3000 unless the user is dragging, and updates the current-time label
        // either way.
        if (seekBar.max != duration) {
            seekBar.max = duration
            totalTimeView.text = formatTime(duration)
        }

        if (!isSeeking) {
            seekBar.progress = current
        }
        currentTimeView.text = formatTime(current)
    }

    fun formatTime(time: Int): String = if (time == 0) "00:00" else DateUtils.getMinuteSecondFromStamp(time.toLong())

    override fun onError(what: Int) {
        // Recorded so the next startPlayback goes through playViewDefault; the no-network toast
        // appears only for the two listed codes.
        isInterrupted = true
        if (arrayOf(-10000, 1).contains(what)) {
            ToastUtils.showToast(BaseApplication.getAppContext(), R.string.no_network_connected)
        }
    }

    override fun getVideoLayout(): ViewGroup = this

    fun release() {
        progressBar.gone()
        // If a request is pending or an error was recorded, the error flag is cleared and
        // resumeView is called; isStoped is cleared in every case.
        if (isInterrupted || isStoped) {
            isInterrupted = false
            VideoPlayerManager.getInstance().resumeView(this)
        }
        isStoped = false
    }
}
