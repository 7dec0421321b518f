/*
 * Shows a full-width tip popup just above a host view, keeping at most one live popup per slot in
 * companion fields: type 1 uses the primary slot and any other type uses the secondary slot.
 * showWindow fills the slot, sets the text, positions the popup and schedules an automatic close
 * after 3000 ms through a task posted on the content view. dismiss cancels that task, clears the
 * slot for the window's own type and then closes the popup, so the slot is freed whether the popup
 * closes by timeout or through dismissWindow.
 */
package com.dalvebex.android.common.decoration

import android.content.Context
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.PopupWindow
import android.widget.TextView
import com.dalvebex.android.common.R
import com.dalvebex.android.common.utils.CancelableTask
import com.talreren.base.util.DensityUtils

class DecorationTipWindow constructor(
    context: Context,
    private val type: Int
) : PopupWindow(context) {
    // 消失任务
    private val dimissTask = object : CancelableTask() {
        override fun execute() {
            dismiss()
        }
    }

    init {
        contentView =
            LayoutInflater.from(context).inflate(R.layout.layout_decoration_tip_wndow, null)

        // With no background drawable, the inflated layout draws the whole popup.
        setBackgroundDrawable(null)
        isTouchable = true
        isFocusable = false
        isOutsideTouchable = false
        width = ViewGroup.LayoutParams.MATCH_PARENT
        height = ViewGroup.LayoutParams.WRAP_CONTENT
        animationStyle = R.style.FadeInOut200PopupWindow
    }

    private fun postDismissTask() {
        contentView.postDelayed(dimissTask, 3000)
    }

    override fun dismiss() {
        // Removing the pending callback keeps a later timed run from dismissing again after a
        // manual close.
        dimissTask.cancel()
        contentView.removeCallbacks(dimissTask)
        // Any type other than 1 maps to the secondary slot, the same rule showWindow uses.
        if (type == 1) {
            primaryWindow = null
        } else {
            secondaryWindow = null
        }
        super.dismiss()
    }

    companion object {
        private var primaryWindow: DecorationTipWindow? = null //一级弹窗
        private var secondaryWindow: DecorationTipWindow? = null //二级弹窗

        @JvmStatic
        fun isDoubleSeven(decoration: Decoration): Boolean {
            return decoration.content?.startsWith("doubleSeven") == true
        }

        @JvmStatic
        fun showWindow(decoration: Decoration, hostView: View, type: Int) {
            // A new popup is created only when the slot is empty or its popup is no longer
            // showing; while one is showing, further calls are ignored, even with different
            // content.
            val existWindow = if (type == 1) {
                primaryWindow
            } else {
                secondaryWindow
            }
            if (existWindow == null || !existWindow.isShowing) {
                val context = hostView.context
                val newWindow = DecorationTipWindow(context, type)
                val view = newWindow.contentView
                var content: String? = decoration.content
                // Every occurrence of the marker is removed, so "doubleSevenHi" is shown as "Hi";
                // null content leaves the text empty.
                if (content != null && content.startsWith("doubleSeven")) {
                    content = content.replace("doubleSeven", "")
                }
                val textView = view.findViewById<TextView>(R.id.tv_content)
                textView.text = content
                // Measuring with unspecified sizes gives the content height before showing, which
                // is needed to place the popup above the host.
                view.measure(0, 0)
                val popupHeight = view.measuredHeight
                val location = IntArray(2)
                // Example: the host top is at y=500 in its window, the popup is 60 px high and 5
                // dp is 10 px at density 2, so the popup y is 500 − 60 − 10 = 430, measured from
                // the top because of Gravity.TOP.
                hostView.getLocationInWindow(location)
                // 显示在 hostView 正上方
                newWindow.showAtLocation(
                    hostView,
                    Gravity.TOP,
                    0,
                    location[1] - popupHeight - DensityUtils.dp2px(context, 5f)
                )
                // The timer starts only after showing, so each popup closes 3000 ms after it
                // appears unless it is dismissed earlier.
                newWindow.postDismissTask()
                if (type == 1) {
                    primaryWindow = newWindow
                } else {
                    secondaryWindow = newWindow
                }
            }
        }

        @JvmStatic
        fun dismissWindow(type: Int) {
            if (type == 1) {
                val tempWindow = primaryWindow
                tempWindow?.dismiss()
                primaryWindow = null
            } else {
                val tempWindow = secondaryWindow
                tempWindow?.dismiss()
                secondaryWindow = null
            }
        }
    }
}
