/*
 * Runs the SMS verification step of unregistering an account. It shows the masked phone number
 * from the activity-scoped UnregisterViewModel, lets the user request and type a code, and submits
 * it after a last confirmation dialog. Code requests go through IdentifyCodePresenter, while the
 * submit goes through the view model. The view model's status and message LiveData then drive the
 * loading indicator, the error text and the move to FinishFragment. The confirm button is enabled
 * only while the code input reports a complete code.
 */
package com.dalvebex.android.mine.setting.secret.unregister

import android.content.DialogInterface
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import androidx.core.text.HtmlCompat
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dalvebex.android.common.framework.network.api.Status
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.widget.edit_view.IInputIdentityCode
import com.dalvebex.android.login.contract.IIdentifyCodeContract
import com.dalvebex.android.login.presenter.IdentifyCodePresenter
import com.dalvebex.android.mine.R
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.StringUtils
import kotlinx.android.synthetic.main.unregister_verify_fragment.*

class VerifyFragment : BaseUnregisterFragment(), IIdentifyCodeContract.IView {

    // Lateinit and assigned in initViews, so initEvents and requestIdentifyCode throw
    // UninitializedPropertyAccessException if they run before that.
    private lateinit var mCodePresenter: IdentifyCodePresenter
    // Scoped to the host activity, so this fragment shares one view model instance, and its logout
    // info, with other fragments of that activity that fetch it the same way; it is created lazily
    // on first access, which needs the fragment attached.
    private val mViewModel by lazy { ViewModelProvider(requireActivity()).get(UnregisterViewModel::class.java) }


    override fun getLayoutId(): Int {
        return R.layout.unregister_verify_fragment
    }

    override fun isCodeButtonEnabled(): Boolean {
        return true
    }

    override fun initListeners() {
        ii_identity.inflateLayout(R.layout.identity_code_box_item)
        // The tips string holds HTML tags, which legacy mode renders rather than showing as text.
        tv_tips.text = HtmlCompat.fromHtml(getString(R.string.agree_unregister_notice_tips), HtmlCompat.FROM_HTML_MODE_LEGACY)
    }

    override fun getIdentityCodeInput(): IInputIdentityCode = ii_identity

    override fun initViews() {
        super.initViews()
        setTitle(R.string.unregister_sms_verify)
        mCodePresenter = IdentifyCodePresenter(this, "LOGIN_SMS_TIME")
    }

    override fun initData() {
        // The confirm button never submits directly; submitting happens only through the dialog's
        // right button.
        btn_ok.clickWithTrigger { showConfirmDialog() }
        identityCodeInput.setSendLayoutListener(object : IInputIdentityCode.SendLayoutListener {
            override fun onSendEnabledChanged(enabled: Boolean, loading: Boolean) {

            }

            override fun onSendClick() {
                // The send control is disabled and marked loading before the request, so a second
                // tap does not start another request while one is pending.
                identityCodeInput.setSendLayoutEnabled(false, true)
                identityCodeInput.setSendLayoutLoading(true)
                // 点击发送验证码按钮，发送验证码
                requestIdentifyCode()
            }

        })
        identityCodeInput.setOnEditTextFocusChangeListener(object : IInputIdentityCode.OnEditTextFocusChangeListener {
            override fun onFocusChange(view: View?, hasFocus: Boolean) {
                // Gaining focus clears an earlier error, and losing focus with an incomplete code
                // shows the prompt; losing focus with a complete code leaves the error view as it
                // was.
                if (hasFocus) {
                    tv_code_error.gone()
                } else {
                    if (!identityCodeInput.isCodeComplete) {
                        //验证码
                        tv_code_error.visible()
                        tv_code_error.setText(R.string.please_input_correct_code)
                    }
                }
            }
        })
        identityCodeInput.setEditTextListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                // Runs after every edit, so the button follows completeness: deleting one digit
                // from a full code disables it again.
                btn_ok.isEnabled = identityCodeInput.isCodeComplete
            }
        })
    }

    override fun initEvents() {
        mCodePresenter.startCountDown()
        mViewModel.getLogoutInfo().observe(this, Observer {
            // Only numbers accepted by StringUtils.isMobile are masked: replaceRange(3, 7)
            // replaces characters 3 to 6, so 13812345678 becomes 138****5678; other values, null
            // included, are shown unchanged.
            val mobile = if (StringUtils.isMobile(it.mobile)) {
                it.mobile?.replaceRange(3, 7, "****")
            } else {
                it.mobile
            }
            // The masked number fills the format argument of the HTML string resource.
            tv_desc.text = HtmlCompat.fromHtml(getString(R.string.unregister_sms_content, mobile), HtmlCompat.FROM_HTML_MODE_LEGACY)
        })
        mViewModel.getStatus().observe(this, Observer {
            // LOADING hides any old error and shows the loading indicator, every other status
            // hides it, and SUCCESS also moves on to FinishFragment.
            if (it == Status.LOADING) {
                tv_code_error.gone()
                LoadingManager.showLoading(context)
            } else {
                LoadingManager.hideLoading(context)
            }
            if (it == Status.SUCCESS) {
                navigateToFinish()
            }
        })
        // Each message is shown as the error, and the typed code is cleared so the user has to
        // enter it again.
        mViewModel.getMessage().observe(this, Observer {
            tv_code_error.visible()
            tv_code_error.text = it
            identityCodeInput.setCode("")
        })
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(440).setAccessPointDesc("【短信验证】页-曝光").report()
    }

    private fun navigateToFinish() {
        startFragment(FinishFragment::class.java, null, true, true)
    }

    /**
     * 点击发送验证码按钮，发送验证码
     */
    fun requestIdentifyCode() {
        // Sends to the number held by the view model, not the masked text shown in tv_desc.
        mCodePresenter.sendCheckCode(mViewModel.getMobile(), 4)
    }

    override fun showErrorMessage(errorMsg: String?) {

    }

    private fun showConfirmDialog() {
        val message = getString(R.string.unregister_last_confirm_dialog_content)
        val cancel = getString(R.string.cancel)
        val ok = getString(R.string.sure_ok)
        // The right button dismisses the dialog and then submits; the left one only dismisses.
        val listener = DialogInterface.OnClickListener { dialog, _ ->
            dialog.dismiss()
            submitVerifyCode()
        }
        val data = DialogConfig(
                context = context,
                content = message,
                leftBtnText = cancel,
                rightBtnText = ok,
                leftBtnClickListener = DialogInterface.OnClickListener { dialog, _ -> dialog.dismiss() },
                rightBtnClickListener = listener)

        ZADialogUtils.createDialog(data)
                .setCancelable(false)
                .setCloseButtonVisibility(8)
                .show()
    }


    // Submits whatever getCode returns; the result comes back only through the status and message
    // observers set up in initEvents.
    private fun submitVerifyCode() = mViewModel.unregister(identityCodeInput.getCode())
}
