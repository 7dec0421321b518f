/*
 * A vertical pager that turns page selections into direction callbacks and lets an outside
 * predicate block swiping. The page-change listener set in init compares each newly selected
 * position with the last remembered one, calls onScrollUp or onScrollDown, then stores the new
 * position. Every intercepted touch is reported through onTouched, and the parent pager handles
 * touches only while canScroll returns true.
 */
package com.dalvebex.android.live.room.widget

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.viewpager.widget.ViewPager
import com.talreren.base.widget.viewpager.VerticalViewPager

class RoomViewPager @JvmOverloads constructor(
    context: Context,
    attr: AttributeSet? = null,
) : VerticalViewPager(context, attr) {

    private var currentPage = 0
    var onPageSelected: ((Int) -> Unit)? = null
    var onScrollUp: (() -> Unit)? = null
    var onScrollDown: (() -> Unit)? = null
    var onTouched: (() -> Unit)? = null
    var canScroll: () -> Boolean = { true }

    init {
        setOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int,
            ) {
            }

            override fun onPageSelected(position: Int) {
                onPageSelected?.invoke(position)
                // Moving from page 2 to 3 counts as up and 3 to 2 as down; reselecting the same
                // page calls neither.
                if (currentPage < position) {
                    onScrollUp?.invoke()
                } else if (currentPage > position) {
                    onScrollDown?.invoke()
                }
                currentPage = position
            }

            override fun onPageScrollStateChanged(state: Int) {}
        })
    }

    override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
        onTouched?.invoke()
        return if (canScroll()) super.onInterceptTouchEvent(ev) else false
    }

    override fun onTouchEvent(ev: MotionEvent?): Boolean {
        // 父类处理触摸事件时抛出的异常在此捕获，并视为已消费
        return if (canScroll()) {
            try {
                super.onTouchEvent(ev)
            } catch (e: Exception) {
                e.printStackTrace()
                true
            }
        } else true
    }
}
