/*
 * Shows one recommended user's card. bindData fills the avatar images, nickname, base info and
 * gift count from a RecommendMicInfoEntity. Clicks on the card pass that entity, or its id or
 * gender, to the RecommendMicCallback set by the owner. When the entity has a non-empty
 * videoFileURL, a short preview plays through the shared VideoPlayerManager singleton. The playing
 * flag records whether this view is attached to that player, so that stop, rebind and detach from
 * the window can release it. The apply tip slides in, stays for a while, slides out, and reports
 * an exposure event each time it is shown.
 */
package com.dalvebex.android.live.hn_room.dialog.recommend_mic

import android.content.Context
import android.graphics.Canvas
import android.util.AttributeSet
import android.view.Gravity
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ViewClipper
import com.dalvebex.android.common.utils.ext.dp10
import com.dalvebex.android.common.utils.ext.dp188
import com.dalvebex.android.common.utils.ext.dp215
import com.dalvebex.android.common.utils.ext.dp24
import com.dalvebex.android.common.utils.ext.dp41
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.video.manager.VideoPlayerManager
import com.dalvebex.android.common.video.widget.AutoPlayVideoView
import com.dalvebex.android.live.R
import kotlinx.android.synthetic.main.live_recommend_mic_info_layout.view.*

class LiveRecommendMicInfoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    private var clipper: ViewClipper? = null
    // True from setPlaying(true) until the next stop; stopPlayback detaches from
    // VideoPlayerManager only while this is true.
    private var playing = false
    private var infoEntity: RecommendMicInfoEntity? = null
    // Null until setCallback is called, so clicks made before then are dropped.
    private var callback: RecommendMicCallback? = null

    interface RecommendMicCallback {
        fun onUserClick(userId: Long)
        fun onAvatarClick(entity: RecommendMicInfoEntity?)
        fun onAddFriendClick(entity: RecommendMicInfoEntity?)
        fun onApplyClick(gender: Int)
    }

    init {
        // Inflates the layout into this view itself, so the synthetic view references used by init
        // resolve only after this line.
        inflate(context, R.layout.live_recommend_mic_info_layout, this)
        init()
    }

    fun setCallback(callback: RecommendMicCallback) {
        this.callback = callback
    }

    private fun init() {
        setClickListeners()
        preview_layout?.setPlaySize(dp41)
    }

    private fun setClickListeners() {
        iv_close?.clickWithTrigger {
            // With no entity bound the callback still fires, with id 0.
            callback?.onUserClick(infoEntity?.userId ?: 0)
        }
        iv_avatar?.clickWithTrigger {
            callback?.onAvatarClick(infoEntity)
        }
        person_layout?.clickWithTrigger {
            callback?.onAvatarClick(infoEntity)
        }
        layout_add_friend?.clickWithTrigger {
            callback?.onAddFriendClick(infoEntity)
        }
        layout_apply_tip?.clickWithTrigger {
            // Gender falls back to 0 when nothing is bound.
            callback?.onApplyClick(infoEntity?.gender ?: 0)
        }
        // The preview layout reports its clicks to onClick below, where only iv_play is handled.
        preview_layout?.setListener(this)
    }

    // The clipper is created once and then kept, so clipping continues for this view even if
    // LiveType.liveType later changes.
    override fun dispatchDraw(canvas: Canvas) {
        // Rounded-corner clipping is only applied for live type 9
        if (clipper == null && LiveType.liveType == 9) {
            clipper = ViewClipper()
        }
        // The clip rect is rebuilt from the current width and height on every draw, so it follows
        // size changes. beginClip must run before the children are drawn and clearOutside after
        // them.
        clipper?.apply {
            ViewClipper.setRoundRectClip(this, 0, 0, width, height, dp10.toFloat())
            beginClip(canvas)
        }
        super.dispatchDraw(canvas)
        clipper?.clearOutside(canvas)
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.iv_play -> playPreview()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        layout_apply_tip?.clearAnimation()
        // Frees the shared player if this view still holds it.
        resetPreview()
    }

    fun playPreview() {
        // Does nothing when the entity or its URL is null or empty.
        infoEntity?.videoFileURL?.takeIf { it.isNotEmpty() }?.let {
            playVideo(it)
        }
    }

    fun resetPreview() {
        // Stops only when the bound entity has a video. If the entity has no URL, playback started
        // for an earlier entity is not touched here, which is why bindData stops it first.
        infoEntity?.videoFileURL?.takeIf { it.isNotEmpty() }?.let {
            setPlaying(false)
        }
    }

    fun bindData(
        infoEntity: RecommendMicInfoEntity,
        showClose: Boolean
    ) {
        // Stops before infoEntity is replaced. resetPreview at the end checks the new entity's
        // URL, so a new entity without a video would otherwise leave the old one attached.
        if (playing) setPlaying(false)
        this.infoEntity = infoEntity
        ImageLoaderUtil.loadImageWithPlaceholder(
            iv_avatar,
            PhotoUrlUtils.cropToSize(infoEntity.avatarURL, dp188, dp215),
            infoEntity.gender
        )
        ImageLoaderUtil.loadCircleAvatar(
            iv_live_user_avatar,
            PhotoUrlUtils.cropSquare(infoEntity.avatarURL, dp24),
            infoEntity.gender
        )
        tv_mir_nickname?.text = infoEntity.nickname
        tv_age_province?.text = infoEntity.baseInfoStr
        // Shows giftNum followed by the rose label, e.g. giftNum 3 gives "3玫瑰".
        tv_add_friend_rose?.text = "${infoEntity.giftNum}玫瑰"
        // Each bind hides the add-friend and apply-tip layouts; the owner shows them again with
        // showAddFriendLayout or showApplyTip.
        layout_add_friend?.visibility = View.GONE
        iv_close?.visibility = if (showClose) View.VISIBLE else View.GONE
        layout_apply_tip?.visibility = View.GONE
        preview_layout?.visibility =
            if (!this.infoEntity?.videoFileURL.isNullOrEmpty()) View.VISIBLE else View.GONE
        // Since playing is already false here, this only calls stop() on the preview layout, and
        // only when the new entity has a video.
        resetPreview()
    }

    fun showApplyTip() {
        // Cancels any show or dismiss still running, so a repeated call restarts the sequence.
        layout_apply_tip?.clearAnimation()
        layout_apply_tip?.visibility = View.VISIBLE
        val showAnimation =
            AnimationUtils.loadAnimation(context, R.anim.anim_left_popup_window_show)
        layout_apply_tip?.startAnimation(showAnimation)
        showAnimation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                super.onAnimationEnd(animation)
                val dismissAnimation =
                    AnimationUtils.loadAnimation(context, R.anim.anim_left_popup_window_dismiss)
                // The dismiss waits 5200 ms after the show ends, so the tip stays visible for
                // about 5.2 s before sliding out and being set GONE.
                dismissAnimation.startOffset = 5200L
                dismissAnimation.setAnimationListener(object : AnimationListenerAdapter() {
                    override fun onAnimationEnd(animation: Animation?) {
                        super.onAnimationEnd(animation)
                        layout_apply_tip?.visibility = View.GONE
                    }
                })
                layout_apply_tip?.startAnimation(dismissAnimation)
            }
        })
        // Reported on every call, even when the tip was already visible.
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(432)
            .setAccessPointDesc("连麦气泡曝光")
            .setExtInt1(LiveType.liveType)
            .report()
    }

    fun hideApplyTip() {
        // Cancels a running show or a pending delayed dismiss before hiding the tip.
        layout_apply_tip?.clearAnimation()
        layout_apply_tip?.visibility = View.GONE
    }

    fun hideAddFriendLayout() {
        layout_add_friend?.visibility = View.GONE
    }

    fun showAddFriendLayout() {
        layout_add_friend?.visibility = View.VISIBLE
    }

    private fun playVideo(url: String) {
        // Sets playing first, so that any later setPlaying(false) detaches this layout from the
        // player.
        setPlaying(true)
        preview_layout.videoUrl = url
        val config = VideoPlayerManager.Config(false, false, false)
        VideoPlayerManager.getInstance().playView(preview_layout, config)
        VideoPlayerManager.getInstance().setAspectRatio(1)
        VideoPlayerManager.getInstance().setGravity(Gravity.CENTER)
        // The listener belongs to the singleton; completion or error stops and detaches this
        // preview, and stopPlayback then clears the listener.
        VideoPlayerManager.getInstance().setPlayListener(object : AutoPlayVideoView.OnPlayListener {
            override fun onCompletion() {
                resetPreview()
            }

            override fun onError(errorCode: Int) {
                resetPreview()
            }
        })
        AccessPointReporter.create().setResourceKey("interestingdate")
            .setAccessPoint(478)
            .setAccessPointDesc("【播放】键点击").report()
    }

    private fun setPlaying(isPlay: Boolean) {
        if (!isPlay) {
            // stop() runs on every false call. Detaching is left to stopPlayback, which acts only
            // while playing is still true, so the flag must be assigned after this call.
            preview_layout?.stop()
            stopPlayback()
        }
        playing = isPlay
    }

    @Synchronized
    private fun stopPlayback() {
        // @Synchronized locks on this view, so the check of playing and the detach happen
        // together. Afterwards playing is false and the singleton holds no listener.
        if (playing) {
            VideoPlayerManager.getInstance().detachVideoView(preview_layout)
            playing = false
            VideoPlayerManager.getInstance().setPlayListener(null)
        }
    }
}
