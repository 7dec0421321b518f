/*
 * Shows a banner with the sender's and receiver's avatars and nicknames side by side.
 * onFinishInflate binds the six child views that play needs, so play runs only after inflation.
 * play stores the params, loads both avatars and caps each nickname's width so that it and the
 * content text beside it fit a fixed budget. It then reveals the banner with a scale and fade and
 * fades it out to GONE by the end of getDuration.
 */
package com.dalvebex.android.gift_impl.widget

import android.content.Context
import androidx.constraintlayout.widget.ConstraintLayout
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
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.queue.GiftEffectParams
import com.talreren.base.util.DensityUtils

/**
 * @Description: 镇屏守护飘屏
 */
class GuardKingBannerWidget @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), EffectUnit {

    private lateinit var mIvAvatarLeft: ImageView
    private lateinit var mTvNicknameLeft: TextView
    private lateinit var mTvContentLeft: TextView
    private lateinit var mIvAvatarRight: ImageView
    private lateinit var mTvNicknameRight: TextView
    private lateinit var mTvContentRight: TextView
    /**
     * Returned by getGiftEffectParams; null before the first play.
     */
    private var effectParams: GiftEffectParams? = null

    override fun onFinishInflate() {
        super.onFinishInflate()
        mIvAvatarLeft = findViewById(R.id.iv_avatar_left)
        mTvNicknameLeft = findViewById(R.id.tv_nickname_left)
        mTvContentLeft = findViewById(R.id.tv_content_left)
        mIvAvatarRight = findViewById(R.id.iv_avatar_right)
        mTvNicknameRight = findViewById(R.id.tv_nickname_right)
        mTvContentRight = findViewById(R.id.tv_content_right)
    }

    override fun play(listener: EffectListener, params: GiftEffectParams) {
        this.effectParams = params
        val size = DensityUtils.dp2px(context, 40f)
        ImageLoaderUtil.loadAvatarForGender(mIvAvatarLeft, PhotoUrlUtils.getSizedUrl(params.senderAvatar, size), params.senderGender)
        // measure(0, 0) passes UNSPECIFIED specs, which gives the content text's natural width
        // before layout. With the 100 dp budget at density 3 (300 px) and content measuring 120
        // px, the nickname is capped at 180 px.
        mTvContentLeft.measure(0, 0)
        var maxWidth = DensityUtils.dp2px(context, 100f)
        mTvNicknameLeft.maxWidth = maxWidth - mTvContentLeft.measuredWidth
        mTvNicknameLeft.text = params.senderName
        ImageLoaderUtil.loadAvatarForGender(mIvAvatarRight, PhotoUrlUtils.getSizedUrl(params.receiverAvatar, size), params.receiverGender)
        mTvContentRight.measure(0, 0)
        // The right side gets a wider budget, 110 dp, with the same subtraction.
        maxWidth = DensityUtils.dp2px(context, 110f)
        mTvNicknameRight.maxWidth = maxWidth - mTvContentRight.measuredWidth
        mTvNicknameRight.text = params.receiverName
        // The reveal waits for a later turn of the message queue, and the fade-out is queued to
        // start 300 ms before the 10 000 ms duration so that it ends as the duration runs out.
        post {
            visibility = View.VISIBLE
            playEnterAnimation()
        }
        postDelayed({ playExitAnimation() }, duration - 300)
    }

    override fun getUnitType(): Int = 6

    override fun getDuration(): Long = 10_000

    override fun getGiftEffectParams(): GiftEffectParams ?= this.effectParams

    private fun playEnterAnimation() {
        // Both children run for 300 ms with their own interpolators: one scales from 80% about the
        // centre, the other fades alpha from 0 to 1.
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
            // Setting GONE keeps the view hidden after the fade, since the animation's final alpha
            // is not kept.
            override fun onAnimationEnd(animation: Animation?) {
                visibility = View.GONE
            }
        })
        startAnimation(alphaAnimation)
    }
}
