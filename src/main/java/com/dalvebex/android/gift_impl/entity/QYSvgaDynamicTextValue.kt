/*
 * Serializable holder of text styling: color string, float size, text value and bold flag.
 */
package com.dalvebex.android.gift_impl.entity

import java.io.Serializable

class QYSvgaDynamicTextValue : Serializable {
    var color = ""
    var size = 0f
    var textValue = ""
    var bold = false
}
