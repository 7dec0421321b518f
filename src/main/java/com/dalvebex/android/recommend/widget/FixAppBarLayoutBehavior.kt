/*
 * Extends the AppBarLayout behavior so that a fling reaching the fully expanded or fully collapsed
 * position ends its non-touch nested scroll instead of continuing against the edge. Both
 * nested-scroll callbacks let the base behavior move the bar first and then test the resulting
 * offset.
 */
package com.dalvebex.android.recommend.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.view.ViewCompat
import com.google.android.material.appbar.AppBarLayout

/**
 * 惯性滑动到AppBarLayout边缘时停止嵌套滚动
 */
class FixAppBarLayoutBehavior : AppBarLayout.Behavior {
    constructor() : super()

    /**
     * Used when the behavior is inflated from a layout attribute, since CoordinatorLayout creates
     * behaviors through this constructor signature.
     */
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    override fun onNestedScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dxConsumed: Int,
        dyConsumed: Int,
        dxUnconsumed: Int,
        dyUnconsumed: Int,
        type: Int
    ) {
        super.onNestedScroll(
            coordinatorLayout,
            child,
            target,
            dxConsumed,
            dyConsumed,
            dxUnconsumed,
            dyUnconsumed,
            type
        )
        // Passes the unconsumed part, so the check sees motion left over after the bar and target
        // have scrolled.
        stopFlingAtEdge(dyUnconsumed, child, target, type)
    }

    override fun onNestedPreScroll(
        coordinatorLayout: CoordinatorLayout,
        child: AppBarLayout,
        target: View,
        dx: Int,
        dy: Int,
        consumed: IntArray,
        type: Int
    ) {
        super.onNestedPreScroll(coordinatorLayout, child, target, dx, dy, consumed, type)
        stopFlingAtEdge(dy, child, target, type)
    }

    fun stopFlingAtEdge(dy: Int, child: AppBarLayout, target: View, type: Int) {
        // Touch scrolls are left alone. Example: with totalScrollRange 300, offset -300 and dy 12,
        // the fling stops.
        if (type == ViewCompat.TYPE_NON_TOUCH) {
            // Stops when scrolling up with topAndBottomOffset at 0, or down with it at -totalScrollRange.
            val shouldStopFling =
                (dy < 0 && topAndBottomOffset == 0) || (dy > 0 && topAndBottomOffset == -child.totalScrollRange)

            if (shouldStopFling) {
                ViewCompat.stopNestedScroll(target, ViewCompat.TYPE_NON_TOUCH)
            }
        }
    }
}
