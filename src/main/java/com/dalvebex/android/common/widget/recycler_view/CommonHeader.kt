/*
 * Styles the pull-to-refresh header to match CommonFooter. It sets app strings for the pulling,
 * release, refreshing and finished stages, a custom arrow and no last-updated line, plus the same
 * title styling and spinner. Everything happens once in init, and the class adds no behaviour of
 * its own.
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
import com.scwang.smart.refresh.header.ClassicsHeader

class CommonHeader constructor(context: Context) : ClassicsHeader(context) {
    init {
        mTextPulling = context.getString(R.string.listview_header_hint_normal)
        mTextRelease = context.getString(R.string.listview_header_hint_release)
        mTextRefreshing = context.getString(R.string.refreshing)
        mTextFinish = context.getString(R.string.refresh_done)
        // Turns off the last-updated time line, so only the title shows beside the arrow.
        setEnableLastTime(false)
        setArrowResource(R.drawable.talreren_library_arrow)
        // With zero finish duration the header closes right after refreshing ends instead of
        // holding its finished state for a while.
        setFinishDuration(0)
        val textView = findViewById<TextView>(ClassicsAbstract.ID_TEXT_TITLE)
        textView.textSize = 14f
        textView.setTextColor(ContextCompat.getColor(context, android.R.color.tertiary_text_light))
        textView.minimumWidth = 100f.dp2Px()
        textView.gravity = Gravity.CENTER
        // The progress drawable is tinted with colorPrimary. 2f.dp2Px() yields a pixel value that is
        // turned back into a float for the call.
        val circularProgressDrawable = CircularProgressDrawable(context)
        circularProgressDrawable.setStrokeWidth(2f.dp2Px().toFloat())
        circularProgressDrawable.setColorFilter(SimpleColorFilter(ContextCompat.getColor(context, R.color.colorPrimary)))
        // The same 24 size is used in CommonFooter, so both spinners match.
        setDrawableSize(24f)
        setProgressDrawable(circularProgressDrawable)
    }
}
