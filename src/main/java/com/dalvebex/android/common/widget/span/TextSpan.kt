/*
 * Paint-level text style whose fields are applied in updateDrawState, where a colour of 0 and a
 * size of -1f mean the paint is left unchanged.
 */
package com.dalvebex.android.common.widget.span

import android.graphics.Typeface
import android.text.TextPaint
import android.text.style.CharacterStyle

open class TextSpan : CharacterStyle() {

    /**字体颜色, 默认为0, 0代表不做颜色修改*/
    var color: Int = 0

    /**字体大小, 默认值为-1f,不做大小修改*/
    var textSize: Float = -1f

    /**下划线,如果为true, 显示下划线. 默认值为false*/
    var underline: Boolean = false

    /**对字体加粗,如果为true, 字体加粗. 默认值为false*/
    var bold: Boolean = false

    /**字体, 不为null时使用该字体. 默认值为null*/
    var typeface: Typeface? = null

    var styleId = 0
    var tag: Any? = null

    override fun updateDrawState(tp: TextPaint) {
        if (0 != color) {
            tp.color = color
        }
        if (-1f != textSize) {
            tp.textSize = textSize
        }
        // Underline and bold are always written, so false clears them on the paint even if an
        // earlier span set them.
        tp.isUnderlineText = underline
        tp.isFakeBoldText = bold
        typeface?.let {
            tp.typeface = it
        }
    }

    companion object {
    }
}
