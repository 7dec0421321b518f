/*
 * Places each seat view at fractions of this layout's size, taken from the adapter's `Seat`
 * entries. `onMeasure` records the layout size and measures each child exactly to its seat's
 * fractional width and height. `onLayout` then positions each child at its seat's fractional x and
 * y, using the size recorded during measure. Only the first `min(unitCount, childCount)` children
 * take part. User and mute updates find a unit by uid and forward only when its view is a
 * `VoiceMirUserInfoView`.
 */
package com.dalvebex.android.live.group_chat_voice

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvebex.android.live.entity.LiveUser
import com.dalvebex.android.live.live_views.BaseLiveLayout
import com.dalvebex.android.live.live_views.entity.Seat
import com.dalvebex.android.live.live_views.entity.Unit

import kotlin.math.min

class VoiceLiveLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : BaseLiveLayout(context, attrs, defStyleAttr) {

    override fun createUnitView(unit: Unit<out View>, index: Int): View {
        return unit.idView.apply {
            // The uid is stored as the view's tag, which ties each child view back to its user.
            tag = unit.uid
        }
    }

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        // The min keeps both `adapter.units[i]` and `getChildAt(i)` in range when the counts
        // differ.
        val count: Int = min(adapter.unitCount, childCount)
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp: Seat = adapter.units[i]
            val w = child.measuredWidth
            val h = child.measuredHeight
            // For example, with `layoutWidth` 1080 and `lp.x` 0.5, x is 540; the right edge adds
            // the width measured in `onMeasure`.
            val x: Int = (layoutWidth * lp.x).toInt()
            val y: Int = (layoutHeight * lp.y).toInt()
            child.layout(x, y, x + w, y + h)
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        // These sizes are taken from the specs whatever their mode, and `onLayout` reads them, so
        // measure must run first.
        layoutWidth = MeasureSpec.getSize(widthMeasureSpec)
        layoutHeight = MeasureSpec.getSize(heightMeasureSpec)
        val count: Int = min(adapter.unitCount, childCount)
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp: Seat = adapter.units[i]
            // For example, `lp.width` 0.25 with a width of 1080 gives an exact width of 270.
            val w: Int = (lp.width * layoutWidth).toInt()
            val h: Int = (lp.height * layoutHeight).toInt()
            child.measure(
                MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY),
                MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY)
            )
        }
    }

    /**
     * 设置麦位布局长宽比例
     */
    fun setLiveLayStyle(ratio: Float) {
        // Under a `ConstraintLayout` parent the ratio is set as a constraint string from the
        // reciprocal; for example, a ratio of 2 gives "H,0.5".
        if (this.layoutParams is ConstraintLayout.LayoutParams) {
            val lp = this.layoutParams as ConstraintLayout.LayoutParams
            lp.dimensionRatio = "H,${1 / ratio}"
        } else {
            // Posting defers the work until after the view is measured, so `measuredWidth` is set;
            // for example, 1080 with a ratio of 1.5 gives a height of 720, and reassigning
            // `layoutParams` requests a new layout.
            this.post(Runnable {
                val lp = this.layoutParams
                lp.width = this.measuredWidth
                lp.height = (lp.width / ratio).toInt()
                this.layoutParams = lp
            })
        }
    }

    /**
     * 更新 user唛位数据
     */
    fun updateUser(user: LiveUser?) {
        // A null user is looked up with uid 0, and nothing happens if no unit matches.
        val unit = findUnit(user?.userId ?: 0L)
        if (unit != null) {
            (unit.idView as? VoiceMirUserInfoView)?.bindUser(user)
        }
    }

    /**
     * 更新 user 麦克风状态
     */
    fun setUserAudioMuted(uid: Long, muted: Boolean) {
        // When no unit has this uid, or its view is not a `VoiceMirUserInfoView`, the call does
        // nothing.
        val unit = findUnit(uid)
        if (unit != null) {
            (unit.idView as? VoiceMirUserInfoView)?.setAudioMuted(muted)
        }
    }
}
