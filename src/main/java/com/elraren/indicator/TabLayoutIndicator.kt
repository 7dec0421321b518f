/*
 * Draws a tab indicator under a ViewPager, splitting the view's width into equal slots, one per
 * adapter page. Assigning mViewPager records the page count and registers a listener that stores
 * the scroll position and offset and then redraws. onLayout must run before drawing, because it
 * sets the slot width, centring offset, stroke width and optional bitmap that onDraw reads. The
 * indicator is either a round-capped line or a bitmap made from a drawable attribute. With
 * animation on, it stretches toward the next tab during the first half of a swipe and shrinks from
 * the left during the second half.
 */
package com.elraren.indicator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Rect
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * ViewPager 的指示器
 *
 * PS：每个tab的宽度按 ViewPager 的页数均分
 */
class TabLayoutIndicator @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {

    /**
     * Slot width from onLayout, using integer division; for example a width of 1080 with 4 pages
     * gives 270.
     */
    private var tabWidth = 0

    var mViewPager: ViewPager? = null
        set(value) {
            field = value
            if (value == null) return
            val adapter = field!!.adapter
            // The count is read only once, here; a null adapter falls back to a single slot.
            tabCount = adapter?.count ?: 1
            //viewPager滑动监听器
            field!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(
                    position: Int, positionOffset: Float, positionOffsetPixels: Int
                ) {
                    // position is the page on the left of the current scroll, and positionOffset
                    // runs from 0 toward 1 as the next page slides in.
                    this@TabLayoutIndicator.position = position
                    this@TabLayoutIndicator.positionOffset = positionOffset
                    invalidate()
                }

                override fun onPageSelected(position: Int) {}
                override fun onPageScrollStateChanged(state: Int) {}
            })
        }

    //居中位置
    private var centerOffset = 0f

    //是否需要指示器做动画
    private var canAnim = false

    /**
     * When nonzero, scales the measured title width directly in place of the density conversion in
     * getTitleWidth.
     */
    private var indicatorScale = 0F

    private var position = 0
    private var positionOffset = 0f

    //指示器的宽度
    private var indicatorWidth = 0f

    //指示器的颜色
    private var indicatorColor = 0xFF9F6DEF.toInt()

    //指示器的Drawable
    private var indicatorDrawable: Drawable? = null

    //指示器的Bitmap
    private var indicatorBitmap: Bitmap? = null
    private var bitmapPaint: Paint? = null
    private val paint = Paint()
    private var tabCount = 1

    private var matchTitleWidth = false
    /**
     * Built lazily on the first onDraw when matchTitleWidth is set, and never rebuilt after that.
     */
    private var tabWidths: MutableList<Float>? = null

    init {
        if (attrs != null) {
            //初始化属性
            val ta = getContext().obtainStyledAttributes(attrs, R.styleable.TabLayoutIndicator)
            // getDimension returns pixels, so the fallback of 20 is raw pixels.
            indicatorWidth =
                ta.getDimension(R.styleable.TabLayoutIndicator_indicator_width, 20f)
            indicatorColor = ta.getColor(R.styleable.TabLayoutIndicator_indicator_color, 0xFF9F6DEF.toInt())
            indicatorDrawable =
                ta.getDrawable(R.styleable.TabLayoutIndicator_indicator_drawable)
            canAnim = ta.getBoolean(R.styleable.TabLayoutIndicator_indicator_can_anim, false)
            matchTitleWidth =
                ta.getBoolean(R.styleable.TabLayoutIndicator_indicator_match_title_width, false)
            indicatorScale =
                ta.getFloat(R.styleable.TabLayoutIndicator_indicator_scale, 0F)
            ta.recycle()
        }
        paint.isAntiAlias = true
        // Stroke style with round caps, so the line drawn in onDraw extends half the stroke width
        // past each end.
        paint.style = Paint.Style.STROKE
        paint.strokeCap = Paint.Cap.ROUND
        paint.color = indicatorColor
    }

    /**
     * Measures the page title with the line paint's text bounds; a missing title or an
     * out-of-range position gives 0 before scaling.
     */
    private fun getTitleWidth(position: Int): Float {
        val count = mViewPager?.adapter?.count ?: 0
        val width = if (position < count) {
            mViewPager?.adapter?.getPageTitle(position)
                ?.run {
                    val s = mViewPager?.adapter?.getPageTitle(position).toString()
                    val rect = Rect()
                    paint.getTextBounds(s, 0, s.length, rect)
                    rect.width().toFloat()
                } ?: 0f
        } else {
            0f
        }
        // Example: a title 40 px wide gives 60 at scale 1.5, or 120.5 at scale 0 and density 3.
        return if (indicatorScale != 0f) indicatorScale * width else dp2px(context, width)
    }

    /**
     * Falls back to indicatorWidth when there is no list or the position is past its end, for
     * example position + 1 on the last page.
     */
    private fun getTabWidth(position: Int): Float {
        return tabWidths?.run {
            if (position < size) this[position] else indicatorWidth
        } ?: indicatorWidth
    }

    private fun dp2px(context: Context, dipValue: Float): Float {
        return (dipValue * context.resources.displayMetrics.density + 0.5f)
    }

    override fun onDraw(canvas: Canvas?) {
        if (matchTitleWidth && tabWidths == null) {
            mViewPager?.adapter?.run {
                val maxLength = count
                tabWidths = MutableList(maxLength) { index -> getTitleWidth(index) }
            }
        }
        if (canAnim) {//指示器随滑动伸缩
            val x2: Float
            var x1: Float
            // First half of the swipe: the left edge stays put and the right edge grows. With
            // tabWidth 270, indicatorWidth 20 and centerOffset 125, position 0 at offset 0.25
            // gives x1 = 125 and x2 = 280.
            if (positionOffset <= 0.5f) {
                if (matchTitleWidth) {
                    x1 =
                        tabWidth * position +
                                tabWidth / 2 -
                                getTabWidth(position) / 2
                    // At offset 0.5 this reaches tabWidth*(position+1) + tabWidth/2 +
                    // w(position+1)/2, which is the right edge of the next title and matches the
                    // second-half branch, so there is no jump.
                    x2 = x1 +
                            getTabWidth(position) +
                            ((tabWidth * 2) -
                                    getTabWidth(position) + getTabWidth(position + 1)) *
                            positionOffset
                } else {
                    x1 = tabWidth * position + centerOffset
                    x2 = x1 + indicatorWidth + tabWidth * 2 * positionOffset
                }
            } else {
                if (matchTitleWidth) {
                    // Second half: the right edge is pinned to the next tab and x1 slides from the
                    // current left edge to the next one as the offset goes from 0.5 to 1.
                    x2 =
                        tabWidth * (position + 1) +
                                tabWidth / 2 +
                                getTabWidth(position + 1) / 2
                    x1 =
                        tabWidth * position +
                                tabWidth / 2 -
                                getTabWidth(position) / 2 +
                                (tabWidth * 2 +
                                        getTabWidth(position) -
                                        getTabWidth(position + 1)) *
                                (positionOffset - 0.5f)
                } else {
                    x2 = tabWidth * (position + 1) + centerOffset + indicatorWidth
                    x1 = centerOffset + tabWidth * position + tabWidth * 2 * (positionOffset - 0.5f)
                }
            }
            if (indicatorBitmap != null) {//显示有Drawable的指示器
                // The bitmap is regenerated every frame at the current span width. The non-null
                // bitmap set in onLayout is what selects this path.
                indicatorBitmap = Util.drawableToBitmap(indicatorDrawable!!, (x2 - x1).toInt(), measuredHeight)
                // The elvis return triggers only when canvas is null.
                canvas?.drawBitmap(indicatorBitmap!!, x1, 0f, bitmapPaint) ?: return
            } else {
                canvas?.drawLine(
                    x1, height / 2f, x2, height / 2f, paint
                ) ?: return
            }
        } else {//不准备用平移动画
            // Slides a fixed-width indicator linearly; at position 1 with offset 0.5 and the
            // numbers above, x0 = 125 + 270 + 135 = 530.
            val x0 = centerOffset + tabWidth * position + tabWidth * positionOffset
            //显示有Drawable的指示器
            if (indicatorBitmap != null) {
                canvas?.drawBitmap(indicatorBitmap!!, x0, 0f, bitmapPaint) ?: return
            } else {
                canvas?.drawLine(
                    x0,
                    height / 2f,
                    x0 + indicatorWidth,
                    height / 2f,
                    paint
                ) ?: return
            }
        }
    }

    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        tabWidth = width / tabCount
        // tabWidth / 2 is integer division, done before the float subtraction.
        centerOffset = tabWidth / 2 - indicatorWidth / 2
        // Setting the stroke to the view height lets the line, drawn at mid-height, fill the full
        // height.
        paint.strokeWidth = height.toFloat()
        // Rebuilt on every layout at indicatorWidth by measuredHeight, which also resets the size
        // changed by animated frames.
        indicatorDrawable?.run {
            indicatorBitmap =
                Util.drawableToBitmap(indicatorDrawable!!, indicatorWidth.toInt(), measuredHeight)
            bitmapPaint = Paint().apply {
                style = Paint.Style.FILL
                isAntiAlias = true
            }
        }
    }
}
