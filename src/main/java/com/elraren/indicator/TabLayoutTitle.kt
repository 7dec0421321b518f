/*
 * Draws the page titles of a ViewPager as a row of text whose size, color and optional bold follow
 * the pager's scroll, and in one layout mode a sliding indicator under the selected title. The
 * pager setter copies the titles once and installs a page listener. Scrolling updates
 * currentPosition and positionOffset and invalidates, and onDraw reads those fields. A tap handled
 * in onTouchEvent picks a target page, can set touchSwitching and asks the pager to move, and
 * onDraw uses its tap branch until the pager goes idle. Slot widths are measured once, on the
 * first layout that has both a width and titles.
 */
package com.elraren.indicator

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.Drawable
import android.text.TextPaint
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.viewpager.widget.ViewPager

/**
 * Keeps the scroll, tap and paint state in fields shared by the pager listener, onTouchEvent and
 * onDraw. A single TextPaint is restyled for every title, so each draw branch sets color and size
 * before drawing.
 */
class TabLayoutTitle @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : View(context, attrs, defStyleAttr) {


    private var currentPosition = 0

    /**
     * Fraction of the way from currentPosition to the next page, from 0 to 1, snapped to the ends
     * by onPageScrolled.
     */
    private var positionOffset = 0f

    /**
     * Slot width used when animMode is not 0. While it is 0, initSizes treats the sizes as not yet
     * measured.
     */
    private var itemWidth = 0
    /**
     * Slot width for animMode 0. The row has one slot more than there are titles because the
     * selected title spans two slots, so 400 px and 3 titles give 100.
     */
    private var tabWidth = 0
    /**
     * Page shown when the last tap went down. The tap branch of onDraw reads it, together with
     * targetPosition, when animMode is not 0.
     */
    private var lastPosition = 0
    private var targetPosition = 0

    /**
     * Set when a tap chose a page other than the current one, and cleared when the pager goes
     * idle.
     */
    private var touchSwitching = false
    var changeResourceListener: OnChangeResourceListener? = null

    private var bitmapPaint: Paint? = null
    private var indicatorBitmap: Bitmap? = null

    private var normalColor = 0xFF9F6DEF.toInt()
    private var selectColor = 0xFF9F6DEF.toInt()

    private val textPaint = TextPaint(Paint.ANTI_ALIAS_FLAG)

    /**
     * Falls back to 1 when the pager has no adapter.
     */
    private var pageCount = 1
    private var normalTextSize = 14
    private var selectTextSize = 20
    private val titles = mutableListOf<String>()


    private var indicatorHeight = 2f
    private var indicatorColor = 0xFF9F6DEF.toInt()
    private val indicatorPaint = Paint()
    private var isBold = false

    /**
     * When true, bold follows selection for each title; otherwise every title keeps the isBold
     * value set in init.
     */
    private var onlySelectBold = false

    /**
     * With 0, the selected title gets a double-width slot and an indicator is drawn. Any other
     * value uses equal slots and draws no indicator.
     */
    private var animMode = 0

    private var indicatorWidth = 0f

    private var indicatorDrawable: Drawable? = null

    /**
     * Left edge of the indicator for page 0 at rest, which puts its centre at tabWidth, the centre
     * of the double slot.
     */
    private var startX = 0f

    /**
     * Pixel gap between the selected and normal text sizes; it is scaled by the offset to
     * interpolate between them.
     */
    private var textSizeDiff = 0

