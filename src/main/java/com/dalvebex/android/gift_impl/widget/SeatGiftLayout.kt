/*
 * Holds gift effect views and places each one by the GiftSeat stored in its tag, scaled by a
 * shared cell size. setCellSize must give positive sizes before measuring, or every seated child
 * gets zero size. createEffectUnit picks a webp or svga view by the gift's effect code, adds it,
 * tags it with its seat and plays it. removeEffectView later finds that view by its params and
 * removes it on a posted task.
 */
package com.dalvebex.android.gift_impl.widget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.annotation.LayoutRes
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.queue.GiftEffectParams
import com.dalvebex.android.gift_impl.queue.SeatGiftQueue
import com.dalvebex.android.gift_impl.util.GiftSeat
import kotlin.math.ceil
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

@Suppress("unused")
class SeatGiftLayout(
    context: Context,
    attrs: AttributeSet?,
    defStyle: Int
) : ViewGroup(context, attrs, defStyle) {
    /**
     * Pixel size of one cell. Both stay 0 until setCellSize gives positive values, and onMeasure
     * then clamps every seated child to 0x0.
     */
    private var cellHeight = 0
    private var cellWidth = 0

    constructor(context: Context) : this(context, null, 0)

    /**
     * A non-positive height or width leaves the previous value in place.
     */
    fun setCellSize(orderIndex: Int, height: Int, width: Int) {
        if (height > 0) {
            cellHeight = height
        }
        if (width > 0) {
            cellWidth = width
        }
    }

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        val count = childCount
        if (count > 0) {
            var child: View?
            var seat: GiftSeat
            for (index in 0 until count) {
                child = getChildAt(index)
                // Only children tagged with a GiftSeat are placed; other children get no layout
                // call here.
                if (child?.tag !is GiftSeat) {
                    continue
                }
                seat = child.tag as GiftSeat
                // Seat coordinates are in cell units: seat.x 1.5 with cellWidth 200 gives left =
                // floor(300.0) = 300.
                val left = floor(seat.x * cellWidth).toInt()
                val right: Int = left + child.measuredWidth
                val top: Int = floor(seat.y * cellHeight).toInt()
                val bottom: Int = top + child.measuredHeight
                child.layout(left, top, right, bottom)
            }
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
        val count = childCount
        if (count > 0) {
            var child: View?
            var expectWidth: Int
            var expectHeight: Int
            var seat: GiftSeat
            for (index in 0 until count) {
                child = getChildAt(index)
                if (child?.tag !is GiftSeat) {
                    continue
                }
                seat = child.tag as GiftSeat
                // Rounded up, then clamped to 0..cellWidth: width 0.4 with cellWidth 250 gives
                // 100, width 1.2 gives 300 and is cut to 250, and a negative width gives 0.
                expectWidth = ceil(seat.width * cellWidth).toInt()
                expectWidth = min(max(expectWidth, 0), cellWidth)
                expectHeight = ceil(seat.height * cellHeight).toInt()
                expectHeight = min(max(expectHeight, 0), cellHeight)
                child.measure(
                    MeasureSpec.makeMeasureSpec(expectWidth, MeasureSpec.EXACTLY),
                    MeasureSpec.makeMeasureSpec(expectHeight, MeasureSpec.EXACTLY)
                )
            }
        }
    }

    /**
     * Only effect 14 (webp) and 15 (svga, fit-center) create a view; any other value adds nothing
     * and returns null.
     */
    fun createEffectUnit(queue: SeatGiftQueue, params: GiftEffectParams, seat: GiftSeat): EffectUnit? {
        var result: EffectUnit? = null
        var view: View? = null
        when (params.gift.effect) {
            14 -> {
                val webpWidget = inflateChild(R.layout.layout_gift_webp_widget) as WebpWidget
                result = webpWidget
                view = webpWidget
            }
            15 -> {
                val svgaWidget = inflateChild(R.layout.layout_gift_svga_widget) as SvgaWidget
                result = svgaWidget
                view = svgaWidget
                svgaWidget.setScaleType(ImageView.ScaleType.FIT_CENTER)
            }
        }
        if (result != null && view != null) {
            // The seat tag is what onMeasure and onLayout look for, so without it the view would
            // get no size or position.
            view.tag = seat
            result.play(null, params)
        }
        return result
    }

    private fun inflateChild(@LayoutRes resource: Int): View {
        // The MATCH_PARENT params are not read by onMeasure, which gives each seated child exact
        // sizes from its seat.
        val view: View = inflate(context, resource, null)
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        return view
    }

    /**
     * Removes only the first child whose giftEffectParams equals params, using equals; children of
     * other types never match.
     */
    fun removeEffectView(effect: Int, params: GiftEffectParams) {
        val count = childCount
        if (count <= 0) {
            return
        }
        for (index in 0 until count) {
            val view = getChildAt(index)
            val match = when (view) {
                is WebpWidget -> view.giftEffectParams == params
                is SvgaWidget -> view.giftEffectParams == params
                else -> false
            }
            if (view != null && match) {
                // The removal is posted, so childCount and the child list change only after this
                // method returns.
                post { removeView(view) }
                break
            }
        }
    }
}
