/*
 * Produces blurred snapshots of views. blurView starts a background coroutine and hops to the main
 * thread so captureView can read the view's drawing cache. It then crops the capture, shrinks it
 * to a quarter, forces ARGB_8888, blurs it through blurBitmap and paints a white gradient over the
 * result. The bitmap is handed back on the main thread, and no state is kept between calls.
 */
package com.dalvebex.android.common.utils

import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.renderscript.Allocation
import android.renderscript.Element
import android.renderscript.RenderScript
import android.renderscript.ScriptIntrinsicBlur
import android.view.View

import com.dalvebex.android.common.BaseApplication

import java.io.ByteArrayOutputStream

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

object BitmapBlurUtils {
    /**
     * 使用RenderScript对Bitmap做高斯模糊
     */
    @JvmStatic
    fun blurBitmap(source: Bitmap, scale: Int, ctx: Context): Bitmap {
        // Works on a mutable copy, which is why blurView can later draw on the result with a
        // Canvas. The input allocation still reads from source.
        val bitmap = source.copy(source.config, true)
        val rsBitmap = RenderScript.create(ctx)
        val input = Allocation.createFromBitmap(
                rsBitmap,
                source,
                Allocation.MipmapControl.MIPMAP_NONE,
                Allocation.USAGE_SCRIPT
        )
        val output = Allocation.createTyped(rsBitmap, input.type)
        // U8_4 means four 8-bit channels per pixel, the layout of ARGB_8888, which is why blurView
        // converts other configs first.
        val blur = ScriptIntrinsicBlur.create(rsBitmap, Element.U8_4(rsBitmap))
        // ScriptIntrinsicBlur accepts radii above 0 and up to 25, so scale must fall in that
        // range; blurView passes 6.
        blur.setRadius(scale.toFloat())
        blur.setInput(input)
        blur.forEach(output)
        output.copyTo(bitmap)
        blur.destroy()
        input.destroy()
        output.destroy()
        rsBitmap.destroy()
        return bitmap
    }


    /**
     * 获取控件的绘制缓存Bitmap，失败时返回null
     */
    @JvmStatic
    fun captureView(v: View): Bitmap? {
        // Dropping focus and pressed state keeps focus or touch highlights out of the captured
        // image.
        v.clearFocus()
        v.isPressed = false

        // 能够将该视图的视觉缓存标记为启用或禁用。
        var bitmap: Bitmap? = null
        // Any exception while building or reading the drawing cache is printed, and the method
        // returns null instead of throwing.
        try {
            v.isDrawingCacheEnabled = true
            v.buildDrawingCache()
            bitmap = Bitmap.createBitmap(v.drawingCache)
            v.destroyDrawingCache()
            v.isDrawingCacheEnabled = false
        } catch (e: Exception) {
            e.printStackTrace()
        }

        return bitmap
    }

    /**
     * 截取控件，裁剪、缩小并模糊后加上渐变蒙层，在主线程回调结果
     */
    fun blurView(
        view: View,
        marginStart: Int,
        marginTop: Int,
        callback: (Bitmap) -> Unit
    ) {
        GlobalScope.launch(Dispatchers.Default) {
            // The capture touches the view, so it must run on the main thread; the rest of the
            // work stays on Dispatchers.Default.
            var bitmap = withContext(Dispatchers.Main) {
                captureView(view)
            }
            if (bitmap != null && bitmap.isRecycled.not()) {
                // Keeps everything right of marginStart and below marginTop. Both margins must be
                // non-negative and smaller than the captured width and height.
                bitmap = Bitmap.createBitmap(
                    bitmap,
                    marginStart,
                    marginTop,
                    bitmap.width - marginStart,
                    bitmap.height - marginTop
                )
                if (bitmap != null && bitmap.isRecycled.not()) {
                    // A quarter-size bitmap is cheaper to blur; for example, a 1080x1800 crop
                    // becomes 270x450. Each side must be at least 4 pixels, or its target size is
                    // 0.
                    bitmap = Bitmap.createScaledBitmap(
                        bitmap,
                        bitmap.width / 4,
                        bitmap.height / 4,
                        false
                    )
                    // Re-encodes through lossless PNG and decodes with ARGB_8888 preferred, so
                    // blurBitmap gets the four-channel layout its U8_4 element expects.
                    if (bitmap.config != Bitmap.Config.ARGB_8888) {
                        val outputStream = ByteArrayOutputStream()
                        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream)
                        val imageSource = outputStream.toByteArray()
                        val size = outputStream.size()
                        val options = BitmapFactory.Options()
                        options.inPreferredConfig = Bitmap.Config.ARGB_8888
                        bitmap = BitmapFactory.decodeByteArray(imageSource, 0, size, options)

                    }
                    val blurBitmap = blurBitmap(bitmap, 6, BaseApplication.getContext())
                    //增加渐变色深靠近上，浅靠近下
                    val canvas = Canvas(blurBitmap)
                    val paint = Paint(Paint.ANTI_ALIAS_FLAG)
                    val colorStart = Color.parseColor("#FFFFFFFF")
                    val colorEnd = Color.parseColor("#80FFFFFF")
                    // Runs from the bottom edge in opaque white to the top edge in white with
                    // alpha 0x80, so the overlay is most opaque at the bottom.
                    val linearGradient = LinearGradient(
                        0f,
                        blurBitmap.height.toFloat(),
                        0f,
                        0f,
                        colorStart,
                        colorEnd,
                        Shader.TileMode.CLAMP
                    )
                    paint.shader = linearGradient
                    canvas.drawRect(
                        0f,
                        0f,
                        blurBitmap.width.toFloat(),
                        blurBitmap.height.toFloat(),
                        paint
                    )
                    // The callback runs on the main thread and is skipped when capture or cropping
                    // gives no bitmap.
                    withContext(Dispatchers.Main) {
                        callback(blurBitmap)
                    }

                }
            }
        }
    }
}
