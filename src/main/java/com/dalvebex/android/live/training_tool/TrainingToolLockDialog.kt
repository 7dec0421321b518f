/*
 * Shows a centered password dialog for an anchor and handles the confirm button in one of two
 * modes read from its arguments. Type 1 hands the trimmed password to the LockPwdCallback and
 * closes, while type 2 sends it with anchorId to LiveRoomManager.requestRoomPassword and reacts to
 * the result there. The factory methods build the arguments, attach the callback and show the
 * dialog at once. initView reads the arguments back, initData fills the texts, and initListeners
 * wires the buttons and input.
 */
package com.dalvebex.android.live.training_tool

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.Gravity
import android.view.View
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.widget.base.BaseDialogFragment
import com.dalvebex.android.live.R
import com.dalvebex.android.live.utils.LiveRoomManager
import com.dalvebex.android.live.utils.LiveRoomPwdCallback
import com.dalvebex.android.live.utils.LiveVideoUtils
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import kotlinx.android.synthetic.main.dialog_live_training_tool_lock.*

class TrainingToolLockDialog : BaseDialogFragment(), View.OnClickListener {
    private var anchorId = 0L
    private var message = ""
    // 1--直接回调密码，2--请求校验密码
    private var dialogType = 0
    // Held only in this field, not in the arguments Bundle, so it is supplied through setCallback.
    private var callback: LockPwdCallback? = null

    companion object {
        /**
         * 输入密码
         */
        @JvmStatic
        fun newInstance(
            activity: BaseActivity,
            anchorId: Long,
            type: Int,
            callback: LockPwdCallback
        ): TrainingToolLockDialog {
            val dialog = TrainingToolLockDialog()
            val bundle = Bundle()
            bundle.putLong("anchorId", anchorId)
            bundle.putInt("type", type)
            dialog.arguments = bundle
            dialog.setCallback(callback)
            dialog.show(activity.supportFragmentManager)
            return dialog
        }

        /**
         * 弹出密码错误信息
         */
        @JvmStatic
        fun newInstanceWithMessage(
            activity: BaseActivity,
            anchorId: Long,
            errorMsg: String,
            type: Int,
            callback: LockPwdCallback
        ): TrainingToolLockDialog {
            val dialog = TrainingToolLockDialog()
            val bundle = Bundle()
            bundle.putLong("anchorId", anchorId)
            bundle.putString("message", errorMsg)
            bundle.putInt("type", type)
            dialog.arguments = bundle
            dialog.setCallback(callback)
            dialog.show(activity.supportFragmentManager)
            return dialog
        }
    }

    fun setCallback(callback: LockPwdCallback) {
        this.callback = callback
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_training_tool_lock
    }

    override fun getHorizontalPadding(): Int {
        return DensityUtils.dp2px(context, 35f)
    }

    override fun getDialogHeight(): Int {
        return DensityUtils.dp2px(context, 185f)
    }

    override fun initView() {
        setGravity(Gravity.CENTER)
        anchorId = arguments?.getLong("anchorId", 0L) ?: 0L
        message = arguments?.getString("message", "") ?: ""
        // A missing type falls back to 1, the direct-callback mode, and a missing message becomes
        // empty, so initData shows no error.
        dialogType = arguments?.getInt("type", 1) ?: 1
    }

    override fun initListeners() {
        ViewsUtil.setThrottledClickListener(tv_left, this)
        ViewsUtil.setThrottledClickListener(tv_right, this)
        et_pwd.addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
                // Clears any error, including one passed in through newInstanceWithMessage, as
                // soon as the input is edited.
                tv_error.text = ""
            }

            override fun afterTextChanged(s: Editable) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

        })
    }

    override fun initData() {
        // Only mode 2 swaps in the password title and the cancel label; other modes keep the
        // layout's texts.
        if (dialogType == 2) {
            tv_title.text = getString(R.string.input_pwd)
            tv_left.text = getString(R.string.cancel)
        }
        if (message.isNotEmpty()) {
            tv_error.text = message
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.tv_left -> {
                // 关闭当前弹窗
                if (dialogType == 2) {
                    dismissSafely()
                } else {
                    callback?.onPasswordEntered("")
                    dismissSafely()
                }
            }
            R.id.tv_right -> {
                // Surrounding blanks are removed first, so input of only spaces counts as empty
                // and keeps the dialog open.
                val trim = et_pwd.text.trim().toString()
                if (trim == "") {
                    tv_error.setText(R.string.password_is_empty)
                    return
                }
                // A type other than 1 or 2 does nothing past the empty check.
                if (dialogType == 1) {
                    callback?.onPasswordEntered(trim)
                    dismissSafely()
                } else if (dialogType == 2) {
                    LiveRoomManager.requestRoomPassword(
                        anchorId,
                        trim,
                        object : LiveRoomPwdCallback {
                            override fun onPasswordResult(code: String?, msg: String?) {
                                // Any non-empty message from the check is shown under the input,
                                // and the dialog stays open unless the code below matches.
                                if (!msg.isNullOrEmpty()) {
                                    tv_error?.text = msg
                                }
                                // Only this exact code toasts the message, calls
                                // LiveVideoUtils.broadcastLiveEnded for this anchor and closes the
                                // dialog.
                                if ("-9807002" == code) {
                                    ToastUtils.showToast(
                                        BaseApplication.getAppContext(),
                                        msg
                                    )
                                    LiveVideoUtils.broadcastLiveEnded(anchorId)
                                    dismissSafely()
                                }
                            }

                            // Here the outer callback gets an empty password, as the left button
                            // does outside mode 2.
                            override fun onPasswordCancel() {
                                callback?.onPasswordEntered("")
                                dismissSafely()
                            }
                        })
                }
            }
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
