/*
 * Runs real-name identity verification: a name and ID-number form, a camera permission request,
 * and a motion liveness check whose pictures and video are uploaded. The ZMAuthView callbacks
 * drive the screen. showAuthStatus and showFaceAuthNotify switch between the input form and the
 * passed-info panel, while showFaceCertifySubmit fills the shared livenessParam that
 * startLivenessDetection later sends to MotionLivenessActivity. userName and idCardNumber are
 * shared by the input listeners, the validation and the upload. A local "end_auth" broadcast
 * finishes the screen; its receiver is registered in initViewData and removed in onDestroy.
 */
package com.dalvebex.android.mine.auth

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import android.widget.TextView

import androidx.localbroadcastmanager.content.LocalBroadcastManager

import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.manager.AccountManager
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.PermissionUtil
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.edit_view.InputItemLayoutView
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.auth.entity.AuthStatus
import com.dalvebex.android.mine.auth.entity.MotionLivenessParam
import com.dalvebex.android.mine.auth.entity.STFaceAuthNotify
import com.dalvebex.android.mine.auth.entity.STFaceCertifySubmitEntity
import com.dalvebex.android.mine.auth.entity.ZMAuthCallBackEntity
import com.dalvebex.android.mine.auth.presenter.CertificateUploadPresenter
import com.dalvebex.android.mine.auth.presenter.IDCardAuthPresenter
import com.dalvebex.android.mine.auth.view.ZMAuthView
import com.sensetime.liveness.motion.MotionLivenessActivity
import com.sensetime.senseid.sdk.liveness.interactive.InteractiveLivenessApi
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.StringUtils

class IdCardAuthenticationActivity : BaseWhiteTitleActivity(), ZMAuthView {

    /**
     * Filled from the "source" intent extra by the ARouter injector, staying 0 when the extra is
     * absent, and sent with the exposure and success reports.
     */
    @JvmField
    var source = 0
    /**
     * Created on first use and reused for later face-certify attempts.
     */
    private var tipsDialog: FaceCertifyTipsDialog? = null
    /**
     * Latest formatted text from the name input; null until the user types.
     */
    private var userName: String? = null
    private var idCardNumber: String? = null
    private var endAuthReceiver: `IdCardAuthenticationActivity$$BroadcastReceiver`? = null
    /**
     * Set only by registerEndAuthReceiver; unregisterEndAuthReceiver skips unregistering while it
     * is still null.
     */
    private var activityContext: Context? = null

    override fun findViews() = Unit

    override fun getLayoutId(): Int {
        return R.layout.id_card_auth_activity
    }

    override fun bindListener() {
        // Registering the upload presenter as a lifecycle observer lets it receive this activity's
        // lifecycle events.
        lifecycle.addObserver(mUploadPresenter)
    }

    private val mUploadPresenter by lazy { CertificateUploadPresenter(this) }
    private val mIDCardAuthPresenter by lazy { IDCardAuthPresenter(this) }

    override fun initViewData() {
        endAuthReceiver = `IdCardAuthenticationActivity$$BroadcastReceiver`(this)
        registerEndAuthReceiver(this)
        // Injection must run before the exposure report below, which reads source.
        ARouter.getInstance().inject(this)
        title = getString(R.string.id_card_identify)
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(11)
                .setAccessPointDesc("实名认证1页面曝光")
                .setExtInt1(source)
                .report()
        setBackgroundColor(R.color.background)
        setupNextButton()
    }

    private fun updateSubmitEnabled() {
        // The next button is enabled only when both fields hold text, so a name with an empty ID
        // number leaves it disabled; the null-safe call tolerates a layout without the button.
        findViewById<TextView>(R.id.tv_id_card_auth_next)?.isEnabled = (!userName.isNullOrEmpty() && !idCardNumber.isNullOrEmpty())
    }

    private fun setupNextButton() {
        // ID-verified users skip straight to a status lookup; everyone else sees the form without one.
        val isVipUser = AccountManager.getInstance().isVipUser()
        if (isVipUser.not()) {
            showInputViews()
            findViewById<TextView>(R.id.tv_id_card_auth_next).clickWithTrigger {
                requestPermissionAndSubmit()
            }
            // Run once so the button starts disabled until both listeners report text.
            updateSubmitEnabled()
            findViewById<View>(R.id.passed_view_stub)?.visibility = View.GONE
        } else {
            // The form is not shown here; showAuthStatus chooses between the form and the passed
            // info once the status arrives.
            requestAuthStatus()
        }
    }

