/*
 * Shows a dialog with a title, one length-limited text field, a close icon and an action button,
 * sized to the screen width less a margin. When views are set up it wires both clicks, focuses the
 * field and opens the keyboard. Callers fill in the texts through setDialogContent and receive
 * input through the listener. The close icon dismisses the dialog, while the action button only
 * hands the trimmed text to the listener and leaves dismissing to it.
 */
package com.dalvebex.android.common.utils

import android.content.Context
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import android.widget.TextView

import com.dalvebex.android.common.R
import com.dalvebex.android.common.widget.LengthControlEditText
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.talreren.base.util.DensityUtils

import me.yintaibing.universaldrawable.view.UniversalDrawableTextView

/** 通用输入框对话框 */
class CommonEditDialog(context: Context) : BaseDialogWindow(context), View.OnClickListener {

    override fun getLayoutId() = R.layout.dialog_common_edit

    fun setClickListeners() {
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        findViewById<UniversalDrawableTextView>(R.id.btn_common).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                dismiss()
            }
            R.id.btn_common -> {
                // Surrounding whitespace is trimmed, so a blank field yields an empty string; with
                // no listener set, the press does nothing.
                val content = findViewById<LengthControlEditText>(R.id.et_common).text.toString().trim()
                commonListener?.onConfirm(content)
            }
        }
    }

    override fun initViews() {
        setClickListeners()
        findViewById<LengthControlEditText>(R.id.et_common).isFocusable = true
        findViewById<LengthControlEditText>(R.id.et_common).isFocusableInTouchMode = true
        findViewById<LengthControlEditText>(R.id.et_common).requestFocus()
        // The keyboard request is posted to run 100 ms later instead of at once, after focus has
        // been requested.
        findViewById<LengthControlEditText>(R.id.et_common).postDelayed({
            val inputMethodManager = findViewById<LengthControlEditText>(R.id.et_common).context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            inputMethodManager?.showSoftInput(findViewById<LengthControlEditText>(R.id.et_common), 0)
        }, 100)
    }

    override fun getWindowWidth(): Int {
        // For example, on a 1080 px wide screen where 70 dp is 210 px, the dialog is 870 px wide.
        return DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 70F)
    }

    fun setDialogContent(title: String, text: String, editHint: String, btnStr: String, maxLength: Int) {
        findViewById<TextView>(R.id.tv_title).text = title
        findViewById<LengthControlEditText>(R.id.et_common).hint = editHint
        findViewById<LengthControlEditText>(R.id.et_common).setText(text)
        findViewById<LengthControlEditText>(R.id.et_common).setMaxLength(maxLength)
        findViewById<UniversalDrawableTextView>(R.id.btn_common).text = btnStr
        // 将光标移动到文本末尾
        findViewById<LengthControlEditText>(R.id.et_common).setSelection(text.length)
    }

    fun setCommonListener(listener: OnCommonListener?) {
        this.commonListener = listener
    }

    private var commonListener: OnCommonListener? = null

    interface OnCommonListener {
        fun onConfirm(content: String)
    }
}
