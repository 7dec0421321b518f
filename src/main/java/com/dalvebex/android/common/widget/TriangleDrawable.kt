/*
 * A drawable that fills a triangle with one anti-aliased paint, pointed by a Gravity value fixed
 * at construction. draw either paints straight onto the given canvas or, with cacheEnabled,
 * renders once into an ARGB_8888 bitmap the size of the bounds and reuses that bitmap. Both routes
 * go through drawContent, which subclasses can override; by default it calls drawTriangle, which
 * builds the path only while the path is empty. releaseCache recycles the bitmap and resets the
 * path, so the next draw rebuilds both from the current bounds.
 */
package com.dalvebex.android.common.widget

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PixelFormat
import android.graphics.drawable.Drawable
import android.view.Gravity
import com.dalvebex.android.common.utils.ViewUtils

open class TriangleDrawable(
    color: Int,
    val gravity: Int,
    /**是否缓存绘制的涂层, 内容固定的情况下设置为true可以优化绘制性能*/
    val cacheEnabled: Boolean = false
) : Drawable() {

    /**
     * Alpha and color-filter changes land on this paint. With the cache on, they only show in a
     * bitmap rendered afterwards, because the cached bitmap is drawn with a null paint.
     */
    val paint = Paint(Paint.ANTI_ALIAS_FLAG).also {
        it.color = color
    }
    private var cachedBitmap: Bitmap? = null
    private val path = Path()

    /**
     * 释放内存空间
     * 如果开启了缓存的情况下调用
     * */
    fun releaseCache() {
        if (cachedBitmap != null && cachedBitmap?.isRecycled == false) {
            cachedBitmap?.recycle()
        }
        cachedBitmap = null
        path.reset()
    }

    override fun draw(canvas: Canvas) {
        val width = bounds.width()
        val height = bounds.height()
        if (cacheEnabled) {
            if (cachedBitmap == null) {
                // The bitmap is created from the current bounds on the first draw.
                // Bitmap.createBitmap throws if either side is 0, so the bounds must be non-empty
                // by then.
                cachedBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
                drawContent(Canvas(cachedBitmap!!), width.toFloat(), height.toFloat())
            }
            cachedBitmap?.run {
                if (!isRecycled) {
                    // The bitmap is drawn at the canvas origin, not at bounds.left and bounds.top.
                    canvas.drawBitmap(cachedBitmap!!, 0f, 0f, null)
                }
            }
        } else {
            drawContent(canvas, width.toFloat(), height.toFloat())
        }
    }

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    override fun getOpacity(): Int {
        return PixelFormat.TRANSLUCENT
    }

    /**
     * 绘制一个三角形
     *
     * @param width bounds的宽变量 用于计算三角形三个顶点
     * @param height bounds的高变量 用于计算三角形三个顶点
     */
    fun drawTriangle(canvas: Canvas, width: Float, height: Float) {
        // The path keeps its first vertices until releaseCache resets it, so a later bounds change
        // reuses the old triangle.
        if (path.isEmpty) {
            var ax = 0f
            var ay = 0f
            var bx = 0f
            var by = 0f
            var cx = 0f
            var cy = 0f
            // With centered horizontal gravity and BOTTOM, the apex sits at bottom-center and the
            // base runs along the top edge; otherwise the apex is at top-center over the bottom
            // edge. For example, 20x10 bounds with BOTTOM give (10,10), (20,0), (0,0).
            if ((gravity and Gravity.HORIZONTAL_GRAVITY_MASK) == Gravity.CENTER_HORIZONTAL) {
                if (hasGravity(Gravity.BOTTOM)) {
                    ax = width * 0.5f
                    ay = height

                    bx = width
                    by = 0f

                    cx = 0f
                    cy = 0f
                } else {
                    ax = width * 0.5f
                    ay = 0f

                    bx = 0f
                    by = height

                    cx = width
                    cy = height
                }
            } else {
                // With vertically centered gravity, START puts the apex at the left middle with
                // the base on the right edge; otherwise the apex is at the right middle over the
                // left edge.
                if ((gravity and Gravity.VERTICAL_GRAVITY_MASK) == Gravity.CENTER_VERTICAL) {
                    if (hasGravity(Gravity.START)) {
                        ax = 0f
                        ay = height * 0.5f

                        bx = width
                        by = height

                        cx = width
                        cy = 0f
                    } else {
                        ax = width
                        ay = height * 0.5f

                        bx = 0f
                        by = 0f

                        cx = 0f
                        cy = height
                    }
                } else {
                    // Any other gravity gives a right triangle whose right-angle corner depends on
                    // TOP and START: top-left, top-right, bottom-left, or bottom-right when
                    // neither flag matches.
                    if (hasGravity(Gravity.TOP)) {
                        if (hasGravity(Gravity.START)) {
                            ax = 0f
                            ay = 0f

                            bx = 0f
                            by = height

                            cx = width
                            cy = 0f
                        } else {
                            ax = width
                            ay = 0f

                            bx = 0f
                            by = 0f

                            cx = width
                            cy = height
                        }
                    } else {
                        if (hasGravity(Gravity.START)) {
                            ax = 0f
                            ay = height

                            bx = width
                            by = height

                            cx = 0f
                            cy = 0f
                        } else {
                            //默认
                            ax = width
                            ay = height

                            bx = width
                            by = 0f

                            cx = 0f
                            cy = height
                        }
                    }
                }
            }
            path.moveTo(ax, ay)
            path.lineTo(bx, by)
            path.lineTo(cx, cy)
            path.close()
        }
        canvas.drawPath(path, paint)
    }

    open fun drawContent(canvas: Canvas, width: Float, height: Float) {
        drawTriangle(canvas, width, height)
    }

    /**
     * Checks the flag against the constructor's gravity through ViewUtils.hasFlag.
     */
    fun hasGravity(g: Int): Boolean {
        return ViewUtils.hasFlag(gravity, g)
    }
}
