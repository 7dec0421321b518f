/*
 * Lets a LinearLayout call onFlingRight when the user flings rightward across it, while taps and
 * vertical scrolls still reach its children. onInterceptTouchEvent watches moves and takes over
 * the gesture once it is clearly horizontal. onTouchEvent then feeds a VelocityTracker and checks
 * distance and speed on release. Both methods share the down point, anchor and isDragging, and
 * resetTracking ends each gesture by clearing the drag and releasing the tracker.
 */
package com.dalvebex.android.live.dialog

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.VelocityTracker
import android.view.ViewConfiguration
import android.widget.LinearLayout
import kotlin.math.abs

class GestureLinearLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    private val touchSlop: Int
    private val maxFlingVelocity: Int
    private val minFlingVelocity: Int
    /**
     * Thresholds in dp, turned into pixels in init. At density 2 a fling needs more than 50 px of
     * travel and more than 60 px per second.
     */
    private val flingVelocityDp: Int = 30
    private val flingDistanceDp: Int = 25
    private val flingDistance: Int
    private var downX: Float = 0f
    private var downY: Float = 0f
    private var anchorX: Float = 0f
    private var anchorY: Float = 0f
    private var isDragging: Boolean = false
    private var velocityTracker: VelocityTracker? = null
    var onFlingRight: (() -> Unit)? = null

    init {
        val conf = ViewConfiguration.get(context)
        val density = context.resources.displayMetrics.density
        // The paging slop is larger than the plain touch slop, so small wobbles do not start a
        // drag.
        touchSlop = conf.scaledPagingTouchSlop
        maxFlingVelocity = conf.scaledMaximumFlingVelocity
        minFlingVelocity = (flingVelocityDp * density).toInt()
        flingDistance = (flingDistanceDp * density).toInt()
    }

    /**
     * Recycling returns the tracker to its pool. onTouchEvent obtains a new one on the next event
     * it sees.
     */
    private fun resetTracking() {
        isDragging = false
        velocityTracker?.run {
            recycle()
            velocityTracker = null
        }
    }

    override fun onInterceptTouchEvent(ev: MotionEvent): Boolean {
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_CANCEL,
            MotionEvent.ACTION_UP -> {
                resetTracking()
                return false
            }
            MotionEvent.ACTION_MOVE -> {
                if (isDragging) {
                    return true
                }
                // Maybe start dragging?
                val xx = ev.x
                val yy = ev.y
                val dx = xx - anchorX
                val adx = abs(dx)
                val ady = abs(yy - downY)
                // Takes over only when horizontal travel passes the slop and is more than twice
                // the vertical travel. For example, 40 px across and 15 down qualifies, while 40
                // across and 25 down does not.
                if (adx > touchSlop && adx * 0.5f > ady) {
                    isDragging = true
                    // The anchor moves to the slop edge on the side of travel, so later movement
                    // is measured from where the drag effectively began.
                    anchorX = if (dx > 0) downX + touchSlop else downX - touchSlop
                    anchorY = yy
                }
            }
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                anchorX = downX
                anchorY = downY
                isDragging = false
            }
            else -> {
                if (isDragging) {
                    return true
                }
            }
        }
        // Returning true takes the rest of the gesture away from the children, which then receive
        // ACTION_CANCEL.
        return isDragging
    }

    override fun onTouchEvent(ev: MotionEvent): Boolean {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain()
        }
        velocityTracker?.addMovement(ev)
        when (ev.action and MotionEvent.ACTION_MASK) {
            MotionEvent.ACTION_CANCEL -> {
                if (isDragging) {
                    resetTracking()
                }
            }
            MotionEvent.ACTION_UP -> {
                if (isDragging) {
                    val velocityTracker = velocityTracker!!
                    // Velocity in pixels per second, capped at the system maximum fling velocity.
                    velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity.toFloat())
                    val velocityX = velocityTracker.xVelocity.toInt()
                    // Only a rightward release counts. It must be more than flingDistance past the
                    // down point and moving right faster than minFlingVelocity, so leftward flings
                    // end silently.
                    if ((ev.x - downX).toInt() > flingDistance && velocityX > minFlingVelocity) {
                        onFlingRight?.invoke()
                    }
                }
                resetTracking()
            }
            MotionEvent.ACTION_MOVE -> {
                if (!isDragging) {
                    val xx = ev.x
                    val yy = ev.y
                    val adx = abs(xx - anchorX)
                    val ady = abs(yy - anchorY)
                    // Reached when no child took the gesture. Here a move only needs more
                    // horizontal than vertical travel beyond the slop, with no two-to-one ratio.
                    if (adx > touchSlop && adx > ady) {
                        isDragging = true
                        anchorX = if (xx - downX > 0) downX + touchSlop else downX - touchSlop
                        anchorY = yy
                    }
                }
            }
            MotionEvent.ACTION_DOWN -> {
                downX = ev.x
                downY = ev.y
                anchorX = downX
                anchorY = downY
            }
        }
        // Always true so this view keeps receiving the gesture once it has the down event.
        return true
    }

}
