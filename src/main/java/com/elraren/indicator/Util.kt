package com.elraren.indicator

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.Drawable

object Util {
    /**
     * Draws [drawable] stretched over a new width x height bitmap.
     */
    @JvmStatic
    fun drawableToBitmap(drawable: Drawable, width: Int, height: Int): Bitmap {
        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        drawable.setBounds(0, 0, canvas.width, canvas.height)
        drawable.draw(canvas)
        return bitmap
    }
}