    override fun showLoading() {
        LoadingManager.showLoading(this)
    }

    override fun onReload() {
        super.onReload()
        // Retrying re-fetches the status, which then reaches showAuthStatus again.
        requestAuthStatus()
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(this)
    }

    override fun showAuthStatus(authStatus: AuthStatus) {
        // This is the same form setup as the non-VIP branch of setupNextButton, used when the
        // status says face certification has not passed.
        if (!authStatus.faceCertify) {
            showInputViews()
            findViewById<TextView>(R.id.tv_id_card_auth_next).clickWithTrigger {
                requestPermissionAndSubmit()
            }
            updateSubmitEnabled()
            findViewById<View>(R.id.passed_view_stub)?.visibility = View.GONE
        } else {
            showPassedInfo(authStatus.trueName, authStatus.idCard)
        }
    }

    private fun requestAuthStatus() {
        mIDCardAuthPresenter.loadAuthStatus()
    }

    override fun showFaceCertifySubmit(faceCertifySubmitEntity: STFaceCertifySubmitEntity) {
        livenessParam.hasVoice = faceCertifySubmitEntity.hasVoice
        livenessParam.difficulty = faceCertifySubmitEntity.motionComplexity
        livenessParam.detectTimeout = faceCertifySubmitEntity.detectTimeout
        livenessParam.isBrowOcclusion = faceCertifySubmitEntity.isBrowOcclusion
        // Codes map 1→0, 2→3, 3→1 and 4→2, and any other code leaves its slot at 0. The array is
        // applied only if at least one code is 1. For example, [1,3,2] becomes [0,1,3] and is
        // used, while [2,4] becomes [3,2] and is dropped, leaving the previous sequences.
        if (faceCertifySubmitEntity.nativeMotion != null && faceCertifySubmitEntity.nativeMotion.isNotEmpty()) {
            val size = faceCertifySubmitEntity.nativeMotion.size
            val sequences = IntArray(size)
            var exists = false
            // Map the server's motion codes to the SDK's motion sequence values
            repeat(size) {
                val value: Int = faceCertifySubmitEntity.nativeMotion[it] as Int
                if (value == 1) {
                    sequences[it] = 0
                    exists = true
                }
                if (value == 2) {
                    sequences[it] = 3
                }
                if (value == 3) {
                    sequences[it] = 1
                }
                if (value == 4) {
                    sequences[it] = 2
                }
            }
            if (exists) {
                livenessParam.sequences = sequences
            }
        }
        // The server threshold replaces the current value only when it is above 0.6, so 0.5 is
        // ignored and 0.8 is used.
        if (faceCertifySubmitEntity.threshold > 0.6f) {
            livenessParam.threshold = faceCertifySubmitEntity.threshold
        }
        if (faceCertifySubmitEntity.motionComplexity > 0) {
            livenessParam.difficulty = faceCertifySubmitEntity.motionComplexity
        }
        // Liveness detection starts only after the user confirms the tips dialog.
        showFaceCertifyTips()
    }

