/*
 * Holds the text, size, color and weight for one SVGA text slot. A prebuilt layout, when set,
 * replaces all of these in applyTexts.
 */
package com.talreren.gift.effect

import android.graphics.Color
import android.text.StaticLayout

open class SvgaDynamicText(val textKey: String) {
    var text: String = ""
    var textSize: Float = 10f
    var color: String = "#000000"
    var defaultColor: Int = Color.BLACK
    var bold: Boolean = false
    var layout: StaticLayout? = null

    /**
     * An empty string, "#000000" or an unparseable string falls back to defaultColor.
     */
    fun resolveColor(): Int {
        return if (color.isNotEmpty() && "#000000" != color) {
            try {
                Color.parseColor(color)
            } catch (e: Exception) {
                defaultColor
            }
        } else defaultColor
    }
}
