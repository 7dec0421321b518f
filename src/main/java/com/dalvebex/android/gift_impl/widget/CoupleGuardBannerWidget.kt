/*
 * Shows a banner announcing a gift from a sender to a receiver, styled one of two ways by the
 * gift's effect value. onFinishInflate binds the child views, so play can run only after
 * inflation. play fills the text, backgrounds and avatars, stores the params for
 * getGiftEffectParams and schedules the banner's whole visible lifetime. The banner scales and
 * fades in on a later queue turn and starts fading out 300 ms before getDuration ends, ending
 * GONE.
 */
package com.dalvebex.android.gift_impl.widget

import android.content.Context
import android.graphics.Color
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.content.ContextCompat
import android.util.AttributeSet
import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.AnimationSet
import android.view.animation.ScaleAnimation
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.widget.span.NicknameSpan
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.queue.GiftEffectParams
import com.talreren.base.util.DensityUtils
import me.yintaibing.universaldrawable.UniversalDrawableFactory

/**
 * @Description: 情侣守护飘屏
 */
class CoupleGuardBannerWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), EffectUnit {

    private lateinit var mLeftAvatar: ImageView
    private lateinit var mLeftAvatarMask: ImageView
    private lateinit var mRightAvatar: ImageView
    private lateinit var mRightAvatarMask: ImageView
    private lateinit var mTvContent: TextView
    /**
     * Lets getGiftEffectParams report what the banner shows; null until play is first called.
     */
    private var effectParams: GiftEffectParams? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        // play reads these lateinit views, and reading one before it is assigned throws
        // UninitializedPropertyAccessException.
        mTvContent = findViewById(R.id.tv_content)
        mRightAvatar = findViewById(R.id.iv_avatar_right)
        mRightAvatarMask = findViewById(R.id.iv_avatar_right_mask)
        mLeftAvatar = findViewById(R.id.iv_avatar_left)
        mLeftAvatarMask = findViewById(R.id.iv_avatar_left_mask)
    }

    override fun play(listener: EffectListener, params: GiftEffectParams) {
        this.effectParams = params
        mTvContent.text = buildAnnouncementText(params)
        // An effect value of -2 picks the couple style; any other value gets the guard colours and
        // ring images.
        val isCouple = params.gift.effect == -2

        // 底板背景
        val tvContentBg = UniversalDrawableFactory.create()
                .shape(2) // 形状
                .colorFill(Color.parseColor(if (isCouple) "#B4FF2E7F" else "#B49C4BF2")) // 背景色
                .strokeWidth(context, 1f) // 描边尺寸
                .colorStroke(ContextCompat.getColor(context, R.color.white_50)) // 描边颜色
        tvContentBg.asBackground(mTvContent)

        // 右方光圈
        val size = DensityUtils.dp2px(context, 40f)
        // Both avatar URLs are requested at the same 40 dp pixel size.
        ImageLoaderUtil.loadAvatarForGender(mRightAvatar, PhotoUrlUtils.getSizedUrl(params.receiverAvatar, size), params.receiverGender)
        if (isCouple) {
            mRightAvatarMask.setImageResource(R.drawable.icon_gift_couple_banner_circle)
        } else {
            // 非情侣守护用描边圆形代替光圈图
            val bg = UniversalDrawableFactory.create()
                    .shape(3) // 形状
                    .strokeWidth(DensityUtils.dp2px(context, 1f)) // 描边尺寸
                    .colorStroke(Color.parseColor("#9C4BF2")) // 描边颜色
            // Only this branch gives the right mask a stroked background; the couple branch sets
            // an image instead, and the mask is made visible after either.
            bg.asBackground(mRightAvatarMask)
        }
        mRightAvatarMask.visibility = View.VISIBLE

        // 左边光圈
        ImageLoaderUtil.loadAvatarForGender(mLeftAvatar, PhotoUrlUtils.getSizedUrl(params.senderAvatar, size), params.senderGender)
        mLeftAvatarMask.setImageResource(if (isCouple) R.drawable.icon_gift_couple_banner_circle else R.drawable.icon_gift_guard_banner_circle)
        mLeftAvatarMask.visibility = View.VISIBLE

        // Posting runs the reveal on a later turn of the view's message queue, after play returns.
        post {
            visibility = View.VISIBLE
            playEnterAnimation()
        }
        // duration is getDuration(), 10 000 ms, so the 300 ms fade-out starts at 9 700 ms and ends
        // as the duration runs out.
        postDelayed({ playExitAnimation() }, duration - 300)
    }

    override fun getUnitType(): Int = 5

    override fun getDuration(): Long = 10_000

    override fun getGiftEffectParams(): GiftEffectParams ?= this.effectParams

    private fun playEnterAnimation() {
        // false lets each child keep its own interpolator; both last 300 ms, so the view grows
        // from 80% to full size about its centre while fading in.
        val set = AnimationSet(false)
        val scaleAnimation = ScaleAnimation(0.8f, 1.0f, 0.8f, 1.0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
        scaleAnimation.duration = 300
        set.addAnimation(scaleAnimation)
        val alphaAnimation = AlphaAnimation(0f, 1f)
        alphaAnimation.duration = 300
        set.addAnimation(alphaAnimation)
        startAnimation(set)
    }

    private fun playExitAnimation() {
        val alphaAnimation = AlphaAnimation(1f, 0f)
        alphaAnimation.duration = 300
        alphaAnimation.setAnimationListener(object : AnimationListenerAdapter() {
            // GONE keeps the view hidden after the fade; without it the view would show at full
            // opacity again once the animation stops.
            override fun onAnimationEnd(animation: Animation?) {
                visibility = View.GONE
            }
        })
        startAnimation(alphaAnimation)
    }

    /**
     * The template comes from params.orderId; replacePlaceholder is called for "%s" twice, sender
     * first and receiver second, and each name is wrapped in a white bold NicknameSpan carrying
     * that user's id and sid.
     */
    private fun buildAnnouncementText(params: GiftEffectParams): CharSequence {
        val prefix = params.orderId
        val builder = SpannedText(prefix)
        val leftText = builder.replacePlaceholder("%s", params.senderName, NicknameSpan(params.senderId, params.senderSid).apply {
            color = Color.WHITE
            bold = true
        })
        return leftText.replacePlaceholder("%s", params.receiverName, NicknameSpan(params.receiverId, params.receiverSid).apply {
            color = Color.WHITE
            bold = true
        }).build()
    }
}