    private fun startLivenessDetection() {
        // The extras carry the values set in showFaceCertifySubmit, or MotionLivenessParam's own
        // values where that method left them alone; the result returns to onActivityResult under
        // the request code.
        val intent = Intent(activity, MotionLivenessActivity::class.java)
        intent.putExtra("extra_difficulty", livenessParam.difficulty)
        intent.putExtra("extra_voice", livenessParam.hasVoice)
        intent.putExtra("extra_sequences", livenessParam.sequences)
        intent.putExtra("extra_detect_timeout", livenessParam.detectTimeout)
        intent.putExtra("extra_isBrowOcclusion", livenessParam.isBrowOcclusion)
        intent.putExtra("extra_threshold", livenessParam.threshold)
        activity.startActivityForResult(intent, ST_FREE_ID_CARD_AUTH_REQ_CODE)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Results with another request code, or with no data intent, are ignored entirely.
        if (requestCode == ST_FREE_ID_CARD_AUTH_REQ_CODE && data != null) {
            if (resultCode == Activity.RESULT_OK) {
                LoadingManager.hideLoading(this@IdCardAuthenticationActivity)
                val picList = data.getStringArrayListExtra("data_result_local_path")
                val videoPath = data.getStringExtra("data_result_liveness_path")
                // Upload needs at least two local pictures and a non-empty video path. With only
                // one picture, nothing is uploaded and no message is shown.
                if (picList != null && picList.size > 1 && !TextUtils.isEmpty(videoPath)) {
                    mUploadPresenter.upload(userName, idCardNumber, false, picList, videoPath)
                }
            } else {
                val errorCode = data.getIntExtra("result_deal_error_code", -1)
                val errMsg = "errorcode:$errorCode"
                // Any non-OK result that carries data opens the failure screen.
                ActivitySwitchUtils.openIdCardAuthFail()
            }
        }
    }

    private fun requestPermissionAndSubmit() {
        // The report, the validation and the submission all run only once camera permission is
        // granted; a denial does nothing.
        PermissionUtil.requestCameraPermission(this@IdCardAuthenticationActivity, object : PermissionUtil.PermissionCallback {
            override fun onGrand() {
                AccessPointReporter.create()
                        .setResourceKey("interestingdate")
                        .setAccessPoint(89)
                        .setAccessPointDesc("实名认证1页面-下一步按钮点击")
                        .report()
                if (validateInputs()) {
                    // The empty-string fallbacks only satisfy the non-null parameters, since
                    // validateInputs has already rejected null or empty values.
                    mIDCardAuthPresenter.submitIdCard(userName ?: "", idCardNumber ?: "")
                }
            }

            override fun onDenied() = Unit
        }, false, R.string.permission_id_identification)
    }

    override fun showFaceAuthNotify(stFaceAuthNotify: STFaceAuthNotify) {
        if (stFaceAuthNotify.pass) {
            // On success the account is marked, other screens get the "id_card_auth_success"
            // broadcast, and the screen switches to the passed panel instead of closing.
            AccountManager.getInstance().markTutorialShown()
            broadcastAuthSuccess()
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(119)
                    .setAccessPointDesc("实名认证成功人数")
                    .setExtInt1(source)
                    .report()
            showPassedInfo(stFaceAuthNotify.trueName, stFaceAuthNotify.idCard)
        } else {
            showToast(stFaceAuthNotify.failReason)
            ActivitySwitchUtils.openIdCardAuthFail()
        }
    }

    override fun showZmToken(token: String?) {
        showToast(token)
        ActivitySwitchUtils.openIdCardAuthFail()
    }

    override fun showZmMessage(errorCode: String) {
        // Only this one error code is handled, by setting OrderSource.sourceCode and then opening
        // the payment screen; every other code is ignored.
        if ("-981605" == errorCode) {
            OrderSource.sourceCode = 10021
            ActivitySwitchUtils.openPayRose()
        }
    }

    override fun showZmCallback(zmAuthCallBackEntity: ZMAuthCallBackEntity) {
        //认证成功
        if (zmAuthCallBackEntity.pass) {
            // Unlike showFaceAuthNotify, success here closes the screen, and a failed callback
            // does nothing.
            AccountManager.getInstance().markTutorialShown()
            broadcastAuthSuccess()
            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(119)
                    .setAccessPointDesc("实名认证成功人数")
                    .setExtInt1(source)
                    .report()
            finish()
        }
    }

    override fun showZmErrorCode(zmErrorCode: Int) {
    }

    override fun showZmFailed() {
    }

    override fun onDestroy() {
        super.onDestroy()
        // This pairs with the registration in initViewData, and the liveness API is released as
        // well.
        unregisterEndAuthReceiver(this)
        InteractiveLivenessApi.release()
    }

    private fun broadcastAuthSuccess() {
        BroadcastUtil.sendBroadcastWithExtras(this@IdCardAuthenticationActivity, Bundle(), "id_card_auth_success")
    }