    /**
     * Attributes are read only when attrs is given; otherwise the field defaults stay. With
     * attributes an unset select size falls back to 14, and without them the field value 20 is
     * kept.
     */
    init {
        if (attrs != null) {
            val ta = this.context.obtainStyledAttributes(attrs, R.styleable.TabLayoutTitle)
            normalColor = ta.getColor(R.styleable.TabLayoutTitle_title_normal_color, 0xFF9F6DEF.toInt())
            selectColor = ta.getColor(R.styleable.TabLayoutTitle_title_select_color, 0xFF9F6DEF.toInt())
            normalTextSize = ta.getInt(R.styleable.TabLayoutTitle_title_text_normal_size, 14)
            selectTextSize = ta.getInt(R.styleable.TabLayoutTitle_title_text_select_size, 14)
            isBold = ta.getBoolean(R.styleable.TabLayoutTitle_title_is_Bold, false)
            onlySelectBold = ta.getBoolean(R.styleable.TabLayoutTitle_title_only_select_Bold, false)
            animMode = ta.getInt(R.styleable.TabLayoutTitle_title_anim_mode, 1)
            indicatorWidth = ta.getDimension(R.styleable.TabLayoutTitle_title_indicator_width,20f)
            indicatorHeight = ta.getDimension(R.styleable.TabLayoutTitle_title_indicator_height, 2f)
            indicatorColor = ta.getColor(R.styleable.TabLayoutTitle_title_indicator_color, 0xFF9F6DEF.toInt())
            indicatorDrawable = ta.getDrawable(R.styleable.TabLayoutTitle_title_indicator_drawable)
            ta.recycle()
        }
        textPaint.apply {
            isAntiAlias = true
            style = Paint.Style.FILL
            color = normalColor
            textSize = dp2px(normalTextSize)
            isFakeBoldText = isBold
            textAlign = Paint.Align.CENTER
        }
        // From here on the two size fields hold pixels rather than dp. The paint above was already
        // given its converted size directly.
        normalTextSize = dp2px(normalTextSize).toInt()
        selectTextSize = dp2px(selectTextSize).toInt()
        textSizeDiff = selectTextSize - normalTextSize
        indicatorPaint.apply {
            isAntiAlias = true
            style = Paint.Style.STROKE
            strokeCap = Paint.Cap.ROUND
            // The stroke width is the indicator height. onDraw places the line at height minus
            // half of it, so the bottom of the stroke touches the bottom of the view.
            strokeWidth = indicatorHeight
            color = indicatorColor
        }
    }

