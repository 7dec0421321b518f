package com.dalvebex.android.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import com.dalvebex.android.common.R

/**
 *  流式布局
 */
open class CustomFlowLayout : ViewGroup {
    /**
     * 子节点水平间距
     */
    private var horizontalSpacing = 0
    /**
     * 子节点垂直间距
     */
    private var verticalSpacing = 0
    /**
     * 布局方向
     */
    private var orientation = 0
    /**
     * 布局调试参数
     */
    private var debugDraw = false

    constructor(context: Context) : super(context) {
        readAttributes(context, null)
    }

    constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
        readAttributes(context, attributeSet)
    }

    constructor(context: Context, attributeSet: AttributeSet, defStyleAttr: Int) : super(
        context,
        attributeSet,
        defStyleAttr
    ) {
        readAttributes(context, attributeSet)
    }

    /**
     * A per-child value of 0 overrides the layout default, because only UNSET means "not given".
     * In vertical mode this is still the gap along x, and onMeasure swaps it into the cross axis.
     */
    protected fun getChildHorizontalSpacing(lp: LayoutParams): Int {
        return if (lp.hasHorizontalSpacing()) {
            lp.horizontalSpacing
        } else horizontalSpacing
    }

    protected fun getChildVerticalSpacing(lp: LayoutParams): Int {
        return if (lp.hasVerticalSpacing()) {
            lp.verticalSpacing
        } else verticalSpacing
    }

    /**
     * Returns whether the given layout parameters are this layout's own type.
     *
     * @param p The layout parameters to check.
     * @return true if the layout parameters are what this layout expects, false otherwise.
     */
    override fun checkLayoutParams(p: ViewGroup.LayoutParams): Boolean {
        // Returning false makes addView convert the params through generateLayoutParams(p). That
        // keeps the cast in onLayout and onMeasure from failing.
        return p is LayoutParams
    }

    /**
     * Draw one of the children of this view.
     *
     *
     * This method is responsible for getting the canvas in the right state. This is
     * responsible for translating the canvas so that the child's drawing instructions
     * can be executed in the child's coordinate system. Subclasses can override this
     * method to, for example, get the canvas into the correct state to perform
     * animations for the child.
     *
     * @param canvas    The canvas on which to draw the child
     * @param child     Who to draw
     * @param drawingTime The time at which draw is occurring
     * @return True if an invalidate() was issued
     */
    override fun drawChild(canvas: Canvas, child: View, drawingTime: Long): Boolean {
        val result = super.drawChild(canvas, child, drawingTime)
        // Drawn after the child so the debug lines sit on top of its content.
        drawDebugLines(canvas, child)
        return result
    }

    /**
     * Called from layout when this view should
     * assign a size and position to each of its children.
     *
     *
     * Derived classes with children should override
     * this method and call layout on each of
     * their children.
     *
     * @param changed This is a new size or position for this view
     * @param l       Left position, relative to parent
     * @param t       Top position, relative to parent
     * @param r       Right position, relative to parent
     * @param b       Bottom position, relative to parent
     */
    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        // Uses only the positions stored by onMeasure, which already include padding. Each child
        // keeps whatever posX/posY its last measure pass wrote.
        val count = childCount
        for (i in 0 until count) {
            val child = getChildAt(i)
            val lp = child.layoutParams as LayoutParams
            child.layout(
                lp.posX,
                lp.posY,
                lp.posX + child.measuredWidth,
                lp.posY + child.measuredHeight
            )
        }
    }

    /**
     *
     * @param widthMeasureSpec  Horizontal space requirements as imposed by the parent.
     * The child should never assume that it will be given this
     * measure spec.
     * @param heightMeasureSpec Vertical space requirements as imposed by the parent.
     * The child should never assume that it will be given this
     * measure spec.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // onMeasure works on a main axis (the flow direction) and a cross axis (the line stacking
        // direction). Here "width" means main and "height" means cross, so vertical mode swaps
        // them below.
        var maxWidth = MeasureSpec.getSize(widthMeasureSpec) - paddingRight - paddingLeft
        var maxHeight = MeasureSpec.getSize(heightMeasureSpec) - paddingTop - paddingBottom
        var widthMode = MeasureSpec.getMode(widthMeasureSpec)
        val heightMode = MeasureSpec.getMode(heightMeasureSpec)
        // Any orientation value other than HORIZONTAL (0) is treated as vertical.
        if (orientation != HORIZONTAL) {
            // Switch maxWidth & maxHeight if layout direction is vertical.
            maxWidth = maxHeight
            widthMode = heightMode
        }
        val count = childCount
        var maxFlowWidth = 0
        var contentHeight = 0
        var x = 0
        var flowLineHeight = 0
        var flowLineCrossSize = 0
        var y = 0
        for (i in 0 until count) {
            val child = getChildAt(i)
            if (child.visibility == View.GONE) continue
            val lp = child.layoutParams as LayoutParams
            // Measure child.
            child.measure(
                ViewGroup.getChildMeasureSpec(widthMeasureSpec, paddingLeft + paddingRight, lp.width),
                ViewGroup.getChildMeasureSpec(heightMeasureSpec, paddingTop + paddingBottom, lp.height)
            )
            var mainSpacing = getChildHorizontalSpacing(lp)
            var crossSpacing = getChildVerticalSpacing(lp)
            val childWidth = child.measuredWidth
            val childHeight = child.measuredHeight
            val mainSize: Int
            val crossSize: Int
            if (orientation == HORIZONTAL) {
                mainSize = childWidth
                crossSize = childHeight
            } else {
                // Switch child sizes & mainSpacing & crossSpacing if layout direction is vertical.
                mainSize = childHeight
                crossSize = childWidth
                val temp = crossSpacing
                crossSpacing = mainSpacing
                mainSpacing = temp
            }
            // Determines whether it is needed to switch flowLine for current child view.
            var childEnd = x + mainSize
            x = childEnd + mainSpacing
            // An UNSPECIFIED main axis never wraps unless a child sets isNewLine. A child wider
            // than maxWidth still goes alone on a new line and overflows. On the first child y
            // only grows by 0, so no empty line is added.
            if (lp.isNewLine || widthMode != MeasureSpec.UNSPECIFIED && childEnd > maxWidth) {
                // Line break occurs.
                y += flowLineHeight
                flowLineHeight = crossSize + crossSpacing
                x = mainSize + mainSpacing
                flowLineCrossSize = crossSize
                childEnd = mainSize
            }
            // Updates flow line's size.
            flowLineHeight = Math.max(flowLineHeight, crossSize + crossSpacing)
            flowLineCrossSize = Math.max(flowLineCrossSize, crossSize)
            // According to orientation to get childView's position.
            if (orientation == HORIZONTAL) {
                // Sets child's position.
                lp.setPosition(paddingLeft + childEnd - mainSize, paddingTop + y)
            } else {
                // Sets child's position.
                lp.setPosition(paddingLeft + y, paddingTop + childEnd - mainSize)
            }
            // Updated per child, so the widest line counts without its trailing spacing.
            maxFlowWidth = Math.max(maxFlowWidth, childEnd)
            contentHeight = y + flowLineCrossSize
        }
        // Measure final size with padding.
        val width: Int
        val height: Int
        if (orientation == HORIZONTAL) {
            width = maxFlowWidth + (paddingLeft + paddingRight)
            height = contentHeight + (paddingBottom + paddingTop)
        } else {
            // In vertical mode maxFlowWidth runs along y, so it gets top and bottom padding. The
            // values are swapped back when the dimension is set.
            width = maxFlowWidth + (paddingBottom + paddingTop)
            height = contentHeight + (paddingLeft + paddingRight)
        }
        if (orientation == HORIZONTAL) {
            setMeasuredDimension(
                View.resolveSize(width, widthMeasureSpec),
                View.resolveSize(height, heightMeasureSpec)
            )
        } else {
            setMeasuredDimension(
                View.resolveSize(height, widthMeasureSpec),
                View.resolveSize(width, heightMeasureSpec)
            )
        }
    }


    /**
     * Returns a set of default layout parameters. These parameters are requested
     * when the View passed to addView(View) has no layout parameters
     * already set. If null is returned, an exception is thrown from addView.
     *
     * @return a set of default layout parameters or null
     */
    override fun generateDefaultLayoutParams(): LayoutParams {
        return LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    override fun generateLayoutParams(attributeSet: AttributeSet): LayoutParams {
        // Generates layout parameters from the given attributes.
        return LayoutParams(context, attributeSet)
    }


    /**
     * With a null attribute set (the code-only constructor) this leaves spacing 0, HORIZONTAL and
     * no debug drawing.
     */
    fun readAttributes(
        context: Context,
        attributeSet: AttributeSet?
    ) {
        val a = context.obtainStyledAttributes(
            attributeSet, R.styleable.CustomFlowLayout
        )
        try {
            horizontalSpacing = a.getDimensionPixelSize(
                R.styleable.CustomFlowLayout_horizontalSpacing, 0
            )
            verticalSpacing = a.getDimensionPixelSize(
                R.styleable.CustomFlowLayout_verticalSpacing, 0
            )
            orientation = a.getInteger(
                R.styleable.CustomFlowLayout_orientation, HORIZONTAL
            )
            debugDraw = a.getBoolean(R.styleable.CustomFlowLayout_debugDraw, false)
        } finally {
            // Recycled in finally so the TypedArray is returned even if reading throws.
            a.recycle()
        }
    }

    /**
     * {@inheritDoc}
     */
    override fun generateLayoutParams(p: ViewGroup.LayoutParams): LayoutParams {
        // Only width and height are copied. Per-child spacing stays UNSET and isNewLine false,
        // even when the source is this class's own LayoutParams.
        return LayoutParams(p)
    }

    class LayoutParams : ViewGroup.LayoutParams {
        /**
         * 子节点在流布局中的横向定位
         */
        var posX = 0
            private set
        var posY = 0
            private set
        /**
         * 水平间距
         */
        var horizontalSpacing = UNSET
            private set
        /**
         * 竖直间距
         */
        var verticalSpacing = UNSET
            private set
        /**
         * 是否是新的一行
         */
        var isNewLine = false
            private set

        constructor(context: Context, attributeSet: AttributeSet) : super(context, attributeSet) {
            readAttributes(context, attributeSet)
        }

        /**
         * Params built in code have no per-child spacing and never force a new line.
         */
        constructor(width: Int, height: Int) : super(width, height)
        constructor(source: ViewGroup.LayoutParams) : super(source)

        fun hasHorizontalSpacing(): Boolean {
            return horizontalSpacing != UNSET
        }

        fun hasVerticalSpacing(): Boolean {
            return verticalSpacing != UNSET
        }

        /**
         * 设置子节点在流布局中的定位
         */
        fun setPosition(x: Int, y: Int) {
            // Written during onMeasure and read in onLayout. The values are relative to this
            // layout and already include its padding.
            posX = x
            posY = y
        }

        private fun readAttributes(
            context: Context,
            attributeSet: AttributeSet?
        ) {
            val a = context.obtainStyledAttributes(
                attributeSet, R.styleable.FlowLayout_LayoutParams
            )
            try {
                // Reads layout_horizontalSpacing from xml file.
                horizontalSpacing = a.getDimensionPixelSize(
                    R.styleable.FlowLayout_LayoutParams_layout_horizontalSpacing, UNSET
                )
                // Reads layout_verticalSpacing from xml file.
                verticalSpacing = a.getDimensionPixelSize(
                    R.styleable.FlowLayout_LayoutParams_layout_verticalSpacing, UNSET
                )
                // Read layout_newLine from xml file.
                isNewLine = a.getBoolean(
                    R.styleable.FlowLayout_LayoutParams_layout_newLine,
                    false
                )
            } finally {
                a.recycle()
            }
        }

        companion object {
            @JvmField
            var UNSET = -1
        }
    }

    companion object {
        /**
         * 布局定义水平排列
         */
        const val HORIZONTAL = 0
    }

    // ================== 调试部分 ==============================
    private fun drawDebugLines(canvas: Canvas, child: View) {
        // New Paint objects are allocated for every child on every draw, but only while debugDraw
        // is on.
        if (!debugDraw) return
        val horizontalSpacingPaint = createPaint(Color.YELLOW)
        val verticalSpacingPaint = createPaint(Color.GREEN)
        val newLinePaint = createPaint(Color.RED)
        val lp = child.layoutParams as LayoutParams
        // Yellow marks a positive per-child spacing and green a positive layout default. Lines
        // always start at the child's right and bottom edges, whatever the orientation.
        if (lp.horizontalSpacing > 0) {
            // Predefined horizontal spacing draws yellow line.
            val x = child.right.toFloat()
            val y = child.top.toFloat() + child.height / 2.0f
            canvas.drawLine(x, y, x + lp.horizontalSpacing, y, horizontalSpacingPaint)
            // Arrow
            canvas.drawLine(
                x + lp.horizontalSpacing - 4,
                y - 4,
                x + lp.horizontalSpacing,
                y,
                horizontalSpacingPaint
            )
            canvas.drawLine(
                x + lp.horizontalSpacing - 4,
                y + 4,
                x + lp.horizontalSpacing,
                y,
                horizontalSpacingPaint
            )
        } else if (horizontalSpacing > 0) {
            // Default horizontal spacing draws green line.
            val x = child.right.toFloat()
            val y = child.top.toFloat() + child.height / 2.0f
            canvas.drawLine(x, y, x + horizontalSpacing, y, verticalSpacingPaint)
            // Arrow
            canvas.drawLine(
                x + horizontalSpacing - 4,
                y - 4,
                x + horizontalSpacing,
                y,
                verticalSpacingPaint
            )
            canvas.drawLine(
                x + horizontalSpacing - 4,
                y + 4,
                x + horizontalSpacing,
                y,
                verticalSpacingPaint
            )
        }
        if (lp.verticalSpacing > 0) {
            // Predefined vertical spacing draws yellow line.
            val x = child.left.toFloat() + child.width / 2.0f
            val y = child.bottom.toFloat()
            canvas.drawLine(x, y, x, y + lp.verticalSpacing, horizontalSpacingPaint)
            // Arrow
            canvas.drawLine(
                x - 4,
                y + lp.verticalSpacing - 4,
                x,
                y + lp.verticalSpacing,
                horizontalSpacingPaint
            )
            canvas.drawLine(
                x + 4,
                y + lp.verticalSpacing - 4,
                x,
                y + lp.verticalSpacing,
                horizontalSpacingPaint
            )
        } else if (verticalSpacing > 0) {
            // Default vertical spacing draws green line.
            val x = child.left.toFloat() + child.width / 2.0f
            val y = child.bottom.toFloat()
            canvas.drawLine(x, y, x, y + verticalSpacing, verticalSpacingPaint)
            // Arrow
            canvas.drawLine(
                x - 4,
                y + verticalSpacing - 4,
                x,
                y + verticalSpacing,
                verticalSpacingPaint
            )
            canvas.drawLine(
                x + 4,
                y + verticalSpacing - 4,
                x,
                y + verticalSpacing,
                verticalSpacingPaint
            )
        }
        // A short red tick at the child's leading edge marks a forced line break.
        if (lp.isNewLine) {
            // Draw red short line to note new line before child.
            if (orientation == HORIZONTAL) {
                val x = child.left.toFloat()
                val y = child.top.toFloat() + child.height / 2.0f
                canvas.drawLine(x, y - 6, x, y + 6, newLinePaint)
            } else {
                val x = child.left.toFloat() + child.width / 2.0f
                val y = child.top.toFloat()
                canvas.drawLine(x - 6, y, x + 6, y, newLinePaint)
            }
        }
    }

    private fun createPaint(color: Int): Paint {
        val paint = Paint()
        paint.isAntiAlias = true
        paint.color = color
        paint.strokeWidth = 2.0f
        return paint
    }
}
