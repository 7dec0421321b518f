/*
 * Draws a rounded rectangle with a triangle centred below it, using the inherited paint and
 * drawTriangle in one drawContent pass.
 */
package com.dalvebex.android.common.widget

import android.graphics.Canvas
import android.graphics.RectF

/**
 * 两种 Drawable （矩形 + 三角形）合二为一
 * [triangleWidth]三角形的宽度
 * [triangleHeight]三角形的高度
 */
class RectWithTriangleDrawable(gravity: Int, private val cornerRadius: Float, size: Int,
                               cacheEnabled: Boolean, private val triangleWidth: Float, private val triangleHeight: Float)
    : TriangleDrawable(gravity, size, cacheEnabled) {

    override fun drawContent(canvas: Canvas, w: Float, h: Float) {
        drawRectWithTriangle(canvas, w, h)
    }

    private fun drawRectWithTriangle(canvas: Canvas, w: Float, h: Float) {
        val rect = RectF(0f, 0f, w, h - triangleHeight)
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint)
        // Centres the triangle: with w=100 and triangleWidth=20, dx is 40, and dy puts its top on
        // the rectangle's bottom edge.
        val dx = (w - triangleWidth) * 0.5f
        val dy = rect.height()
        canvas.translate(dx, dy)
        drawTriangle(canvas, triangleWidth, triangleHeight)
        // Undoes the translation so later drawing is not offset.
        canvas.translate(-dx, -dy)
    }
}