    /**
     * Expects a pager whose adapter is already set, because the page count and titles are read
     * only here. Titles are appended and a new listener is added on every assignment.
     */
    var mViewPager: ViewPager? = null
        set(value) {
            field = value
            pageCount = mViewPager!!.adapter?.count ?: 1
            for (i in 0 until pageCount) {
                titles.add(mViewPager!!.adapter?.getPageTitle(i).toString())
            }
            mViewPager!!.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {

                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                    currentPosition = position
                    // Snaps offsets near the ends, for example 0.995 to 1 and 0.004 to 0. This
                    // lets the exact comparison against targetPosition in onDraw detect arrival.
                    this@TabLayoutTitle.positionOffset = if (positionOffset.toDouble() > 0.99) 1f else if (positionOffset.toDouble() < 0.01) 0f else positionOffset
                    invalidate()
                }

                override fun onPageSelected(position: Int) {

                }

                // The listener gets 0 when the switch began with a tap on this view and 1
                // otherwise, and the flag is then cleared for the next gesture.
                override fun onPageScrollStateChanged(state: Int) {
                    if (state == ViewPager.SCROLL_STATE_IDLE) {
                        if (touchSwitching) {
                            changeResourceListener?.onChangeResource(0, mViewPager?.currentItem ?: 0)
                        } else {
                            changeResourceListener?.onChangeResource(1, mViewPager?.currentItem ?: 0)
                        }
                        touchSwitching = false
                    }
                }
            })
        }


    /**
     * Picks one of four layouts from touchSwitching and animMode. Both animMode 0 branches draw
     * the same way; the tap branch differs only when animMode is not 0.
     */
    override fun onDraw(canvas: Canvas?) {
        super.onDraw(canvas)

        if (canvas == null) {
            return
        }

        if (touchSwitching) {
            if (animMode == 0) {
                var textX = 0f
                titles.forEachIndexed { index, s ->
                    val textSize: Float
                    when (index) {
                        currentPosition -> {
                            // With tabWidth 100 and currentPosition 1, offset 0 gives 200, the
                            // centre of slots 1 and 2, while offset 1 gives 150, the centre of
                            // slot 1 alone.
                            textX = (tabWidth * 2 - tabWidth * positionOffset) / 2 + tabWidth * currentPosition
                            textPaint.color = if (positionOffset < 0.5) selectColor else normalColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = positionOffset < 0.5
                            }
                            textSize = (selectTextSize - textSizeDiff * positionOffset)
                        }
                        currentPosition + 1 -> {
                            // With tabWidth 100 and currentPosition 1, offset 0 gives 350, the
                            // centre of slot 3, and offset 1 gives 300, the centre of the double
                            // slot 2 to 3.
                            textX = currentPosition * tabWidth + tabWidth * 5 / 2 - (tabWidth / 2 * positionOffset)
                            textPaint.color = if (positionOffset < 0.5) normalColor else selectColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = positionOffset > 0.5
                            }
                            textSize = (normalTextSize + textSizeDiff * positionOffset)
                        }
                        else -> {
                            // tabs after the current one are shifted by one slot
                            val slot = if (index >= currentPosition) index + 1 else index
                            // For example, index 3 with currentPosition 1 uses slot 4, giving 50 +
                            // 400 = 450.
                            textX = tabWidth.toFloat() / 2 + tabWidth * slot
                            textPaint.color = normalColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = false
                            }
                            textSize = normalTextSize.toFloat()
                        }
                    }
                    textPaint.textSize = textSize
                    // The baseline is half the height plus the font's bottom metric, recomputed
                    // per title because the size changes each time.
                    canvas.drawText(s, textX, height / 2 + textPaint.fontMetrics.bottom, textPaint)
                }
                // With tabWidth 100 and indicatorWidth 20, startX is 80. Then currentPosition 1 at
                // offset 0.5 gives 230, a line from 230 to 250 centred at 240, halfway between the
                // centres 200 and 300.
                val fX = currentPosition * tabWidth + startX + tabWidth * positionOffset
                indicatorBitmap?.apply {
                    // A bitmap made from the indicator drawable replaces the stroked line when one
                    // exists.
                    canvas.drawBitmap(this, fX, height - indicatorHeight, bitmapPaint)
                } ?: canvas.drawLine(fX, height - indicatorHeight/2, fX+indicatorWidth, height - indicatorHeight/2, indicatorPaint)
            } else {
                titles.forEachIndexed { index, s ->
                    val textSize: Float
                    when (index) {
                        lastPosition -> {
                            textPaint.color = normalColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = false
                            }
                            // While the pager is still a full page or more from the target, the
                            // tapped-away tab keeps the selected size and the target keeps the
                            // normal size. Only the last page of the jump animates.
                            textSize = if (Math.abs(currentPosition + positionOffset - targetPosition) >= 1) {
                                selectTextSize.toFloat()
                            } else {
                                 if (currentPosition + positionOffset != targetPosition.toFloat()) {
                                    // Moving forward, currentPosition is target minus 1 and the
                                    // offset rises; moving back, currentPosition is the target and
                                    // the offset falls. Example: from 0 to 3 at currentPosition 2,
                                    // offset 0.5, normal 42 and select 60 give 51.
                                    if (targetPosition > lastPosition) (selectTextSize - textSizeDiff * positionOffset) else (normalTextSize + textSizeDiff * positionOffset)
                                } else {
                                    normalTextSize.toFloat()
                                }
                            }
                        }
                        targetPosition -> {
                            textPaint.color = selectColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = true
                            }
                            textSize = if (Math.abs(currentPosition + positionOffset - targetPosition) >= 1) {
                                normalTextSize.toFloat()
                            } else {
                                if (currentPosition + positionOffset != targetPosition.toFloat()) {
                                    // Mirrors the tapped-away tab, so the two sizes always add up
                                    // to normal plus select during the last page.
                                    if (targetPosition > lastPosition) (normalTextSize + textSizeDiff * positionOffset) else (selectTextSize - textSizeDiff * positionOffset)
                                } else {
                                    selectTextSize.toFloat()
                                }
                            }
                        }
                        else -> {
                            textPaint.color = normalColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = false
                            }
                            textSize = normalTextSize.toFloat()
                        }
                    }
                    textPaint.textSize = textSize
                    // Equal slots: title i is centred at i * itemWidth + itemWidth / 2, so 133 px
                    // slots put title 1 at 199.5.
                    canvas.drawText(s, index * itemWidth + itemWidth.toFloat() / 2, height / 2 + textPaint.fontMetrics.bottom, textPaint)
                }
            }
        } else {
            if (animMode == 0) {
                var textX = 0f
                titles.forEachIndexed { index, s ->
                    val textSize: Float
                    when (index) {
                        currentPosition -> {
                            textX = (tabWidth * 2 - tabWidth * positionOffset) / 2 + tabWidth * currentPosition
                            textPaint.color = if (positionOffset < 0.5) selectColor else normalColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = positionOffset < 0.5
                            }
                            textSize = (selectTextSize - textSizeDiff * positionOffset)
                        }
                        currentPosition + 1 -> {
                            textX = currentPosition * tabWidth + tabWidth * 5 / 2 - (tabWidth / 2 * positionOffset)
                            textPaint.color = if (positionOffset < 0.5) normalColor else selectColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = positionOffset > 0.5
                            }
                            textSize = (normalTextSize + textSizeDiff * positionOffset)
                        }
                        else -> {
                            // tabs after the current one are shifted by one slot
                            val slot = if (index >= currentPosition) index + 1 else index
                            textX = tabWidth.toFloat() / 2 + tabWidth * slot
                            textPaint.color = normalColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = false
                            }
                            textSize = normalTextSize.toFloat()
                        }
                    }
                    textPaint.textSize = textSize
                    canvas.drawText(s, textX, height / 2 + textPaint.fontMetrics.bottom, textPaint)
                }
                val fX = currentPosition * tabWidth + startX + tabWidth * positionOffset
                indicatorBitmap?.apply {
                    canvas.drawBitmap(this, fX, height - indicatorHeight, bitmapPaint)
                } ?:  canvas.drawLine(fX, height - indicatorHeight/2,
                    fX+indicatorWidth, height - indicatorHeight/2, indicatorPaint)
            } else {
                titles.forEachIndexed { index, s ->
                    val textSize: Float
                    when (index) {
                        currentPosition -> {
                            // Without a tap, color and bold flip at the halfway point while the
                            // size moves linearly with the offset.
                            textPaint.color = if (positionOffset < 0.5) selectColor else normalColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = positionOffset < 0.5
                            }
                            textSize = (selectTextSize - textSizeDiff * positionOffset)
                        }
                        currentPosition + 1 -> {
                            textPaint.color = if (positionOffset < 0.5) normalColor else selectColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = positionOffset > 0.5
                            }
                            textSize = (normalTextSize + textSizeDiff * positionOffset)
                        }
                        else -> {
                            textPaint.color = normalColor
                            if (onlySelectBold) {
                                textPaint.isFakeBoldText = false
                            }
                            textSize = normalTextSize.toFloat()
                        }
                    }
                    textPaint.textSize = textSize
                    canvas.drawText(s, index * itemWidth + itemWidth.toFloat() / 2, height / 2 + textPaint.fontMetrics.bottom, textPaint)
                }
            }
        }
    }

    //初始化区域尺寸
    private fun initSizes() {
        // Runs until itemWidth becomes non-zero. No titles, or a width smaller than the title
        // count, leaves it at 0 so the next layout tries again. After that, later size changes are
        // not picked up.
        if (itemWidth == 0) {
            if (titles.isNotEmpty()) {
                itemWidth = width / titles.size
                tabWidth = width / (titles.size + 1)
                // Centres the indicator under the double slot of page 0, whose centre is at
                // tabWidth.
                startX = tabWidth.toFloat() - indicatorWidth/2
                indicatorDrawable?.apply {
                    // The bitmap is sized to indicatorWidth by indicatorHeight, and its presence
                    // decides between bitmap and line in onDraw.
                    indicatorBitmap = Util.drawableToBitmap(this,indicatorWidth.toInt(),indicatorHeight.toInt())
                    bitmapPaint = Paint().apply {
                        style = Paint.Style.FILL
                        isAntiAlias = true
                    }
                }
            }
        }
    }

    /**
     * Sizes are taken after layout because width is not known before it.
     */
    @SuppressLint("DrawAllocation")
    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        initSizes()
    }

    /**
     * Only ACTION_DOWN acts: it records the current page, maps the touch x to a page and asks the
     * pager to go there.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onTouchEvent(event: MotionEvent): Boolean {
        if (event.action == MotionEvent.ACTION_DOWN) {
            lastPosition = mViewPager?.currentItem ?: 0
            targetPosition =  if (animMode == 0) {
                // With tabWidth 100 and lastPosition 0, the double slot covers x from 0 to 200. x
                // 350 is past it, giving slot 3 and so page 2. With lastPosition 2, x 150 is
                // before 200 and gives page 1. A tap inside the double slot keeps the page.
                when {
                    (lastPosition + 2) * tabWidth < event.x -> {
                        (event.x / tabWidth).toInt() - 1
                    }
                    lastPosition * tabWidth > event.x -> {
                        (event.x / tabWidth).toInt()
                    }
                    else -> {
                        lastPosition
                    }
                }
            } else {
                (event.x / itemWidth).toInt()
            }
            // Only a different page turns on the tap branch. The pager is still asked to move when
            // the page is the same.
            if (targetPosition != lastPosition) {
                touchSwitching = true
            }
            mViewPager?.setCurrentItem(targetPosition)
        }
        // Returns true for every event, so the rest of the gesture keeps coming to this view.
        return true
    }


    //dp2px
    private fun dp2px(dp:Int): Float {
        val scale = context.resources.displayMetrics.density
        // Adds 0.5 so that callers truncating with toInt round to the nearest pixel: at density
        // 2.625, 14 gives 37.25 and then 37.
        return dp * scale + 0.5f
    }

    companion object
}
