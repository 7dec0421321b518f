/*
 * Shows the unregister notice and gates moving on behind a 15 second countdown on the OK button
 * and an agreement checkbox. The shared UnregisterViewModel supplies three things: the logout info
 * for the description, the notice text and whether unregistering is allowed. The countdown
 * callbacks and the checkbox listener share countdownFinished, so the button is enabled only once
 * both conditions hold, whichever happens last. A tap then either opens ReasonFragment directly or
 * first shows a dialog with the notice text.
 */
package com.dalvebex.android.mine.setting.secret.unregister

import android.content.DialogInterface
import android.widget.Button
import android.widget.CheckBox
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider

import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ext.dp12
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.count_down_view.CountDownMsTextView
import com.dalvebex.android.mine.R

import org.jetbrains.anko.sdk27.coroutines.onCheckedChange

/**
 * 注销须知页
 */
class NoticeFragment : BaseUnregisterFragment() {
    /**
     * Scoped to the activity, so this fragment sees the same UnregisterViewModel instance as other
     * fragments of that activity.
     */
    val mViewModel by lazy {
        ViewModelProvider(requireActivity()).get(UnregisterViewModel::class.java)
    }

    /**
     * Written by the countdown listener only: false on every tick, true in onFinish.
     */
    private var countdownFinished = false

    override fun getLayoutId(): Int {
        return R.layout.unregister_notice_fragment
    }

    override fun initViews() {
        super.initViews()
        setTitle(R.string.unregister_notice)
    }

    override fun initListeners() {
        val checkBox = requireView().findViewById<CheckBox>(R.id.tv_tip)
        // Before the countdown ends, checking the box changes nothing here. Once it has ended, the
        // button follows the checkbox state, so unchecking disables it again.
        checkBox.onCheckedChange { _, isChecked ->
            if (countdownFinished) {
                requireView().findViewById<TextView>(R.id.btn_ok).isEnabled = isChecked
            }
        }
        requireView().findViewById<CountDownMsTextView>(R.id.btn_ok).clickWithTrigger {
            // With empty notice text and unregistering allowed, the tap goes straight on.
            // Non-blank text shows a dialog. With empty text and unregistering not allowed, the
            // tap does nothing.
            if (mViewModel.getNoticeText().isEmpty() && mViewModel.canUnregister()) {
                navigateToReason()
            } else if (!mViewModel.getNoticeText().isBlank()) {
                val config = DialogConfig(
                    context,
                    content = mViewModel.getNoticeText()
                )
                // Auto-dismiss is off, so each button listener below dismisses the dialog itself.
                config.autoDismiss = false
                // When allowed, confirm continues to the reason page and cancel just closes.
                // Otherwise only an acknowledge button is offered, and the user stays here.
                if (mViewModel.canUnregister()) {
                    config.rightBtnText = getString(R.string.sure_ok)
                    config.rightBtnClickListener =
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                            navigateToReason()
                        }
                    config.leftBtnText = getString(R.string.cancel)
                    config.leftBtnClickListener =
                        DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                        }
                } else {
                    config.rightBtnText = getString(R.string.i_know)
                    config.rightBtnClickListener =
                        DialogInterface.OnClickListener { dialog, _ ->
                            dialog.dismiss()
                        }
                }
                // Not cancelable, so the dialog can be closed only through its buttons.
                ZADialogUtils.createDialog(config).setCancelable(false).show()
            }
        }
        requireView().findViewById<Button>(R.id.btn_think).clickWithTrigger {
            addToActivity()
        }
    }

    override fun initEvents() {
        // Tied to this fragment's lifecycle. Each logout info update formats roseCount and the
        // formatted bank number into an HTML string for the description.
        mViewModel.getLogoutInfo().observe(this, Observer {
            val text = BaseApplication.getAppContext().getString(
                R.string.unregister_notice_content,
                it.roseCount,
                it.formatBankNum()
            )
            requireView().findViewById<TextView>(R.id.tv_desc).text = HtmlCompat.fromHtml(text, HtmlCompat.FROM_HTML_MODE_LEGACY)
        })
        // 注销须知页面曝光
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(438)
            .setAccessPointDesc("【注销须知】页-曝光")
            .report()
    }

    override fun initData() {
        requireView().findViewById<CountDownMsTextView>(R.id.btn_ok).setOnCountDownListener(object : CountDownMsTextView.OnCountDownListener {
            override fun onTick(view: CountDownMsTextView, countDownTime: String?, leftTime: Long, value: Float, isMinutesAgo: Boolean) {
                countdownFinished = false
            }

            // Swaps to the final label and opens the gate. The button is enabled here only if the
            // box was already checked; otherwise the checkbox listener enables it later.
            override fun onFinish(view: CountDownMsTextView) {
                view.setText(R.string.known_risk_and_unregister_forever)
                countdownFinished = true
                // Looks the views up through the nullable view, so nothing is touched if the
                // fragment's view is gone.
                if (this@NoticeFragment.view?.findViewById<CheckBox>(R.id.tv_tip)?.isChecked == true) {
                    this@NoticeFragment.view?.findViewById<TextView>(R.id.btn_ok)?.isEnabled = true
                }
            }
        })

        // Total and left time are both 15000 ms, so the countdown starts from the full 15 s. The
        // formatter turns the remaining seconds into the button label.
        requireView().findViewById<CountDownMsTextView>(R.id.btn_ok).let { view ->
            view.setTextFormat(object : CountDownMsTextView.TextFormat {
                override fun format(countDownSecond: Long): String {
                    return BaseApplication.getAppContext().getString(R.string.known_risk_and_unregister_forever_countdown, countDownSecond)
                }
            })
            view.setTotalTime(15000)
            view.setLeftTime(15000)
            view.start()
        }
        val drawable = ContextCompat.getDrawable(BaseApplication.getAppContext(), R.drawable.icon_check_selector)
        // Bounds are set by hand because setCompoundDrawables uses the drawable's bounds, here a
        // 12dp square.
        drawable?.setBounds(0, 0, dp12, dp12)
        requireView().findViewById<CheckBox>(R.id.tv_tip).setCompoundDrawables(drawable, null, null, null)
        requireView().findViewById<CheckBox>(R.id.tv_tip).text = HtmlCompat.fromHtml(
            getString(R.string.agree_unregister_notice_tips),
            HtmlCompat.FROM_HTML_MODE_LEGACY
        )
    }

    fun navigateToReason() {
        startFragment(ReasonFragment::class.java, null, true, true)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        super.onDestroy()
        view?.findViewById<CountDownMsTextView>(R.id.btn_ok)?.release()
    }
}
