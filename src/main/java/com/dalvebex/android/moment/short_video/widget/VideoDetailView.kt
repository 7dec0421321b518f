package com.dalvebex.android.moment.short_video.widget

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.GestureDetector
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import com.airbnb.lottie.LottieCompositionFactory
import com.airbnb.lottie.LottieListener
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.common.video.widget.IShortVideoView
import com.dalvebex.android.moment.R
import com.talreren.base.util.PreferenceUtil
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.media.player.meida_player.IMediaPlayer
import kotlinx.android.synthetic.main.moment_video_detail_view.view.*
import org.jetbrains.anko.sdk27.coroutines.onClick

/**
 *
 *@Description:视频动态播发器
 */
class VideoDetailView(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : RelativeLayout(context, attrs, defStyleAttr), IShortVideoView {

    private var videoUrl: String? = null
    private val gestureDetector: GestureDetector
    var showPauseIcon = true
    private var hasShownPraiseGuide = false
    private var showSwipeGuide = true
    private var listener: Listener? = null
    constructor(context: Context) : this(context, null)
    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    init {
        inflate(context, R.layout.moment_video_detail_view, this)
        iv_lottie.onClick {
            if (iv_lottie.isShown) {
                iv_lottie.cancelAnimation()
            }
        }
        gestureDetector = GestureDetector(context, object : GestureDetector.SimpleOnGestureListener() {

            override fun onSingleTapConfirmed(e: MotionEvent?): Boolean {
                if (VideoPlayerManager.getInstance().isPlayingView(this@VideoDetailView)) {
                    // A user tap always asks for the play icon, because pause() shows it only
                    // while showPauseIcon is true.
                    showPauseIcon = true
                    VideoPlayerManager.getInstance().pauseView(this@VideoDetailView)
                } else {
                    VideoPlayerManager.getInstance().resumeView(this@VideoDetailView)
                }
                return true
            }

            override fun onDoubleTap(e: MotionEvent?): Boolean {
                listener?.onVideoEvent()
                return true              // consume the event
            }

            /**
            Returning true here keeps the following touch events of the gesture coming to the detector
             */
            override fun onDown(e: MotionEvent?): Boolean {
                return true              // consume the event
            }
        })
    }

    override fun getVideoLayout(): ViewGroup = this

    override fun getVideoUrl(): String? = videoUrl

    fun setVideoUrl(videoUrl: String?) {
        this.videoUrl = videoUrl
    }

    fun setShowSwipeGuide(showSwipeGuide: Boolean) {
        this.showSwipeGuide = showSwipeGuide
    }

    override fun onPreparing() {
    }

    override fun onPrepared(mp: IMediaPlayer) {}

    override fun onBufferingStart() {}

    override fun onBufferingEnd() {}

    override fun start() {
        iv_video_cover?.visibility = View.GONE
        iv_play?.visibility = View.GONE
    }

    override fun onProgress(curPosition: Int, duration: Int) {
        //当播放进度到5秒时，显示点赞引导
        if (curPosition in 5000..5500) {
            // The 5000..5500 window takes any progress tick in that half second, and the flag
            // makes sure only the first tick that lands there shows the guide for this view.
            if (!hasShownPraiseGuide) {
                hasShownPraiseGuide = true
                showPraiseGuide()
            }
        }
    }

    /**
     * 显示点赞引导
     */
    private fun showPraiseGuide() {
        // Once the praise guide has been seen, go straight to the swipe guide so it still gets its
        // chance after the fifth second.
        if (!PreferenceUtil.getBoolean(context, "moment_video_show_praise_guide", true)) {
            showSwipeGuide()
            return
        }
        iv_lottie.setImageAssetsFolder("images/video_praise_guide")
        LottieCompositionFactory
                .fromAsset(context, "animation/moment_video_praise_guide.json")
                .addListener(LottieListener { result ->
                    if (result == null) {
                        return@LottieListener
                    }
                    iv_lottie.visibility = View.VISIBLE
                    view_guide_mask.visibility = View.VISIBLE
                    iv_lottie.setComposition(result)
                    iv_lottie.playAnimation()
                    // The preference is cleared only after the composition has loaded, so a null
                    // result keeps the guide pending for a later video.
                    PreferenceUtil.save(context, "moment_video_show_praise_guide", false)
                })
        iv_lottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator?) {
                // A cancel is treated like an end, so the mask is hidden and the swipe guide
                // follows however the praise animation stops.
                onAnimationEnd(animation)
            }

            override fun onAnimationEnd(animation: Animator?) {
                iv_lottie.visibility = View.GONE
                view_guide_mask.visibility = View.GONE
                // The swipe guide is chained after the praise guide so the two never play over
                // each other.
                showSwipeGuide()
                iv_lottie.removeAnimatorListener(this)
            }
        })
    }

    /**
     * 显示滑动切换视频的引导
     */
    private fun showSwipeGuide() {
        // Both the stored preference and this view's own setting must allow the swipe guide;
        // either one can turn it off.
        if (!PreferenceUtil.getBoolean(context, "moment_video_show_swipe_guide", true) || !showSwipeGuide) {
            return
        }
        iv_lottie.setImageAssetsFolder("images/video_swipe_guide")
        LottieCompositionFactory
                .fromAsset(context, "animation/moment_video_swipe_guide.json")
                .addListener(LottieListener { result ->
                    if (result == null) {
                        return@LottieListener
                    }
                    iv_lottie.visibility = View.VISIBLE
                    view_guide_mask.visibility = View.VISIBLE
                    iv_lottie.setComposition(result)
                    iv_lottie.playAnimation()
                    // As with the praise guide, the preference is cleared only once the animation
                    // is actually shown.
                    PreferenceUtil.save(context, "moment_video_show_swipe_guide", false)
                })
        iv_lottie.addAnimatorListener(object : AnimatorListenerAdapter() {
            override fun onAnimationCancel(animation: Animator?) {
                onAnimationEnd(animation)
            }

            override fun onAnimationEnd(animation: Animator?) {
                iv_lottie.visibility = View.GONE
                view_guide_mask.visibility = View.GONE
                iv_lottie.removeAnimatorListener(this)
            }
        })
    }

    override fun onCompletion() {}

    override fun onError(what: Int) {}

    override fun pause() {
        if (showPauseIcon) {
            iv_play?.visibility = View.VISIBLE
        }
    }

    override fun stop() {
        // Stopping shows the cover again but leaves the play icon as it was.
        iv_video_cover?.visibility = View.VISIBLE
    }


    fun setVideoCover(videoCover: String?) {
        iv_video_cover?.let {
            ZAImageLoader.getLoader()
                    .with(it.context)
                    .load(videoCover)
                    .build()
                    .into(it.iv_video_cover) }
    }

    fun hidePlayIcon() {
        iv_play?.visibility = View.GONE
    }

    override fun onRenderStart() {
        iv_video_cover?.visibility = View.GONE
    }

    override fun onTouchEvent(event: MotionEvent?): Boolean {
        // Every touch goes to the detector; since onDown returns true, this view keeps the rest of
        // the gesture, so taps and double taps reach the listener above.
        return gestureDetector.onTouchEvent(event)
    }

    fun setListener(listener: Listener) {
        this.listener = listener
    }

    interface Listener {

        /**
         * 视频双击事件
         */
        fun onVideoEvent()
    }
}
