/*
 * Turns taps on a comment TextView into listener callbacks chosen by the span under the finger.
 * onTouchEvent records the down point. On a release within the touch slop, it maps the point to a
 * character offset and checks CenterImageSpan, NicknameSpan, RouterSpan and then RoomActionSpan
 * there, passing the matched span's fields to the OnCommentClickListener. If none covers the
 * offset, the first RouterSpan or RoomActionSpan anywhere in the text is used, reported with false
 * instead of true. Other events, drags, and releases with no match all go to LinkMovementMethod.
 */
package com.dalvebex.android.live.danmaku

import android.content.Context
import android.text.Spannable
import android.text.method.LinkMovementMethod
import android.text.style.CharacterStyle
import android.view.MotionEvent
import android.view.ViewConfiguration
import android.widget.TextView
import com.dalvebex.android.common.widget.span.CenterImageSpan
import com.dalvebex.android.common.widget.span.NicknameSpan
import com.dalvebex.android.common.widget.span.RoomActionSpan
import com.dalvebex.android.common.widget.span.RouterSpan
import kotlin.math.abs

class CommentClickMethod(context: Context, listener: OnCommentClickListener?) :
    LinkMovementMethod() {

    /**
     * Mutable and nullable so clearListener can drop it. After that, matched taps are still
     * consumed but report nothing.
     */
    private var listener: OnCommentClickListener? = listener
    /**
     * Distance in pixels a finger may travel between down and up on either axis and still count as
     * a tap.
     */
    private val touchSlop: Int = ViewConfiguration.get(context).scaledTouchSlop

    /**
     * Down position in view coordinates, overwritten on each ACTION_DOWN and compared against on
     * ACTION_UP.
     */
    var downX = 0f
    var downY = 0f

    fun clearListener() {
        listener = null
    }

    override fun onTouchEvent(widget: TextView, buffer: Spannable?, event: MotionEvent): Boolean {
        if (buffer == null) {
            return super.onTouchEvent(widget, buffer, event)
        }

        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = event.x
                downY = event.y
            }
            MotionEvent.ACTION_UP -> {
                val x2 = event.x
                val y2 = event.y

                // A release farther than touchSlop on either axis is treated as a drag or scroll,
                // so no callback fires.
                if (abs(x2 - downX) > touchSlop ||
                    abs(y2 - downY) > touchSlop
                ) {
                    return super.onTouchEvent(widget, buffer, event)
                }

                // Moves the point from view coordinates into layout coordinates by removing
                // padding and adding scroll. For example, x 40 with 12 px left padding and no
                // scroll gives 28.
                val x: Float = event.x - widget.totalPaddingLeft + widget.scrollX
                val y: Int = (event.y - widget.totalPaddingTop + widget.scrollY).toInt()

                val layout = widget.layout
                val line = layout.getLineForVertical(y)
                // Character offset nearest the tap on that line; every lookup at the tap point
                // uses it.
                val off = layout.getOffsetForHorizontal(line, x)


                val centerImageSpan = findSpanAt(buffer, off, CenterImageSpan::class.java)
                if (centerImageSpan != null) {
                    listener?.onCommentClick(
                        centerImageSpan.mode,
                        centerImageSpan.tag
                    )
                    // Returning true consumes the tap even when listener is null, so
                    // LinkMovementMethod never handles it.
                    return true
                }

                val nicknameSpan = findSpanAt(buffer, off, NicknameSpan::class.java)
                if (nicknameSpan != null) {
                    listener?.onCommentDetailClick(
                        nicknameSpan.styleId,
                        nicknameSpan.tag,
                        nicknameSpan.userId,
                        nicknameSpan.nickname
                    )
                    return true
                }

                val routerSpan = findSpanAt(buffer, off, RouterSpan::class.java)
                if (routerSpan != null) {
                    listener?.onCommentActionClickWithText(
                        true,
                        routerSpan.styleId,
                        routerSpan.tag,
                        routerSpan.type,
                        routerSpan.path,
                        routerSpan.url
                    )
                    return true
                }

                findSpanAt(buffer, off, RoomActionSpan::class.java)?.run {
                    listener?.onCommentActionClick(
                        true,
                        this.styleId,
                        this.tag,
                        this.actionType
                    )
                    return true
                }

                // Nothing lies under the finger, so a tap anywhere on the comment falls back to
                // the first RouterSpan in the whole text, reported with false.
                val startRouterSpan = findSpan(buffer, RouterSpan::class.java, true);
                if (startRouterSpan != null) {
                    listener?.onCommentActionClickWithText(
                        false,
                        startRouterSpan.styleId,
                        startRouterSpan.tag,
                        startRouterSpan.type,
                        startRouterSpan.path,
                        startRouterSpan.url
                    )
                    return true
                }

                val startRoomActionSpan = findSpan(buffer, RoomActionSpan::class.java, true);
                if (startRoomActionSpan != null) {
                    startRoomActionSpan.run {
                        listener?.onCommentActionClick(
                            false,
                            this.styleId,
                            this.tag,
                            this.actionType
                        )
                        return true
                    }
                }
            }
        }

        return super.onTouchEvent(widget, buffer, event)
    }

    /**
     * Returns the first span of spanClass found at offset at, or null when getSpans gives none.
     */
    private fun <T : CharacterStyle> findSpanAt(
        spannable: Spannable,
        at: Int,
        spanClass: Class<T>
    ): T? {
        val spans = spannable.getSpans(at, at, spanClass)
        return if (!spans.isNullOrEmpty()) {
            spans[0]
        } else {
            null
        }
    }

    private fun <T : CharacterStyle> findSpan(
        spannable: Spannable,
        spanClass: Class<T>,
        onlyForFirstFound: Boolean
    ): T? {
        val spans = spannable.getSpans(0, spannable.length, spanClass)
        return if (!spans.isNullOrEmpty()) {
            // With onlyForFirstFound false, only a span whose class is exactly spanClass is kept,
            // so subclasses are skipped. Every call here passes true.
            if (onlyForFirstFound) {
                spans[0]
            } else {
                spans.find {
                    it.javaClass == spanClass
                }
            }
        } else {
            null
        }
    }
}
