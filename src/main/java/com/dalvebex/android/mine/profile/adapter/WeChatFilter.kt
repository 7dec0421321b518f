/*
 * Caps WeChat input at maxLength characters with the same room-left arithmetic as the nickname
 * filter. It validates the inserted text through ProfileInfoAdapterKt.isValidUsername and shows no
 * toast when input is cut or dropped.
 */
package com.dalvebex.android.mine.profile.adapter

import android.text.InputFilter
import android.text.Spanned

class WeChatFilter internal constructor(
    private val maxLength: Int
) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // For example, with maxLength 20, 19 chars present and a 4-char paste, keep is 1, so only
        // the first pasted char is kept if the whole paste passes validation.
        val keep = maxLength - (dest.length - (dend - dstart))
        return when {
            keep <= 0 -> {
                ""//不接受输入
            }
            keep >= end - start -> {
                if (source.isNotEmpty() && ProfileInfoAdapterKt.isValidUsername(source.toString())) {
                    source//输入的字符个数小于屏幕允许的个数，全部接受
                } else {
                    ""//包含特殊字符
                }
            }
            else -> {
                val nStart = start
                val nEnd = nStart + keep
                if (source.isNotEmpty() && ProfileInfoAdapterKt.isValidUsername(source.toString())) {
                    source.subSequence(nStart, nEnd)//截取输入字符串
                } else {
                    ""//包含特殊字符
                }
            }
        }

    }
}
