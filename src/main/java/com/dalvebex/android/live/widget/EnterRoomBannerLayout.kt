/*
 * Shows an animated entry banner, one member at a time, for room members who have a region-1 frame
 * decoration or a region-9 banner decoration. enqueueMember adds the member to pendingMembers, and
 * it calls showNextBanner only when no banner child exists. showNextBanner inflates or reuses the
 * single banner view, binds it with bindBanner and slides it in. A static banner leaves through a
 * posted MoveOutTask, and an SVGA banner leaves when its animation finishes. The end callback of
 * slideOutBanner calls showNextBanner again, so the queue drains as a chain. When the queue is
 * empty, the layout hides itself and removes its child, which lets the next enqueue start the
 * chain again.
 */
package com.dalvebex.android.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import com.dalvebex.android.common.decoration.DecorationUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.CancelableTask
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.dp25
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.gift_impl.entity.QYSvgaDynamicText
import com.dalvebex.android.gift_impl.util.GiftUtils
import com.dalvebex.android.gift_impl.util.QYEffectPlayListener
import com.dalvebex.android.gift_impl.widget.QYSvgaParseCompletion
import com.dalvebex.android.live.R
import com.dalvebex.android.live.nim.MemberInfo
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import com.talreren.gift.effect.SvgaDynamicImage
import com.talreren.gift.effect.SvgaDynamicText
import com.talreren.gift.effect.SvgaEffectHelper
import java.util.LinkedList

/**
 * Description : 进入房间横幅动画
 */
class EnterRoomBannerLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Used as the length of both the slide-in and the slide-out, and added to the 5000 ms hold, so
     * a static banner starts moving out 5500 ms after it starts sliding in.
     */
    private val animationDuration: Long = 500// 滑出滑入动画时间
    /**
     * Members are inserted at the head and poll takes from the head, so the member queued most
     * recently is shown next.
     */
    private val pendingMembers = LinkedList<MemberInfo>()
    /**
     * Only the move-out task posted most recently is tracked here.
     */
    private var moveOutTask: MoveOutTask? = null

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancelling the task and removing the callback keeps a pending move-out from animating
        // after the view has left the window.
        moveOutTask?.cancel()
        removeCallbacks(moveOutTask)
        moveOutTask = null
    }

    fun enqueueMember(member: MemberInfo) {
        val sailFrame = DecorationUtils.getDecorationsForRegion(member.decorates, 1)
        val sailBanner = DecorationUtils.getDecorationsForRegion(member.decorates, 9)
        // A member with neither decoration gets no banner and is never queued.
        if (sailFrame.isNullOrEmpty() && sailBanner.isNullOrEmpty()) {
            return
        }
        pendingMembers.add(0, member)
        // A child view means a banner is on screen or animating, and its slide-out will call
        // showNextBanner, so the chain is started here only when the layout is idle.
        if (getCurrentBanner() == null) {
            showNextBanner()
        }
    }

    /**
     * 依次显示队列中的进场横幅，队列为空时隐藏并移除视图
     */
    private fun showNextBanner() {
        val member = pendingMembers.poll()
        if (member == null) {
            // Removing the child makes getCurrentBanner return null again, which is how
            // enqueueMember knows to restart the chain.
            this.gone()
            removeAllViews()
        } else {
            this.visible()
            var bannerView: View? = getCurrentBanner()
            if (bannerView == null) {
                // Inflating attaches the layout to this view, and the same child is then rebound
                // for every later member until the queue empties.
                View.inflate(context, R.layout.layout_enter_room_banner, this)
                bannerView = getCurrentBanner()
            }
            bindBanner(bannerView!!, member)
            // 进入房间横幅需要从左往右平移
            slideInBanner(bannerView)
            // 没有座驾动画时，定时将banner移出
            val sailBanner = DecorationUtils.getDecorationsForRegion(member.decorates, 9)
            // SVGA banners are moved out by the player's onFinished callback instead of a timer.
            if (sailBanner.isNullOrEmpty()) {
                moveOutTask = MoveOutTask()
                postDelayed(moveOutTask, animationDuration + 5000)
            }
        }
    }
    /**
     * Region 9 wins, so a member with both decorations gets only the SVGA banner. Each branch sets
     * the visibility of its views explicitly because the reused view may still show the previous
     * member's layout.
     */
    private fun bindBanner(bannerView: View, member: MemberInfo) {
        val sailFrame = DecorationUtils.getDecorationsForRegion(member.decorates, 1)
        val sailBanner = DecorationUtils.getDecorationsForRegion(member.decorates, 9)
        val svgaPlayer = bannerView.findViewById<SVGAImageView>(R.id.svgaplayer)
        val contentTv = bannerView.findViewById<TextView>(R.id.tv_content)
        val bgIv = bannerView.findViewById<ImageView>(R.id.iv_bg)
        val lightIv = bannerView.findViewById<ImageView>(R.id.iv_light)
        val avatarIv = bannerView.findViewById<ImageView>(R.id.iv_avatar)
        val url = PhotoUrlUtils.cropSquare(member.avatarURL, dp25)
        if (!sailBanner.isNullOrEmpty()) {// 座驾svga横幅
            contentTv.gone()
            bgIv.gone()
            lightIv.gone()
            avatarIv.gone()
            svgaPlayer.visible()
            // Only the first decoration of each region is used.
            val svgaUrl = sailBanner[0].horseSvg
            val dynamicImage = listOf(SvgaDynamicImage("avatar_1", url))
            val sailBannerTests = sailBanner[0].horseSvgDynamicTexts
            var dynamicText: List<SvgaDynamicText>? = null
            if (!sailBannerTests.isNullOrEmpty()) {
                // If parsing or building throws, the exception is dropped and dynamicText stays
                // null.
                try {
                    val gson = Gson()
                    val listType = object : TypeToken<ArrayList<QYSvgaDynamicText>>() {
                    }.type
                    val qyTestParam: ArrayList<QYSvgaDynamicText> = gson
                        .fromJson(sailBannerTests, listType)
                    for (item in qyTestParam) {
                        item.values?.forEach {
                            // Every %nickname placeholder in the JSON text values is replaced, so
                            // the rendered text shows the member's own nickname.
                            it.textValue = it.textValue.replace("%nickname", member.nickname)
                        }
                    }
                    dynamicText = GiftUtils.buildQYDynamicTexts(qyTestParam)
                } catch (e: Exception) {}
            }
            val effectHelper = SvgaEffectHelper(svgaPlayer)
            effectHelper.setSource(null, svgaUrl)
            // A single loop makes onFinished fire after one play, and that callback starts the
            // slide-out.
            effectHelper.setLoops(1)
            effectHelper.setCallback(object : SVGACallback {
                override fun onFinished() {
                    getCurrentBanner()?.let {
                        slideOutBanner(it)
                    }
                }
                override fun onStep(frame: Int, percentage: Double) {}
                override fun onPause() {}
                override fun onRepeat() {}
            })
            val effectPlayListener = QYEffectPlayListener(-10)
            effectHelper.setParseCompletion(QYSvgaParseCompletion(svgaPlayer, svgaUrl, effectPlayListener, dynamicImage, dynamicText))
            effectHelper.start(context)
            // Exposure is reported only for the current user's own entry, with the decoration id
            // as extra data.
            if (member.userId == AccountManager.getInstance().userId) {
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(461)
                    .setAccessPointDesc("入场座驾曝光")
                    .setExtString2(sailBanner[0].decorateId.toString())
                    .report()
            }

        } else if (!sailFrame.isNullOrEmpty()) {// 普通横幅：背景+头像+文字
            svgaPlayer.gone()
            contentTv.visible()
            contentTv.text = "${member.nickname} 进入相亲房间"
            bgIv.visible()
            DecorationUtils.applyDecoration(bgIv, sailFrame[0], 1)

            // The light view is visible in both cases, so slideInBanner will start the marquee;
            // without a flash it simply has no image.
            lightIv.visible()
            // 需要流光时才显示流光图片
            if (sailFrame[0].needFlash) {
                lightIv.setImageResource(R.drawable.icon_enter_room_banner_light)
            } else {
                lightIv.setImageResource(0)
            }
            avatarIv.visible()
            ImageLoaderUtil.loadAvatarForGender(avatarIv, url, member.gender)
        }
    }

    private fun slideInBanner(banner: View) {
        banner.clearAnimation()
        // Moves the banner from one of its own widths to the left back to its laid-out position.
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f)
        animation.duration = animationDuration
        animation.isFillEnabled = true
        // fillAfter keeps the final transform after the animation ends.
        animation.fillAfter = true
        // 流光效果时才播放跑马灯
        val lightIv = banner.findViewById<View>(R.id.iv_light)
        // bindBanner has set this visibility: visible in the frame branch and gone in the SVGA
        // branch.
        if (lightIv.visibility == View.VISIBLE) {
            animation.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation?) {
                    startMarquee(banner)
                }
            })
        }
        banner.startAnimation(animation)
    }

    private fun startMarquee(banner: View) {
        val bgIv = banner.findViewById<View>(R.id.iv_bg)
        val bgMeasuredWidth = bgIv.measuredWidth
        // The width is read after the slide-in has ended, when the banner has been measured; a 300
        // px background, for example, gives a 210 px sweep.
        val moveDistance = 0.7f * bgMeasuredWidth
        val moveAnimation = TranslateAnimation(0f, moveDistance, 0f, 0f)
        moveAnimation.duration = 1666
        moveAnimation.repeatCount = Animation.INFINITE
        moveAnimation.repeatMode = Animation.RESTART

        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 300
        // 1666 - 300 = 1366 ms, so the fade covers the last 300 ms of the sweep.
        alphaAnimation.startOffset = moveAnimation.duration - alphaAnimation.duration
        alphaAnimation.repeatCount = Animation.INFINITE
        alphaAnimation.repeatMode = Animation.RESTART

        // Passing false means the children do not share the set's interpolator.
        val animationSet = AnimationSet(false)
        animationSet.addAnimation(moveAnimation)
        animationSet.addAnimation(alphaAnimation)

        val lightIv = banner.findViewById<View>(R.id.iv_light)
        // Clearing first stops a marquee that may still be running for the previous member.
        lightIv.clearAnimation()
        lightIv.startAnimation(animationSet)
    }

    private fun slideOutBanner(view: View) {
        view.clearAnimation()
        val animation = TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, -1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f)
        animation.duration = animationDuration
        animation.isFillEnabled = true
        // After sliding out, the banner stays off-screen until the next slide-in clears the
        // animation.
        animation.fillAfter = true
        animation.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                // Chaining here shows the next queued member, or hides and empties the layout when
                // the queue is empty.
                showNextBanner()
            }
        })
        view.startAnimation(animation)
    }

    private fun getCurrentBanner(): View? {
        // The banner is the last child, and null means nothing is showing.
        return if (childCount > 0) getChildAt(childCount - 1) else null
    }

    /**
     * Posted only for static banners; when it runs, execute slides out whichever banner is current
     * at that moment.
     */
    private inner class MoveOutTask : CancelableTask() {
        override fun execute() {
            getCurrentBanner()?.let {
                slideOutBanner(it)
            }
        }
    }

}
