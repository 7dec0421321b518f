/*
 * Builds styled text from a template by moving a cursor through it and applying spans to
 * placeholders, to replacements, or to the text just after the cursor. Every mutator returns this
 * for chaining and leaves the cursor after the text it touched, so later searches start past
 * earlier edits. CenterImageSpans applied along the way are remembered so that attachToView can
 * give them the view to redraw once their images load.
 */
package com.dalvebex.android.common.widget.span

import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.style.CharacterStyle
import android.view.View
import java.util.LinkedList
import kotlin.math.min

class SpannedText(private val template: String) {

    private val builder: SpannableStringBuilder by lazy { SpannableStringBuilder(template) }

    /** 图片spans, 用来关联view, 在view上做todraw操作. */
    private var imageSpans: LinkedList<CenterImageSpan>? = null

    /**
     * 游标, 默认从0开始, 最大值应该为template的长度.
     */
    private var cursor: Int = 0

    fun setCursor(cursor: Int): SpannedText {
        // Clamps to 0..length, so advance and the span methods never leave the builder's range.
        this.cursor = when {
            cursor < 0 -> 0
            cursor > builder.length -> builder.length
            else -> cursor
        }
        return this
    }

    fun getCursor(): Int{
        return cursor
    }

    fun advance(length: Int): SpannedText {
        return setCursor(cursor + length)
    }

    fun indexOf(what: String): Int {
        return builder.indexOf(what, cursor, false)
    }

    /**
     * 定位到[placeholder]占位字符处, 针对范围[placeholder].length设置[span].
     */
    fun spanPlaceholder(placeholder: String, span: CharacterStyle): SpannedText {
        val index = builder.indexOf(placeholder, cursor, false)
        if (index >= 0) {
            return setCursor(index).spanNext(placeholder.length, span)
        }
        return this
    }

    fun skipSpaces(): SpannedText {
        var pos = cursor
        // Steps past the character at the cursor, then past any spaces; if this reaches the end,
        // the cursor stays where it was.
        do {
            pos++
            if (pos >= builder.length) return this
        } while (builder[pos] == ' ')
        return setCursor(pos)
    }

    fun build(): SpannableStringBuilder {
        return builder
    }

    /**
     * 针对游标后边[length]长度的文字设置[span].
     */
    fun spanNext(length: Int, span: CharacterStyle): SpannedText {
        val start = cursor
        // Guards start + length against Int overflow: with cursor 5 and length Int.MAX_VALUE, end
        // becomes the builder length.
        val end = if (Int.MAX_VALUE - start < length) {
            builder.length
        } else {
            min(builder.length, start + length)
        }
        applySpan(span, start, end)

        /**其实已经做过越界检查了*/
        cursor = end
        return this
    }

    /**
     * 将[cursor]之后的 [placeholder] 文本替换为 [string]
     * 并针对替换后字符串设置[span]
     */
    fun replacePlaceholder(
        placeholder: String,
        string: String?,
        span: CharacterStyle?
    ): SpannedText {
        val index = builder.indexOf(placeholder, cursor, false)
        if (index >= 0) {
            // A null string simply deletes the placeholder. Example: template "Hi {n}!", cursor 0,
            // replacing "{n}" with "Bob" gives index 3, textEnd 6 and cursor 6.
            val text = string ?: ""
            val end = index + placeholder.length
            builder.replace(index, end, text)
            val textLength = text.length
            val textEnd = index + textLength
            span?.let {
                applySpan(it, index, textEnd)
            }
            cursor = textEnd
        }
        return this
    }

    /**
     * 在游标后边直接追加[insert].
     */
    fun append(insert: String, span: CharacterStyle?): SpannedText {
        val start: Int = cursor
        val end: Int = start + insert.length
        // Inserts at the cursor, not at the end of the text.
        builder.insert(start, insert)
        span?.let { applySpan(it, start, end) }
        cursor = end
        return this
    }

    fun attachToView(view: View) {
        if(null != imageSpans){
            for (span in imageSpans!!) {
                span.attachToView(view)
            }
        }
    }

    private fun applySpan(what: CharacterStyle, start: Int, end: Int) {
        // Exclusive flags keep text inserted later at either edge outside this span.
        builder.setSpan(what, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        if (what is CenterImageSpan) {
            if (null == imageSpans) {
                imageSpans = LinkedList()
            }
            imageSpans?.add(what)
        }
    }
}
