/*
 * Writes and reads plain text on the system clipboard.
 */
package com.dalvebex.android.common.utils

import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context

object ClipboardUtil {
    @JvmStatic
    fun copyToClipboard(context: Context, text: CharSequence) {
        // The nullable cast means a missing clipboard service skips the copy silently; the clip
        // gets a null label.
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        clipboardManager?.setPrimaryClip(ClipData.newPlainText(null, text))
    }

    @JvmStatic
    fun getClipboardText(context: Context): CharSequence {
        val clipboardManager =
            context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager?
        val clipData = clipboardManager?.primaryClip
        var charSequence: CharSequence = ""
        // Returns an empty string when there is no service, no clip or no items; otherwise only
        // the first item, coerced to text.
        if (clipData != null && clipData.itemCount > 0) {
            charSequence = clipData.getItemAt(0).coerceToText(context)
        }
        return charSequence
    }

}
