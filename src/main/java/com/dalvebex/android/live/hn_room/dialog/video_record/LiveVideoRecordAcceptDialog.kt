/*
 * Shows a dialog that cannot be cancelled, asking the user to accept a video recording request.
 * The body text holds a tappable privacy link, and the agree button counts down from 30 seconds.
 * The companion show builds the dialog, fills its fields through setData, shows it and keeps it in
 * instance so dismissForSession can close it from elsewhere. Agree sends acceptRecord with 1 and
 * leaves the dialog open; onAcceptResult then dismisses it and broadcasts the record id and
 * recording time. Cancel sends 0 and closes at once, and the dismiss listener stops the countdown
 * and clears instance.
 */
package com.dalvebex.android.live.hn_room.dialog.video_record

import android.content.Context
import android.os.Bundle
import android.os.Handler
import android.text.Spannable
import androidx.core.content.ContextCompat
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.dp69
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.common.widget.span.RouterSpan
import com.dalvebex.android.common.widget.span.SpanClickMethod
import com.dalvebex.android.common.widget.span.SpannedText
import com.dalvebex.android.common.widget.span.TextSpan
import com.dalvebex.android.live.R
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.frame.activity.BaseActivity
import com.talreren.base.util.DensityUtils
import kotlinx.android.synthetic.main.dialog_live_video_auth_accept.*

