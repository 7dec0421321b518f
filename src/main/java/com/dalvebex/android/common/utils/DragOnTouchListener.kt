/*
 * Turns touches on a view into dragging by rewriting its margins within the parent's bounds, and
 * reports short taps as clicks. Every event first runs initLimits, which caches the touch slop and
 * the largest margins from the parent's size. The down position is then saved, each move shifts
 * the margin on the side the view is anchored to, and the release compares raw travel with the
 * slop and a one-second gap before calling the ClickListener. The view's layout params must be
 * MarginLayoutParams, and every touch is consumed.
 */
package com.dalvebex.android.common.utils

import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewConfiguration
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.RelativeLayout

import com.talreren.base.util.DensityUtils

/**
 * @brief  记录按下坐标，通过所在父布局的大小判定边界,移动Margin方式移动位置，
 * 兼容父布局又可能是FrameLayout或RelativeLayout。
 *
 */
class DragOnTouchListener(onClick: ClickListener) : View.OnTouchListener {
    /**
     * Zero means not yet measured; initLimits recomputes the bounds while either stays at zero or
     * below, such as before the parent is laid out.
     */
    private var touchSlop = 0
    private var maxHorizontalMargin = 0
    private var maxVerticalMargin = 0

    private var mDownRawX = 0f
    private var mDownRawY = 0f
    private var mDownX = 0f
    private var mDownY = 0f
    private var lastClickTime: Long = 0L

    var clickListener: ClickListener? = null

    init {
        this.clickListener = onClick
    }

    override fun onTouch(v: View?, event: MotionEvent?): Boolean {
        if (v == null || event == null) {
            return false
        }
        initLimits(v)
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                mDownRawX = event.rawX
                mDownRawY = event.rawY
                mDownX = event.x
                mDownY = event.y
            }
            MotionEvent.ACTION_MOVE -> {
                // These are local coordinates: as the view follows the finger, its x returns near
                // mDownX, so each move adds only the step since the last layout to the current
                // margin.
                val diffX = event.x - mDownX
                val diffY = event.y - mDownY
                val marginLayoutParams = v.layoutParams as ViewGroup.MarginLayoutParams
                val isMoveXLeft: Boolean
                val isMoveYTop: Boolean
                if (marginLayoutParams is FrameLayout.LayoutParams) {
                    val flp = marginLayoutParams
                    val absoluteGravity = flp.gravity and Gravity.HORIZONTAL_GRAVITY_MASK
                    // A view pinned right or end is moved through its end margin, so a rightward
                    // step shrinks it; a view pinned bottom uses its bottom margin the same way.
                    isMoveXLeft = absoluteGravity == Gravity.RIGHT || absoluteGravity == Gravity.END
                    val vGravity = flp.gravity and Gravity.VERTICAL_GRAVITY_MASK
                    isMoveYTop = vGravity == Gravity.BOTTOM
                } else if (marginLayoutParams is RelativeLayout.LayoutParams) {
                    // RelativeLayout需要通过addRule方式添加对齐的情况
                    val rlp = marginLayoutParams
                    // -1 is RelativeLayout.TRUE, the value addRule stores for a set rule.
                    isMoveXLeft = rlp.rules[RelativeLayout.ALIGN_PARENT_END] == -1 || rlp.rules[RelativeLayout.ALIGN_PARENT_RIGHT] == -1
                    isMoveYTop = rlp.rules[RelativeLayout.ALIGN_PARENT_BOTTOM] == -1
                } else {
                    isMoveXLeft = false
                    isMoveYTop = false
                }
                //为正值则为向右移
                if (isMoveXLeft) {
                    //右边距如果小于0，则置为0确保拖动边界不溢出
                    val endMargin = Math.min(Math.max(marginLayoutParams.marginEnd - diffX.toInt(), 0), maxHorizontalMargin)
                    marginLayoutParams.marginEnd = endMargin
                } else {
                    //在左边的话，左边距小于0则置为0确保拖动边界不溢出
                    val startMargin = Math.min(Math.max(marginLayoutParams.marginStart + diffX.toInt(), 0), maxHorizontalMargin)
                    marginLayoutParams.marginStart = startMargin
                }

                //为正值则为向下移
                if (isMoveYTop) {
                    //下边距如果小于0，则置为0确保拖动边界不溢出
                    val bottomMargin = Math.min(Math.max(marginLayoutParams.bottomMargin - diffY.toInt(), 0), maxVerticalMargin)
                    marginLayoutParams.bottomMargin = bottomMargin
                } else {
                    //上边距小于0则置为0确保拖动边界不溢出
                    val topMargin = Math.min(Math.max(marginLayoutParams.topMargin + diffY.toInt(), 0), maxVerticalMargin)
                    marginLayoutParams.topMargin = topMargin
                }
                // Reassigning the params makes the view lay out again at the new margins.
                v.layoutParams = marginLayoutParams
            }
            MotionEvent.ACTION_UP -> {
                //小于touchSlop为点击事件
                val diffFilterX = Math.abs(event.rawX - mDownRawX)
                val diffFilterY = Math.abs(event.rawY - mDownRawY)
                if (diffFilterX <= touchSlop && diffFilterY <= touchSlop && isClickAllowed()) {
                    // 单击
                    if (clickListener != null) {
                        clickListener?.onClick()
                    }
                }
                // This is set on every release, so a tap within 1000 ms after any drag or click is
                // ignored.
                lastClickTime = System.currentTimeMillis()
            }
            else -> {
            }
        }
        return true
    }

    fun isClickAllowed(): Boolean {
        if (lastClickTime == 0L) {
            return true
        }
        return System.currentTimeMillis() - lastClickTime >= 1000
    }

    /**
     * 获取参数信息
     *
     * @param view 要拖拽的view
     */
    fun initLimits(view: View) {
        //获取系统认为最小距离
        if (touchSlop <= 0) {
            touchSlop = ViewConfiguration.get(view.context).scaledTouchSlop
        }
        if (maxHorizontalMargin <= 0 || maxVerticalMargin <= 0) {
            var parentWidth: Int
            var parentHeight: Int
            val parent = view.parent
            if (parent is View) {
                parentWidth = parent.width
                parentHeight = parent.height
            } else {
                // 优先取父布局的大小，如果为空，默认取屏幕大小
                parentWidth = DensityUtils.getScreenWidth(view.context)
                parentHeight = DensityUtils.getScreenHeight(view.context)
            }
            //拖动边界
            maxHorizontalMargin = parentWidth - view.width
            maxVerticalMargin = parentHeight - view.height
        }
    }

    interface ClickListener {
        fun onClick()
    }
}
