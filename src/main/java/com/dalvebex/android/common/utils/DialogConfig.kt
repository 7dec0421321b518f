/*
 * Holds mutable dialog settings: title and content, main and sub labels per button, click, dismiss
 * and cancel listeners, a custom view and flags, defaulting to empty text, null or true.
 */
package com.dalvebex.android.common.utils

import android.content.Context
import android.content.DialogInterface
import android.view.View

data class DialogConfig(
        var context: Context? = null,
        var title: CharSequence = "",
        var content: CharSequence = "",
        var leftBtnText: CharSequence = "",
        var leftBtnSubText: CharSequence = "",
        var rightBtnText: CharSequence = "",
        var rightBtnSubText: CharSequence = "",
        var leftBtnClickListener: DialogInterface.OnClickListener? = null,
        var rightBtnClickListener: DialogInterface.OnClickListener? = null,
        var closeBtnClickListener: DialogInterface.OnClickListener? = null
) {
    /**
     * These body properties are outside the primary constructor, so the data-class equals,
     * hashCode, copy and toString ignore them.
     */
    var onDismissListener: DialogInterface.OnClickListener? = null
    var onCancelListener: DialogInterface.OnClickListener? = null
    var customView: View? = null
    var cancelable: Boolean = true
    var tipTitle: CharSequence = ""
    var tipContent: CharSequence = ""
    var tipLeft: CharSequence = ""
    var tipRight: CharSequence = ""
    var autoDismiss: Boolean = true
}
