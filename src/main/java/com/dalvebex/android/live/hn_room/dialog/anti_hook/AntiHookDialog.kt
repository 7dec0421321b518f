/*
 * Shows a non-cancelable dialog that asks the user to confirm before a countdown ends, and reports
 * exposure, button taps and auto-close as access-point events. show() starts the countdown from
 * the duration in seconds. The button and the countdown's end both dismiss first, then call the
 * listener and report.
 */
package com.dalvebex.android.live.hn_room.dialog.anti_hook

import android.app.Activity
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.common.widget.count_down_view.CountDownMsTextView
import com.dalvebex.android.live.R
import com.talreren.base.util.DensityUtils
import me.yintaibing.universaldrawable.view.UniversalDrawableButton
import org.jetbrains.anko.sdk27.coroutines.onClick

/**

 * 挂机防封

 */

class AntiHookDialog(activity: Activity, private val duration: Int, private val bizId: Int, private val sessionId: Int, private val clickCount: Int)
    : BaseDialogWindow(activity) {

    /**
     * Gets confirm() when the button is tapped and onDismiss() when the countdown ends; each is
     * called after dismiss(), and nothing is called while this is null.
     */
    var listener: AntiHookDialogListener? = null

    override fun getLayoutId(): Int = R.layout.dialog_anti_hook

    override fun initViews() {
        // Back and outside taps cannot close the dialog, so it ends only through the button or the
        // countdown.
        setCancelable(false)
        val btn = findViewById<UniversalDrawableButton>(R.id.btn_confirm)
        btn.onClick {
            dismiss()
            listener?.confirm()
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(314)
                .setAccessPointDesc("挂机弹层按钮点击次数")
                .setExtString1("$clickCount")
                .setExtString2("$sessionId")
                .report()
        }
        findViewById<CountDownMsTextView>(R.id.tv_countdown).setOnCountDownListener(object : CountDownMsTextView.OnCountDownListener {
            // The expiry path does the same dismiss, but calls onDismiss instead of confirm and
            // reports access point 315 instead of 314.
            override fun onFinish(countDownMsTextView: CountDownMsTextView?) {
                dismiss()
                listener?.onDismiss()
                AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(315)
                    .setAccessPointDesc("挂机弹层自动关闭次数")
                    .setExtString1("$clickCount")
                    .setExtString2("$sessionId")
                    .report()
            }

            override fun onTick(progressView: CountDownMsTextView?, countDownText: String?, leftTime: Long, progress: Float, isSecUpdate: Boolean) {
            }
        })
    }

    override fun getWindowWidth(): Int {
        return DensityUtils.dp2px(context, 305f)
    }

    override fun show() {
        super.show()
        // duration is in seconds and the view takes milliseconds, so 30 becomes 30000 for both the
        // total and the remaining time, and the countdown starts full.
        findViewById<CountDownMsTextView>(R.id.tv_countdown)?.setTotalTime(duration * 1000)
        findViewById<CountDownMsTextView>(R.id.tv_countdown)?.setLeftTime(duration * 1000)
        findViewById<CountDownMsTextView>(R.id.tv_countdown)?.textFormat = CountDownMsTextView.FullFormat()
        findViewById<CountDownMsTextView>(R.id.tv_countdown)?.start()
        val typeEmail = AccountManager.getInstance().isEmailBound
        // The type is 0 when an email is bound, otherwise gender plus one, so gender 1 gives 2.
        val type = if (typeEmail) 0 else AccountManager.getInstance().gender + 1
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(313)
            .setAccessPointDesc("挂机弹层曝光次数")
            .setExtInt1(bizId)
            .setExtInt2(LiveType.liveType)
            .setExtInt3(type)
            .setExtString1("$clickCount")
            .setExtString2("$sessionId")
            .report()
    }

    override fun dismiss() {
        // The countdown is released even when the context is gone; in that case only the window
        // dismissal is skipped.
        findViewById<CountDownMsTextView>(R.id.tv_countdown).release()
        if (ZAUtils.isContextAlive(context)) {
            super.dismiss()
        }
    }
}