class LiveVideoRecordAcceptDialog(context: Context, themeResId: Int) :
        BaseDialogWindow(context, themeResId),
        VideoRecordAcceptView {
    // Data for the accept request; setData fills these when the dialog is shown. sessionId is used
    // only to match dismissForSession calls.
    private var targetId: Long = 0
    private var recordId: Long = 0
    private var sessionId: Long = 0
    // Created in initViews and null before that, which is why the click handlers call it through
    // safe calls.
    private var presenter: VideoRecordAcceptPresenter? = null
    // The countdown ticks are posted here, and all of them are removed when the dialog is
    // dismissed.
    private var handler: Handler? = null
    private var countdownRunnable: Runnable? = null
    // Seconds left before the dialog closes itself; the agree button text shows this number.
    private var countdown: Int = 0
    // Opened when the privacy span is tapped; it stays empty until setData runs.
    private var agreementUrl = ""

    override fun initViews() {
        presenter = VideoRecordAcceptPresenter(this)
        handler = Handler()
        initListeners()
        initContent()
        // Reports an access point event each time the views are initialised.
        val recordReporter = AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(475)
                .setAccessPointDesc("视频认证确认弹窗-曝光")
        recordReporter.report()
        // With both of these off, back and outside taps do nothing, so only cancel, the accept
        // result, the countdown or dismissForSession can close the dialog.
        setCanceledOnTouchOutside(false)
        setCancelable(false)
    }

    override fun getWindowWidth(): Int {
        // The dialog is the screen width minus a fixed dp69 margin.
        return DensityUtils.getScreenWidth(BaseApplication.getAppContext()) - dp69
    }

    private fun buildContentText(): CharSequence {
        val text = SpannedText(BaseApplication.getAppContext().getString(R.string.live_video_accept_content))
        // MySpanClickMethod looks for a RouterSpan to tell a tap on the privacy title from a tap
        // on other text.
        val span: TextSpan = RouterSpan(1)
        span.color = ContextCompat.getColor(context, R.color.color_ff2e7f)
        // Puts the privacy title, coloured and clickable, in place of the %s placeholder in the
        // content string.
        text.replacePlaceholder("%s", context.getString(R.string.live_video_accept_privacy_title), span)
        return text.build()
    }

    private fun initContent() {
        // Without this movement method, taps on the span would never reach onSpanClick.
        tv_content?.movementMethod = MySpanClickMethod(context)
        tv_content?.text = buildContentText()
        countdown = 30
        tv_agree?.text = BaseApplication.getAppContext().getString(R.string.agree_d, countdown)
        // Ticks once a second and closes the dialog when the countdown reaches zero
        countdownRunnable = Runnable {
            // Once the views are gone the tick returns without reposting, so the countdown stops.
            if (tv_agree == null) {
                return@Runnable
            }
            // Starting at 30, the 29th tick shows 1 and the 30th reaches 0 and dismisses without
            // calling the presenter.
            countdown--
            if (countdown == 0) {
                // Skips dismiss when the hosting context is no longer alive.
                if (ZAUtils.isContextAlive(context)) {
                    dismiss()
                }
            } else {
                tv_agree?.text = BaseApplication.getAppContext().getString(R.string.agree_d, countdown)
                // The runnable reposts itself, so there is one tick per second until zero.
                handler?.postDelayed(countdownRunnable, 1000)
            }
        }
        handler?.postDelayed(countdownRunnable, 1000)
    }

    private fun initListeners() {
        tv_agree?.clickWithTrigger {
            // 1 accepts the request; the dialog stays open until onAcceptResult closes it.
            presenter?.acceptRecord(targetId, 1, recordId)
            val recordReporter = AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(476)
                    .setAccessPointDesc("视频认证确认弹窗-点击")
                    .setExtInt1(1)
            recordReporter.report()
        }
        tv_cancel?.clickWithTrigger {
            // 0 declines, and the dialog closes right away without waiting for a result.
            presenter?.acceptRecord(targetId, 0, recordId)
            dismiss()
            val recordReporter = AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(476)
                    .setAccessPointDesc("视频认证确认弹窗-点击")
                    .setExtInt1(2)
            recordReporter.report()
        }
        setOnDismissListener {
            // Drops any pending countdown tick so it cannot run after the dialog is gone.
            handler?.removeCallbacksAndMessages(null)
            // The identity check stops an older dialog's dismissal from clearing a newer dialog
            // that show stored.
            if (instance === this) {
                instance = null
            }
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.dialog_live_video_auth_accept
    }

    override fun onAcceptResult(recordingTime: Int) {
        // 引导录像
        if (ZAUtils.isContextAlive(context)) {
            dismiss()
        }
        // Receivers of this action get the record id and the recording time returned by the accept
        // call.
        val args = Bundle()
        args.putLong("record_id", recordId)
        args.putInt("recordingTime", recordingTime)
        BroadcastUtil.sendBroadcastWithExtras(BaseApplication.getAppContext(), args, "action_live_video_record_ready")
    }

    // Called by show on the new dialog before show() is called on it.
    private fun setData(targetId: Long, recordId: Long, sessionId: Long, agreementUrl: String) {
        this.targetId = targetId
        this.recordId = recordId
        this.sessionId = sessionId
        this.agreementUrl = agreementUrl
    }

    // Clears instance for a matching session even when dismiss is skipped because the context is
    // dead.
    fun dismissIfSession(sessionId: Long) {
        if (this.sessionId == sessionId) {
            if (ZAUtils.isContextAlive(context)) {
                dismiss()
            }
            instance = null
        }
    }

    private inner class MySpanClickMethod(context: Context) : SpanClickMethod(context) {
        override fun onSpanClick(spannable: Spannable, position: Int): Boolean {
            // Taps that land outside a RouterSpan return false and open nothing.
            findSpan(spannable, position, RouterSpan::class.java) ?: return false
            ActivitySwitchUtils.openHtml(agreementUrl)
            return true
        }
    }

    companion object {
        /**
         * Holds the dialog shown most recently; the dismiss listener or dismissIfSession sets it
         * back to null.
         */
        var instance: LiveVideoRecordAcceptDialog? = null

        @JvmStatic
        fun show(activity: BaseActivity, targetId: Long, recordId: Long, sessionId: Long, agreementUrl: String) {
            // Each call replaces instance, so dismissForSession only reaches the dialog shown most
            // recently.
            instance = LiveVideoRecordAcceptDialog(activity, R.style.CommonDialog_Fullscreen)
            instance?.setData(targetId, recordId, sessionId, agreementUrl)
            instance?.show()
        }

        @JvmStatic
        fun dismissForSession(sessionId: Long) {
            instance?.dismissIfSession(sessionId)
        }
    }
}
