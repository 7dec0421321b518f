/*
 * Turns a near-stationary tap on a TextView into a character offset and hands it to the subclass's
 * onSpanClick. ACTION_DOWN records the position. On ACTION_UP, if the finger moved no more than
 * the system touch slop on either axis, the point is mapped into layout coordinates and resolved
 * to an offset. When onSpanClick returns false, and for every other event, LinkMovementMethod's
 * own handling runs.
 */
package com.dalvebex.android.common.widget.span

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import kotlin.math.abs

abstract class SpanClickMethod(context: Context) : LinkMovementMethod() {
    private val touchSlop: Int
    private var downX = 0f
    private var downY = 0f
    abstract fun onSpanClick(text: Spannable, offset: Int): Boolean

    //寻找点击处的SPAN
    fun findSpan(
        spannable: Spannable,
        offset: Int,
        spanClass: Class<out CharacterStyle>
    ): CharacterStyle? {
        // Returns the first span of spanClass found at offset, or null when there is none.
        var span: CharacterStyle? = null
        val spans = spannable.getSpans(
            offset,
            offset,
            spanClass
        )
        if (spans != null && spans.isNotEmpty()) {
            span = spans[0]
        }
        return span
    }

    override fun onTouchEvent(textView: TextView, spannable: Spannable?, event: MotionEvent): Boolean {
        if (spannable == null) {
            return super.onTouchEvent(textView, spannable, event)
        }
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val upX = event.x
                val upY = event.y
                val absX = abs(upX - downX)
                val absY = abs(upY - downY)
                if (absX <= touchSlop && absY <= touchSlop) { //移动极小，才计为点击
                    var x = upX
                    var y = upY
                    // Padding is removed and scrolling added to get layout coordinates: a tap at x
                    // 50 with 10 px left padding and no scroll maps to 40.
                    x -= textView.totalPaddingLeft
                    y -= textView.totalPaddingTop
                    x += textView.scrollX
                    y += textView.scrollY
                    val line = textView.layout.getLineForVertical(y.toInt())
                    val offset = textView.layout.getOffsetForHorizontal(line, x)
                    if (onSpanClick(spannable, offset)) {
                        return true
                    }
                }
            }
        }
        return super.onTouchEvent(textView, spannable, event)
    }

    init { //大致应分辨的滑动距离
        touchSlop = ViewConfiguration.get(context).scaledTouchSlop
    }
}
