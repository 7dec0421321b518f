/*
 * Configures the library's load-more footer with app strings, a colorPrimary spinner and a centred
 * 14sp title. All styling is applied once at construction, and setNoMoreText only swaps the stored
 * no-more string.
 */
package com.dalvebex.android.common.widget.recycler_view

import android.content.Context
import android.view.Gravity
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.swiperefreshlayout.widget.CircularProgressDrawable
import com.airbnb.lottie.SimpleColorFilter
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.ext.dp2Px
import com.scwang.smart.refresh.classics.ClassicsAbstract
import com.scwang.smart.refresh.footer.ClassicsFooter

class CommonFooter(context: Context) : ClassicsFooter(context) {
    init {
        mTextLoading = context.getString(R.string.listview_loading)
        mTextNothing = context.getString(R.string.no_more_text)
        // Zero means the footer does not hold its finished state before closing.
        setFinishDuration(0)
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.setStrokeWidth(2f.dp2Px().toFloat())
        circularProgressDrawable.setColorFilter(SimpleColorFilter(ContextCompat.getColor(context, R.color.colorPrimary)))
        setDrawableSize(24f)
        setProgressDrawable(circularProgressDrawable)
        val textView = findViewById<TextView>(ClassicsAbstract.ID_TEXT_TITLE)
        textView.textSize = 14f
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.tertiary_text_light))
        // dp2Px returns an Int here, which is why the stroke width above needs toFloat.
        textView.minimumWidth = 100f.dp2Px()
        textView.gravity = Gravity.CENTER
    }

    fun setNoMoreText(textId: Int) {
        // Only the stored string changes; a title already on screen is not updated by this call.
        mTextNothing = context.getString(textId)
    }
}
