/*
 * Draws an image inline in text, centred vertically on the font's ascent-to-descent box. A span is
 * built either from a resource drawable at its intrinsic size, or from a URL at a fixed pixel
 * size. In the URL case a transparent ColorDrawable holds the space until the loader delivers a
 * bitmap. getDrawable then swaps the bitmap drawable into ImageSpan's private fields by reflection
 * and invalidates the view given to attachToView, and that view's next draw shows the image.
 */
package com.dalvebex.android.common.widget.span

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.ColorDrawable
import android.graphics.drawable.Drawable
import android.text.style.DynamicDrawableSpan
import android.text.style.ImageSpan
import android.view.View
import androidx.core.content.ContextCompat
import com.dalvebex.android.common.BaseApplication
import com.talreren.base.util.DensityUtils
import com.talreren.lib.image.loader.ZAImageLoader
import com.talreren.lib.image.loader.target.SimpleBitmapTarget
import java.lang.ref.WeakReference
import kotlin.math.abs

class CenterImageSpan private constructor(drawable: Drawable) : ImageSpan(drawable) {
    /**
     * Held weakly so the span does not keep the view alive; while it is null, a finished load
     * causes no redraw.
     */
    private var viewRef: WeakReference<View>? = null
    private var imageUrl: String? = null
    private var width = 0
    private var height = 0
    private var verticalOffset = 0
    var mode = 0
    var tag: Any? = null
    /**
     * Set by the load callback; while null, URL spans keep returning the placeholder.
     */
    private var resolvedDrawable: Drawable? = null
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val drawable = drawable
        canvas.save()
        val fontMetricsInt = paint.fontMetricsInt
        // Moves the origin so the drawable's centre sits midway between the ascent and descent
        // lines. Example: top 0, baseline y 20, ascent -20, descent 5 and drawable height 10 give
        // 0 + (20 - 0 - 20 + 25 * 0.5) - 5 = 7.5, so the image covers 7.5 to 17.5, centred on
        // 12.5.
        canvas.translate(
            x,
            top + (y - top - abs(fontMetricsInt.ascent) + (fontMetricsInt.descent - fontMetricsInt.ascent)
                    * 0.5f) - drawable.bounds.height() * 0.5f
        )
        drawable.draw(canvas)
        canvas.restore()
    }

    override fun getDrawable(): Drawable {
        // Spans built from a resource have no URL and return the drawable passed to the
        // constructor.
        if (imageUrl.isNullOrEmpty()) return super.getDrawable()
        val current = resolvedDrawable
        if (current != null) return current
        // Until a load completes, each call starts a request and returns the placeholder; draw and
        // getSize both call here.
        ZAImageLoader.getLoader()
            .with(BaseApplication.getContext())
            .load(imageUrl)
            .override(width, height)
            .into(object : SimpleBitmapTarget() {
                override fun onResourceReady(resource: Bitmap?) {
                    // The resolvedDrawable check keeps the first finished load when several
                    // requests were started.
                    if (resource != null && !resource.isRecycled && resolvedDrawable == null) {
                        // Only bitmaps larger in either dimension are scaled, and they go to
                        // exactly width by height with no regard to aspect ratio: 200x100 becomes
                        // 40x40 for a 40x40 span. A 20x20 bitmap is kept as it is and is then
                        // stretched by the bounds set below.
                        val backgroundBitmap: Bitmap =
                            if (resource.width > width
                                || resource.height > height
                            ) Bitmap.createScaledBitmap(
                                resource,
                                width,
                                height,
                                true
                            ) else resource
                        val res = BaseApplication.getContext().resources
                        resolvedDrawable = BitmapDrawable(
                            res,
                            backgroundBitmap
                        )
                        resolvedDrawable?.setBounds(
                            0,
                            0,
                            width,
                            height
                        )
                        // If the reflection fails, only the stack trace is printed, and the early
                        // return above still hands out resolvedDrawable.
                        try {
                            //设置ImageSpan的Drawable
                            val drawableField = ImageSpan::class.java.getDeclaredField("mDrawable")
                            drawableField.isAccessible = true
                            drawableField.set(
                                this@CenterImageSpan,
                                resolvedDrawable
                            )

                            //重置DynamicDrawableSpan的drawable变量,强制重新获取
                            val drawableRefField =
                                DynamicDrawableSpan::class.java.getDeclaredField("mDrawableRef")
                            drawableRefField.isAccessible = true
                            drawableRefField[this@CenterImageSpan] = null
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                        // Triggers the redraw in which the loaded image first appears.
                        viewRef?.get()?.invalidate()
                    }
                }
            })
        return super.getDrawable()
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // The width comes from the drawable's bounds and fm is left untouched, so the span never
        // changes the line height.
        return getDrawable().bounds.width()
    }

    fun attachToView(view: View) {
        viewRef = WeakReference(view)
    }

    companion object {
        @JvmStatic
        fun createFromResource(context: Context, resId: Int): CenterImageSpan {
            // When ContextCompat yields null, the resource is decoded as a bitmap instead.
            var drawable = ContextCompat.getDrawable(
                context,
                resId
            )
            if (drawable == null) {
                drawable = BitmapDrawable(
                    context.resources,
                    BitmapFactory.decodeResource(context.resources, resId)
                )
            }
            drawable.setBounds(
                0,
                0,
                drawable.intrinsicWidth,
                drawable.intrinsicHeight
            )
            return CenterImageSpan(drawable)
        }

        @JvmStatic
        fun createFromDp(
            url: String,
            width: Float,
            height: Float,
            verticalOffset: Float
        ): CenterImageSpan {
            val context = BaseApplication.getContext()
            // Converts the dp sizes to pixels with the application context before delegating.
            return create(
                url,
                DensityUtils.dp2px(context, width),
                DensityUtils.dp2px(context, height),
                DensityUtils.dp2px(context, verticalOffset)
            )
        }

        @JvmStatic
        fun create(
            url: String,
            width: Int,
            height: Int,
            verticalOffset: Int
        ): CenterImageSpan {
            // A transparent colour with the target bounds reserves the layout space until the
            // image arrives.
            val drawable = ColorDrawable(0)
            drawable.setBounds(
                0,
                0,
                width,
                height
            )
            val span = CenterImageSpan(drawable)
            span.imageUrl = url
            span.width = width
            span.height = height
            span.verticalOffset = verticalOffset
            return span
        }
    }
}
