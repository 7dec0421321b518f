/*
 * Shows a centered dialog for editing an announcement of up to 100 characters. It is prefilled
 * from HnMatchManager and opens the keyboard on entry. The caller passes an OnPublishListener
 * through show; the send button hands it the trimmed text, and the close button only dismisses.
 * The listener is released in onDestroy.
 */
package com.dalvebex.android.live.hn_room.dialog

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.ImageView
import androidx.fragment.app.FragmentActivity
import com.dalvebex.android.common.widget.LengthControlEditText
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.live.R
import com.dalvebex.android.live.hn_room.HnMatchManager
import com.talreren.base.util.DensityUtils
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView

class EditAnnouncementDialog : BaseDialogFragment(), View.OnClickListener {

    companion object {
        @JvmStatic
        fun show(activity: FragmentActivity, listener: OnPublishListener?) {
            val dialog = EditAnnouncementDialog()
            dialog.publishListener = listener
            dialog.show(activity.supportFragmentManager)
        }
    }

    private var publishListener: OnPublishListener? = null

    override fun getLayoutId(): Int {
        return R.layout.dialog_hn_edit_announcement
    }

    override fun getHorizontalPadding(): Int {
        return DensityUtils.dp2px(context, 35f)
    }

    override fun initView() {
        setGravity(Gravity.CENTER)
        // Touching outside does not cancel, so the dialog closes only through the close or send
        // button.
        dialog?.setCanceledOnTouchOutside(false)
        requireView().findViewById<LengthControlEditText>(R.id.et_announcement).apply {
            setMaxLength(100)
        }
    }

    override fun initListeners() {
        requireView().findViewById<ImageView>(R.id.iv_close).setOnClickListener(this)
        requireView().findViewById<UniversalDrawableTextView>(R.id.btn_send).setOnClickListener(this)
    }

    override fun onClick(v: View) {
        when (v.id) {
            R.id.iv_close -> {
                dismissSafely()
            }
            // The trimmed text is published even when it is empty, and the dialog is dismissed
            // either way; with a null listener nothing is published.
            R.id.btn_send -> {
                val editText = requireView().findViewById<LengthControlEditText>(R.id.et_announcement)
                var announcement = editText.text.toString()
                announcement = announcement.trim()
                publishListener?.onPublish(announcement)
                dismissSafely()
            }
        }
    }

    override fun initData() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // Clearing the reference lets the caller's listener be released once the dialog is gone.
        publishListener = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // 默认显示上次设置的公告
        requireView().findViewById<LengthControlEditText>(R.id.et_announcement).setText(
                HnMatchManager.getInstance().announcement)

        // 进入输入模式
        requireView().findViewById<LengthControlEditText>(R.id.et_announcement).apply {
            // Focus is taken here because showSoftInput below works on the focused field.
            isFocusable = true
            isFocusableInTouchMode = true
            requestFocus()
        }

        // 延迟唤起软键盘
        requireView().findViewById<LengthControlEditText>(R.id.et_announcement).postDelayed({
            // The input method service comes from the edit text's context; if the cast fails, imm
            // is null and no keyboard is shown.
            val imm = view.findViewById<LengthControlEditText>(R.id.et_announcement)
                .context.getSystemService(Context.INPUT_METHOD_SERVICE) as? InputMethodManager
            imm?.showSoftInput(view.findViewById<LengthControlEditText>(R.id.et_announcement), 0)
        }, 100)

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    interface OnPublishListener {
        fun onPublish(announcement: String)
    }
}
