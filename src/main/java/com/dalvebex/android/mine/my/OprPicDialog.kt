/*
 * A dialog with two text options that pass taps to an OprPicDialogClickListener. Its height wraps
 * the content. Its width is set again each time the dialog is shown.
 */
package com.dalvebex.android.mine.my

import android.view.ViewGroup
import android.widget.TextView
import com.dalvebex.android.common.utils.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.mine.R
import com.talreren.base.util.DensityUtils

class OprPicDialog protected constructor() : BaseDialogWindow(null) {
    private lateinit var tvFirst: TextView

    private lateinit var tvSecond: TextView

    /**
     * While null, taps on either option do nothing.
     */
    private var listener:OprPicDialogClickListener?=null

    override fun getLayoutId(): Int {
       return R.layout.dialog_opr_pic
    }

    override fun show() {
        super.show()
        updateWidth()
    }

    override fun getWindowHeight(): Int {
        return ViewGroup.LayoutParams.WRAP_CONTENT
    }

    private fun updateWidth() {
        // Width is 80% of the screen width, at most 288dp. At density 3 on a 1440px screen: 1152
        // against 864, so 864px.
        val width = Math.min((0.8f * DensityUtils.getScreenWidth(context)).toInt(), DensityUtils.dp2px(context, 288f))
        setWindowWidth(width)
    }

    private fun setWindowWidth(width: Int) {
        // With no window, the width stays as it was.
        val window = getWindow() ?: return
        val lp = window.attributes
        lp.width = width
        window.attributes = lp
    }

    override fun initViews() {
        tvFirst = findView(R.id.tv_first)
        tvSecond = findView(R.id.tv_second)

        tvFirst.clickWithTrigger {
            listener?.onFirstClick()
        }

        tvSecond.clickWithTrigger {
            listener?.onSecondClick()
        }

    }

    override fun dismiss() {
        super.dismiss()
    }

}
