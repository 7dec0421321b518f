/*
 * Feedback screen where the user types a suggestion and sends it to the settings service. The
 * submit button is restyled and enabled only while the trimmed text is non-empty. A click shows a
 * loading overlay, sends the trimmed text, then toasts the server's message and closes the screen.
 * An inner filter caps input at 1500 characters. Three quick taps on the title upload recent local
 * logs, tracked by the tap-counting fields below.
 */
package com.dalvebex.android.mine.setting

import android.text.Editable
import android.text.InputFilter
import android.text.Spanned
import android.text.TextWatcher
import android.widget.EditText
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.datasystem.loggo.ZALoggoHelper
import com.dalvebex.android.common.framework.network.ZANetworkCallback
import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.setting.service.SettingService
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.ToastUtils
import com.talreren.network.ZANetwork
import me.yintaibing.universaldrawable.UniversalDrawableFactory
import me.yintaibing.universaldrawable.view.UniversalDrawableButton

/**
 * 意见反馈
 */
class SuggestActivity : BaseWhiteTitleActivity() {
    /**
     * State for trackTitleTaps: lastClickTime and clickCount follow the current burst of title
     * taps, and triggerTime stays 0 until the log upload has fired.
     */
    private var lastClickTime: Long = 0
    private var clickCount = 0
    private var triggerTime: Long = 0
    /**
     * Taps more than this many milliseconds apart start a new burst. A gap of exactly 500 still
     * counts as consecutive, because the check is strictly greater-than.
     */
    private val clickIntervalMs: Long = 500
    private val clickThreshold = 3

    override fun getLayoutId(): Int {
        return R.layout.suggest_activity
    }

    override fun init() {
        super.init()
        setTitle(R.string.suggestion_report)
        showTitleBarBottomLine()
    }

    override fun findViews() {
        baseTitleBar.titleTv.setOnClickListener { trackTitleTaps(System.currentTimeMillis()) }
    }

    override fun bindListener() {
        // The same 1500-character field is later read, trimmed, by submitSuggestion.
        findViewById<EditText>(R.id.et_suggestion).filters = arrayOf(MaxTextLengthFilter(1500))
        findViewById<EditText>(R.id.et_suggestion).addTextChangedListener(object :
            TextWatcher {
            override fun beforeTextChanged(
                s: CharSequence?,
                start: Int,
                count: Int,
                after: Int
            ) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // Whitespace-only input counts as empty, matching the trim done before sending, so
                // blank feedback leaves the button disabled.
                if (s?.trim().isNullOrEmpty()) {
                    UniversalDrawableFactory.create()
                        .shape(2)
                        .colorFill(context, R.color.color_cccccc)
                        .asBackground(findViewById<UniversalDrawableButton>(R.id.btn_submit))
                    findViewById<UniversalDrawableButton>(R.id.btn_submit).isEnabled = false
                } else {
                    UniversalDrawableFactory.create()
                        .shape(2)
                        .linearGradientOrientation(2)
                        .colorGradient(context, R.color.color_ff703c, R.color.color_ff2e7f)
                        .asBackground(findViewById<UniversalDrawableButton>(R.id.btn_submit))
                    findViewById<UniversalDrawableButton>(R.id.btn_submit).isEnabled = true
                }
            }

            override fun afterTextChanged(s: Editable?) {

            }
        })
        findViewById<UniversalDrawableButton>(R.id.btn_submit).clickWithTrigger {
            submitSuggestion()
        }
    }

    override fun initViewData() {
        // Reports a page-exposure event once, when the view data is initialised.
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(94)
            .setAccessPointDesc("意见反馈页面曝光")
            .report()
    }

    /**
     * 点击提交按钮触发的操作
     */
    private fun submitSuggestion() {
        // The overlay is shown before the request, and only the onCancel callback below hides it.
        LoadingManager.showLoading(context, true)
        // Leading and trailing whitespace is stripped before sending.
        val inputContent = findViewById<EditText>(R.id.et_suggestion).text.trim().toString()
        val responseObservable =
            ZANetwork.getRequestManager(lifecycleProvider).request(
                ZANetwork.createService(SettingService::class.java).suggestReport(inputContent)
            )
        responseObservable.callback(object : ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
            override fun onSuccess(data: ZAResponse<ZAResponse.Data>) {
                // The message may be null when the response has no data.
                showToast(data.data?.msg)
                finish()
            }

            override fun onCancel() {
                LoadingManager.hideLoading(context)
            }
        })
    }

    override fun finish() {
        // Every close path, including the one after a successful submit, hides the soft keyboard
        // before the activity finishes.
        SoftInputManager.hideSoftInput(this)
        super.finish()
    }

    /**
     * 连续点击"意见反馈"标题3次刷本地日志
     */
    private fun trackTitleTaps(now: Long) {
        // Example: with lastClickTime 0, taps at 1000, 1300 and 1700 ms give counts 1, 2 and 3.
        // The third tap reaches clickThreshold and triggers the upload.
        if (now - lastClickTime > clickIntervalMs) {
            clickCount = 1
        } else {
            clickCount++
            if (clickCount == clickThreshold) {
                // Once triggerTime is non-zero, later bursts return here, so the upload runs at
                // most once per activity instance.
                if (triggerTime != 0L) return
                triggerTime = now
                ZALoggoHelper.uploadRecentLogs(7)
            }
        }
        lastClickTime = now
    }

    /**
     * Computes how many characters still fit: the limit minus the existing text, not counting the
     * span being replaced. For example, with maxLength 1500, 1498 characters present and a
     * 5-character paste, keep is 2. The toast shows and only the first 2 characters are inserted.
     */
    inner class MaxTextLengthFilter(private val maxLength: Int) : InputFilter {
        override fun filter(
            source: CharSequence,
            start: Int,
            end: Int,
            dest: Spanned,
            dstart: Int,
            dend: Int
        ): CharSequence? {
            //还可输入的字数
            val keep: Int = maxLength - (dest.length - (dend - dstart))
            val sourceLength = end - start
            if (keep < sourceLength) {
                ToastUtils.showToast(context, getString(R.string.text_max_tips))
            }
            // keep of 0 or less rejects the input with an empty string, and null accepts the
            // source unchanged. Deletions have sourceLength 0, so they are always accepted.
            return if (keep <= 0) {
                ""
            } else if (keep >= sourceLength) {
                null // keep original
            } else {
                // truncate
                source.subSequence(start, start + keep)
            }
        }
    }
}