    private fun showInputViews() {
        findViewById<View>(R.id.not_passed_view_stub)?.visibility = View.VISIBLE
        // Focuses the name field and installs listeners that store each field's formatted text and
        // re-check the next button.
        findViewById<InputItemLayoutView>(R.id.ip_name_edit).focusEditText()
        findViewById<InputItemLayoutView>(R.id.ip_name_edit).setListener(object :
                InputItemLayoutView.OnEditTextChangeListener {
            override fun onTextFormatted(text: String) {
                userName = text
                updateSubmitEnabled()
            }
        })
        findViewById<InputItemLayoutView>(R.id.ip_id_card_edit).setListener(object :
                InputItemLayoutView.OnEditTextChangeListener {
            override fun onTextFormatted(text: String) {
                idCardNumber = text
                updateSubmitEnabled()
            }
        })
    }

    private fun showPassedInfo(name: String?, idCard: String?) {
        // Hides the form and shows the verified name and ID number as given; a null value leaves
        // its text empty.
        findViewById<View>(R.id.not_passed_view_stub)?.visibility = View.GONE
        findViewById<View>(R.id.passed_view_stub)?.visibility = View.VISIBLE
        findViewById<TextView>(R.id.tv_name)?.text = name
        findViewById<TextView>(R.id.tv_id_card)?.text = idCard
    }

    private fun showFaceCertifyTips() {
        if (tipsDialog == null) {
            tipsDialog = FaceCertifyTipsDialog(this)
            // Confirming dismisses the dialog and then launches detection.
            tipsDialog?.setOnGotoClickListener(DialogInterface.OnClickListener { dialog, _ ->
                dialog?.dismiss()
                startLivenessDetection()
            })
        }
        tipsDialog?.show()
        // The soft keyboard left open by the form is hidden.
        SoftInputManager.hideSoftInput(this)
    }

    private fun validateInputs(): Boolean {
        // Names must be non-empty and shorter than 30 characters, so a 30-character name is
        // rejected. The elvis operator binds before >=, so a null name counts as length 0.
        if (userName.isNullOrEmpty() || userName?.length ?: 0 >= 30) {
            showToast(R.string.zm_auth_name_format_illegal)
            return false
        }
        // Trimming strips leading and trailing characters up to space, control characters
        // included. The trimmed length must be 15 or 18: an 18-character number with surrounding
        // spaces passes, while a 17-character one fails here before the format check.
        if (StringUtils.isEmpty(idCardNumber) || (idCardNumber?.trim { it <= ' ' }?.length != 18 && idCardNumber?.trim { it <= ' ' }?.length != 15)) {
            showToast(R.string.zm_auth_id_card_length_format_error)
            return false
        }
        // Only after the length check does StringUtils.isIdCard see the value, which is still
        // untrimmed.
        if (!StringUtils.isIdCard(idCardNumber)) {
            showToast(R.string.zm_auth_id_card_format_illegal)
            return false
        }
        return true
    }

    private fun registerEndAuthReceiver(activity: Activity) {
        activityContext = activity
        if (activityContext == null) return
        val filter = IntentFilter()
        filter.addAction("end_auth")
        // Only the "end_auth" action is received, and LocalBroadcastManager delivers only
        // in-process broadcasts.
        LocalBroadcastManager.getInstance(activityContext!!).registerReceiver(endAuthReceiver!!, filter)
    }

    private fun unregisterEndAuthReceiver(activity: Any?) {
        // Skips unregistering if registration never stored a context; the receiver reference is
        // cleared either way.
        activityContext?.let { LocalBroadcastManager.getInstance(it).unregisterReceiver(endAuthReceiver!!) }
        endAuthReceiver = null
    }

    /**
     * Starts with MotionLivenessParam's defaults, which showFaceCertifySubmit overwrites before
     * the tips dialog appears.
     */
    private val livenessParam: MotionLivenessParam = MotionLivenessParam()

    companion object {
        // Matches the liveness result in onActivityResult to the request made in
        // startLivenessDetection.
        private const val ST_FREE_ID_CARD_AUTH_REQ_CODE = 257
    }

    /**
     * Called by the end-auth receiver when an "end_auth" broadcast arrives.
     */
    fun endAuth() {
        finish()
    }

}
