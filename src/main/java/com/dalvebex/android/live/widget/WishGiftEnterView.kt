/*
 * Shows a rotating banner of wish-gift entries as a user line and a gift line with progress.
 * setWishGiftList replaces the list, shows the first entry and starts the cycle. Every 4000 ms
 * switchRunnable scales both lines out, swaps in the next entry and scales them back in.
 * scheduleNext advances the shared currentIndex and re-posts the runnable; stopAnimations, also
 * run on detach, resets the index and cancels any pending switch.
 */
package com.dalvebex.android.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.animation.Animation
import android.view.animation.AnimationUtils
import android.widget.FrameLayout
import android.widget.TextView
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.WishGift
import com.talreren.base.util.ZAArray

/**
 * 心愿礼物入场view
 **/
class WishGiftEnterView : FrameLayout {

    /**
     * Index of the entry the next switch will show, because scheduleNext advances it before
     * posting: with 3 entries the list shows 0, then 1, 2, 0 and so on.
     */
    private var currentIndex = 0

    private val wishGiftInfos = ZAArray<WishGift.WishGiftInfo>()

    /**
     * 入场心愿礼物切换runnable
     */
    private val switchRunnable = Runnable {
        // Separate Animation instances per TextView so each view runs its own copy of the
        // scale-out.
        val scaleOut = AnimationUtils.loadAnimation(context, R.anim.y_scale_out)
        val giftScaleOut = AnimationUtils.loadAnimation(context, R.anim.y_scale_out)
        findViewById<TextView>(R.id.tv_user)?.startAnimation(scaleOut)
        findViewById<TextView>(R.id.tv_gift)?.startAnimation(giftScaleOut)
        // Only the user line's scale-out has a listener, so the text swap and the next schedule
        // wait on that animation ending.
        scaleOut.setAnimationListener(object : AnimationListenerAdapter() {
            override fun onAnimationEnd(animation: Animation?) {
                super.onAnimationEnd(animation)
                val wishGiftInfo = wishGiftInfos[currentIndex]
                findViewById<TextView>(R.id.tv_user)?.text = wishGiftInfo.userName
                findViewById<TextView>(R.id.tv_gift)?.text =
                    "${wishGiftInfo.giftName} ${wishGiftInfo.current}/${wishGiftInfo.target}"

                val scaleIn = AnimationUtils.loadAnimation(context, R.anim.y_scale_in)
                val giftScaleIn = AnimationUtils.loadAnimation(context, R.anim.y_scale_in)
                findViewById<TextView>(R.id.tv_user)?.startAnimation(scaleIn)
                findViewById<TextView>(R.id.tv_gift)?.startAnimation(giftScaleIn)

                // Re-arms the cycle from inside the animation end, so the 4000 ms delay counts
                // from the swap rather than from the last post.
                scheduleNext()
            }
        })
    }

    constructor(context: Context) : super(context) {
        inflateLayout()
    }

    constructor(context: Context, attrs: AttributeSet?) : super(context, attrs) {
        inflateLayout()
    }

    /**
     * Besides cancelling the pending switch, it resets the index so a later list starts from its
     * first entry; handler is null while detached, hence the safe call.
     */
    fun stopAnimations() {
        currentIndex = 0
        findViewById<TextView>(R.id.tv_user)?.clearAnimation()
        findViewById<TextView>(R.id.tv_gift)?.clearAnimation()
        handler?.removeCallbacks(switchRunnable)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Cancels the self re-posting runnable so the cycle does not outlive the window.
        stopAnimations()
    }

    fun setBackground(resId: Int) {
        setBackgroundResource(resId)
    }

    fun setWishGiftList(bannerWishGiftList: List<WishGift.WishGiftInfo>) {
        findViewById<TextView>(R.id.tv_user)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_gift)?.visibility = View.VISIBLE
        // Stops the old cycle before the list is replaced, so a queued switch cannot index into
        // the new list with a stale position.
        stopAnimations()
        wishGiftInfos.clear()
        wishGiftInfos.addAll(bannerWishGiftList)
        // On an empty list both lines are still made visible but keep their previous text and no
        // cycle starts.
        if (!wishGiftInfos.isEmpty()) {
            val wishGiftInfo = wishGiftInfos[currentIndex]
            findViewById<TextView>(R.id.tv_user)?.text = wishGiftInfo.userName
            findViewById<TextView>(R.id.tv_gift)?.text =
                "${wishGiftInfo.giftName} ${wishGiftInfo.current}/${wishGiftInfo.target}"
            scheduleNext()
        }
    }

    private fun inflateLayout() {
        LayoutInflater.from(context).inflate(R.layout.wish_gift_enter, this)
    }

    private fun scheduleNext() {
        // With one entry nothing is posted and that entry stays shown.
        if (wishGiftInfos.size > 1) {
            currentIndex = (currentIndex + 1) % wishGiftInfos.size
            handler?.postDelayed(switchRunnable, 4000)
        }
    }
}
