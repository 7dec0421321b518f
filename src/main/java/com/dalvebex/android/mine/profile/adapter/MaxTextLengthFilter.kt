/*
 * Caps an edit field at maxLength characters. Each edit is measured against the room left, and
 * over-long input shows a toast. The insertion is kept whole, cut to a prefix, or dropped when the
 * layout's hasInvalidChar flags it.
 */
package com.dalvebex.android.mine.profile.adapter

import android.text.InputFilter
import android.text.Spanned

import com.dalvebex.android.common.widget.ListItemLayout
import com.talreren.base.util.ToastUtils

class MaxTextLengthFilter internal constructor(
    private val maxLength: Int,
    private val itemView: ListItemLayout
) : InputFilter {
    override fun filter(
        source: CharSequence,
        start: Int,
        end: Int,
        dest: Spanned,
        dstart: Int,
        dend: Int
    ): CharSequence {
        // Room left after the replaced range is removed. For example, with maxLength 8, 6 chars
        // present, none selected and 3 typed, keep is 2.
        val keep = maxLength - (dest.length - (dend - dstart))
        if (keep < end - start) {
            ToastUtils.showToast(itemView.context, "昵称最多${maxLength}个字")
        }
        return when {
            keep <= 0 -> ""//不接受输入
            keep >= end - start -> {
                if (source.isNotEmpty() && !itemView.hasInvalidChar(source.toString())) {
                    source//输入的字符个数小于屏幕允许的个数，全部接受
                } else {
                    ""//包含特殊字符
                }
            }
            else -> {
                val nStart = start
                val nEnd = nStart + keep
                if (source.isNotEmpty() && !itemView.hasInvalidChar(source.toString())) {
                    source.subSequence(nStart, nEnd)//截取输入字符串
                } else {
                    ""//包含特殊字符
                }
            }
        }

    }
}
