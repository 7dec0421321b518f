/*
 * Full-screen overlay for the say-hi prompt: it lists the users given to setData in a three-column
 * staggered grid and passes the checked ones to onSend when the send button is tapped. onSend must
 * be assigned before that tap; a true result closes the overlay through dismiss, as the close
 * button also does.
 */
package com.dalvebex.android.ui.intercept_dialog.sayhi

import org.jetbrains.anko.backgroundResource
import android.content.Context
import android.graphics.LinearGradient
import android.graphics.Shader
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.StaggeredGridLayoutManager

import com.dalvebex.android.R
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.ui.intercept_dialog.InterceptDialogManager

import kotlinx.android.synthetic.main.layout_say_hi_dialog.view.*

import org.jetbrains.anko.sdk27.coroutines.onClick

class SayHiLayout @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defaultStyleAttr: Int = 0
) : FrameLayout(context, attrs, defaultStyleAttr) {

    private val adapter = UserAdapter()

    /**
     * Receives (userSid, 1-based position) pairs plus the auto-send checkbox state; returning true
     * closes the overlay, false keeps it open.
     */
    lateinit var onSend: (List<Pair<String, Int>>, Boolean) -> Boolean

    init {
        inflate(context, R.layout.layout_say_hi_dialog, this)
        // dimmed background behind the dialog
        backgroundResource = R.color.black_50
        // A clickable view takes taps on the dimmed area instead of passing them to the views
        // beneath.
        isClickable = true
        isFocusable = true

        recycler_view.layoutManager =
                StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        recycler_view.adapter = adapter

        iv_close.onClick {
            dismiss()
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(370)
                    .setAccessPointDesc("一键打招呼弹层-关闭按钮-点击")
                    .report()
        }

        btn_say_hi.clickWithTrigger {

            val users = adapter.users.filter { it.isChecked() }

            // Position is the index in adapter.users plus one: with the first and third users
            // checked, the pairs are (first sid, 1) and (third sid, 3).
            val pairs = users.map {
                Pair(it.userSid, adapter.users.indexOf(it) + 1)
            }

            if (onSend(pairs, cb_auto_send.isChecked)) dismiss()
        }

        setTextGradient(tv_title)
        setTextGradient(tv_tip_content)
    }

    private fun setTextGradient(view: TextView) {
        val paint = view.paint
        // Gradient width is text size times character count, e.g. 16 px and 5 characters give 80
        // px; CLAMP keeps the end colour past that. The width comes from the text present at init.
        paint.shader = LinearGradient(0f, 0f, paint.textSize * view.text.length, 0f,
                ContextCompat.getColor(view.context, R.color.color_ff8754),
                ContextCompat.getColor(view.context, R.color.color_ff2475),
                Shader.TileMode.CLAMP)
        view.invalidate()
    }

    fun setData(data: ArrayList<User>) {
        adapter.users = data
    }

    fun setTitle(title: String) {
        tv_title?.text = title
    }

    /**
     * The view is removed only when its parent is a ViewGroup; task 3 is marked done either way.
     */
    fun dismiss() {
        (parent as? ViewGroup)?.removeView(this)
        InterceptDialogManager.markTaskDone(3)
    }
}
