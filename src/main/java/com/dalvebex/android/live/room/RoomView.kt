/*
 * Room page view that inflates the room layout into itself and offers one call per UI change that
 * a room screen needs: fading the background mask, apply button state, room cost, clearing
 * per-room views and a repeating tip shake. The shake loops because startTipAnimation posts
 * hideTipRunnable, and that runnable calls startTipAnimation again two seconds later. The loop
 * stops only when showFirstApplyTip gets false or the view is detached, and both paths remove the
 * pending runnable. The animator and animationBuilder fields hold the running shake so that a
 * restart or a detach can cancel it.
 */
package com.dalvebex.android.live.room

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.animation.AccelerateInterpolator
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import androidx.constraintlayout.widget.ConstraintLayout
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.utils.AnimationListenerAdapter
import com.dalvebex.android.common.utils.GenderUtils
import com.dalvebex.android.common.utils.viewanimator.AnimationBuilder
import com.dalvebex.android.common.utils.viewanimator.ViewAnimator
import com.dalvebex.android.live.R
import com.dalvebex.android.live.entity.LiveInitInfoEntity
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.dalvebex.android.live.utils.NoDoubleClickListener
import kotlinx.android.synthetic.main.fragment_room.view.*

class RoomView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0)
    : ConstraintLayout(context, attrs, defStyleAttr) {

    // Both are null until the first shake and again after detach.
    private var animator: ViewAnimator? = null
    private var animationBuilder: AnimationBuilder? = null

    init {
        // Inflating into this view is what lets the synthetic child accessors below resolve.
        View.inflate(context, R.layout.fragment_room, this)
        mir_empty_mask?.refreshLeftPanel()
        // Wait views are hidden according to the signed-in account's gender.
        mir_empty_mask?.hideWaitViews(AccountManager.getInstance().gender)
    }

    fun setBgMaskTipVisible(isVisible: Boolean) {
        tv_bg_mask_tips?.visibility = if (isVisible) View.VISIBLE else View.GONE
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // The text is rebuilt on every attach with a pronoun derived from the account gender; this
        // line assumes tv_bg_mask_tips exists.
        tv_bg_mask_tips.text = BaseApplication.getAppContext().getString(R.string.live_room_scroll_tips,
                GenderUtils.getPronoun(GenderUtils.getGenderCode(AccountManager.getInstance().gender)))
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Removing the runnable first stops the shake loop from restarting after detach.
        tv_first_apply_tip?.removeCallbacks(hideTipRunnable)
        tv_first_apply_tip?.clearAnimation()
        animator?.cancel(animationBuilder)
        animationBuilder = null
        animator = null
    }

    fun isShotCutVisible(): Boolean {
        return iv_shot_cut != null && iv_shot_cut.visibility == View.VISIBLE
    }

    // 0 shows the idle apply text at full opacity, while 1 (applied) and 2 (linking mic) dim to
    // half; any other value changes nothing.
    fun setApplyLayoutStatus(status: Int) {
        when (status) {
            0 -> {
                apply_layout?.alpha = 1.0F
                tv_mic_tip?.setText(R.string.apply_xiangqin)
            }
            1 -> {
                apply_layout?.alpha = 0.5F
                tv_mic_tip?.setText(R.string.applyed_xiangqin)
            }
            2 -> {
                apply_layout?.alpha = 0.5F
                tv_mic_tip?.setText(R.string.has_linking_mic)
            }
        }
    }

    // Both clickable views share one listener, which must tell them apart itself.
    fun setListener(mNoDoubleClickListener: NoDoubleClickListener) {
        apply_layout?.setOnClickListener(mNoDoubleClickListener)
        iv_shot_cut?.setOnClickListener(mNoDoubleClickListener)
    }

    fun resetLiveViews() {
        // The mask returns instantly and fully visible, cancelling any fade still in progress.
        iv_bg_mask.clearAnimation()
        iv_bg_mask.visibility = View.VISIBLE
        layout_live_video_danmaku?.reset()
        // Both targets, 1 and 2, go back to the initial apply text and wait state.
        mir_empty_mask?.setApplyTextByTarget(1, R.string.apply_xiangqin)
        mir_empty_mask?.setApplyTextByTarget(2, R.string.apply_xiangqin)
        mir_empty_mask?.updateWaitVisibility(1, 1)
        mir_empty_mask?.updateWaitVisibility(2, 1)
        layout_container?.removeAllViews()
        layout_live_video_gift_effect_2?.clearAllEffects()
        view_stub_banner?.removeAllViews()
    }

    // Reruns the shake rather than hiding the tip, so each run schedules the next one.
    private val hideTipRunnable = Runnable { startTipAnimation() }

    fun startTipAnimation() {
        tv_first_apply_tip?.let {
            it.visibility = View.VISIBLE
            // Dropping any pending run before reposting keeps at most one scheduled restart.
            it.removeCallbacks(hideTipRunnable)
            animator?.cancel(animationBuilder)
            animator = ViewAnimator.newInstance()
            // The keyframes swing the tip between +1.5 and -1.5 degrees four times within 500 ms.
            animationBuilder = animator?.animate(it)
                    ?.rotation(0f, 1.5f, 0f, -1.5f, 0f, 1.5f, 0f, -1.5f, 0f)
                    ?.interpolator(LinearInterpolator())
                    ?.duration(500)
            animationBuilder?.start()
            // The delay counts from the start, so each 500 ms shake is followed by a 1500 ms
            // pause.
            it.postDelayed(hideTipRunnable, 2000)
        }
    }

    fun showShotCut() {
        iv_shot_cut?.visibility = View.VISIBLE
    }

    fun setBgMaskHidden(firstCanSee: Boolean) {
        // When the room is visible at first, the mask is removed at once with no fade.
        if (firstCanSee) {
            iv_bg_mask.visibility = View.GONE
        } else {
            val alphaAnim = AlphaAnimation(1f, 0f)
            alphaAnim.duration = 500
            alphaAnim.interpolator = AccelerateInterpolator()
            iv_bg_mask.startAnimation(alphaAnim)
            alphaAnim.setAnimationListener(object : AnimationListenerAdapter() {
                override fun onAnimationEnd(animation: Animation?) {
                    super.onAnimationEnd(animation)
                    // AlphaAnimation changes only how the mask is drawn, so the view is also set
                    // to GONE here after the 500 ms fade.
                    iv_bg_mask.visibility = View.GONE
                }

            })
        }
        // The scroll tip is hidden in both branches.
        setBgMaskTipVisible(false)
    }

    fun addLayoutToContainer(layout: View) {
        layout_container?.addView(layout, FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    fun bindRoomInfo(room: LiveInitInfoEntity) {
        apply_layout?.visibility = View.VISIBLE
        // The shown rose cost is chosen from the account gender and the room's male and female
        // apply costs.
        LiveVideoUtils.showRoseCost(tv_mic_rose, tv_mic_rose, AccountManager.getInstance().gender,
                room.roomConfig.maleApplyRose, room.roomConfig.femaleApplyRose)
    }

    fun showFirstApplyTip(tip: String, hasApply: Boolean) {
        // true shows the text and starts the repeating shake, and false stops the loop and hides
        // the tip.
        if (hasApply) {
            tv_first_apply_tip?.text = tip
            tv_first_apply_tip?.visibility = View.VISIBLE
            startTipAnimation()
        } else {
            tv_first_apply_tip?.clearAnimation()
            tv_first_apply_tip?.removeCallbacks(hideTipRunnable)
            tv_first_apply_tip?.visibility = View.GONE
        }
    }
}
