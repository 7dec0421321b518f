/*
 * A banner that shows one red-packet broadcast and then hides itself. play stores the params,
 * fills the text, avatar and grab button, then posts a slide-in from the right. When the slide-in
 * ends it starts the shine sweep, the two-leg star-line run and the marquee scroll, all at once. A
 * fade-out is scheduled to end with the effect's duration, and it hides the banner and stops the
 * scroll. The views are bound in onFinishInflate, so play needs an inflated widget.
 */
package com.dalvebex.android.gift_impl.widget

import android.app.Activity
import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.TranslateAnimation
import android.widget.ImageView
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.MarqueeTextView
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.queue.GiftEffectParams
import com.talreren.base.util.DensityUtils

class RedPacketBannerWidget @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : ConstraintLayout(context, attrs, defStyle), EffectUnit {
    /**
     * Shared by the slide-in, the fade-out and the delay that play computes for the fade-out, so
     * changing it shifts all three.
     */
    private val animDuration = 1000L
    private lateinit var layoutBanner: View
    private lateinit var tvContent: MarqueeTextView
    private lateinit var ivAvatar: ImageView
    private lateinit var btnGrab: ImageView
    private lateinit var ivShine: ImageView
    private lateinit var ivStarLine: ImageView
    /**
     * Null until play stores the current run's params; getGiftEffectParams returns this field.
     */
    private var params: GiftEffectParams? = null

    override fun getGiftEffectParams(): GiftEffectParams? = params

    override fun getDuration(): Long = 11000

    override fun getUnitType(): Int = 7

    /**
     * Binds every child view the other methods use. The marquee speed (0.8 dp) and size (14 sp)
     * are converted to pixels, and scrolling stays off until the slide-in finishes.
     */
    override fun onFinishInflate() {
        super.onFinishInflate()
        layoutBanner = findViewById(R.id.layout_banner)
        tvContent = findViewById(R.id.tv_content)
        ivAvatar = findViewById(R.id.iv_avatar)
        btnGrab = findViewById(R.id.btn_grab)
        ivShine = findViewById(R.id.iv_shine)
        ivStarLine = findViewById(R.id.iv_starline)
        tvContent.setTextColor(0xFFFFFFFF.toInt())
        tvContent.setTextSpeed(DensityUtils.dp2px(BaseApplication.getAppContext(), 0.8f))
        tvContent.setTextSize(DensityUtils.sp2px(BaseApplication.getAppContext(), 14F))
        tvContent.setScroll(false)
    }

    private fun fadeOut() {
        // Removes the finished slide-in, whose end offset of 0 equals the layout position, so the
        // banner does not jump when the fade starts.
        layoutBanner.clearAnimation()
        val anim = AlphaAnimation(1f, 0f)
        anim.duration = animDuration
        anim.setAnimationListener(object : AnimationListenerAdapter() {
            // The fade has no fillAfter, so the view would return to full alpha; hiding it here
            // keeps it hidden, and the marquee stops with it.
            override fun onAnimationEnd(animation: Animation?) {
                layoutBanner.visibility = GONE
                tvContent.setScroll(false)
            }
        })
        layoutBanner.startAnimation(anim)
    }

    private fun slideIn() {
        layoutBanner.clearAnimation()
        // Starts one full banner width to the right of its layout position (fromX 1.0 of itself),
        // ends at that position, and has no vertical movement.
        val anim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        anim.duration = animDuration
        anim.isFillEnabled = true
        // Holds the end position after the animation finishes.
        anim.fillAfter = true
        anim.setAnimationListener(object : AnimationListenerAdapter() {
            // The shine, star line and text scroll start only after the banner has fully arrived.
            override fun onAnimationEnd(animation: Animation?) {
                // 发光进入
                shine()
                //星点运动
                playStarLine()
                // 内容运动
                tvContent.startScroll(0, 1000)
            }
        })
        layoutBanner.startAnimation(anim)
    }

    private fun shine() {
        // 亮光运动
        val sDuration = 1000L
        // Moves the shine from its own position rightward by one full parent width.
        val shineAnim = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_PARENT, 1.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        shineAnim.duration = sDuration
        val shineFade = AlphaAnimation(1f, 0f)
        shineFade.duration = 300
        // An offset of 1000 - 300 = 700 ms makes the fade end exactly when the sweep ends, and the
        // shine is hidden at that moment.
        shineFade.startOffset = shineAnim.duration - shineFade.duration
        shineFade.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                ivShine.visibility = View.GONE
            }
        })
        // With false, each child animation keeps its own interpolator.
        val shineSet = AnimationSet(false)
        shineSet.addAnimation(shineAnim)
        shineSet.addAnimation(shineFade)
        ivShine.visibility = View.VISIBLE
        ivShine.clearAnimation()
        ivShine.startAnimation(shineSet)
    }

    private fun playStarLine() {
        // 星点纤维运动
        val sDuration = 2000L
        // Second leg: starts 0.85 of the parent width to the right and returns to the view's
        // layout position, then hides the star line.
        val animLine2 = TranslateAnimation(
            Animation.RELATIVE_TO_PARENT,
            0.85f, Animation.RELATIVE_TO_SELF, 0.0f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        animLine2.duration = sDuration
        animLine2.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                ivStarLine.visibility = View.GONE
            }
        })
        // First leg: moves right by 0.8 of the parent width over 2000 ms, so the two legs together
        // take 4000 ms.
        val animLine1 = TranslateAnimation(
            Animation.RELATIVE_TO_SELF,
            0.0f, Animation.RELATIVE_TO_PARENT, 0.8f,
            Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f
        )
        animLine1.duration = sDuration
        animLine1.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                // Before the return leg, anchors the line's top to the parent top (0 is
                // PARENT_ID), drops the bottom constraint (-1 is UNSET) and flips it 180 degrees.
                val lp = ivStarLine.layoutParams as LayoutParams
                lp.topToTop = 0
                lp.bottomToBottom = -1
                ivStarLine.layoutParams = lp
                ivStarLine.rotation = 180F
                ivStarLine.startAnimation(animLine2)
            }
        })
        ivStarLine.visibility = View.VISIBLE
        ivStarLine.clearAnimation()
        ivStarLine.startAnimation(animLine1)
    }

    /**
     * Stores params first so getGiftEffectParams can identify this run.
     */
    override fun play(listener: EffectListener, params: GiftEffectParams) {
        this.params = params
        tvContent.text = params.orderId
        ImageLoaderUtil.loadCircleAvatar(
            ivAvatar,
            PhotoUrlUtils.cropSquare(params.senderAvatar, DensityUtils.dp2px(context, 34F)),
            params.senderGender
        )
        // The grab button is shown only when isFtr is false.
        btnGrab.visibility = if (params.isFtr) View.GONE else View.VISIBLE
        btnGrab.clickWithTrigger {
            // Casts context to Activity, so a click only works if the widget was inflated with an
            // Activity context.
            ActivitySwitchUtils.openLiveProvider(
                context as Activity,
                params.anchorId,
                params.source, 0
            )
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(184)
                .setAccessPointDesc("抢红包-红包广播点击抢").report()
        }
        // Runs from the main-thread queue after play returns: the widget becomes visible there and
        // the slide-in begins.
        post {
            visibility = View.VISIBLE
            slideIn()
        }
        // Scheduled animDuration before the total duration so the fade ends as the duration ends;
        // with 11000 and 1000 it starts after 10000 ms.
        postDelayed({ fadeOut() }, duration - animDuration)
    }
}
