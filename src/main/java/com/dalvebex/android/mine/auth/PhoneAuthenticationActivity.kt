/*
 * Phone authentication screen where the user enters a phone number and an SMS code and submits
 * them for binding. initViewData runs ARouter injection first, then shows either the
 * already-passed layout (when authPhone is non-empty) or the entry form, and asks
 * MobileAuthPresenter for the page data, which comes back through showMobileAuthInit. Input
 * listeners tie the phone field's full-length state to the code field's send button and to the
 * confirm button. Confirm calls bindMobile; onBindSuccess reports, broadcasts the new number under
 * "phone_auth_success" and closes the page.
 */
package com.dalvebex.android.mine.auth

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.TextView

import com.alibaba.android.arouter.launcher.ARouter
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ResourceUtil
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.clickWithTrigger
import com.dalvebex.android.common.widget.edit_view.IInputIdentityCode
import com.dalvebex.android.common.widget.edit_view.InputItemLayoutView
import com.dalvebex.android.login.contract.IIdentifyCodeContract
import com.dalvebex.android.login.presenter.IdentifyCodePresenter
import com.dalvebex.android.mine.R
import com.dalvebex.android.mine.auth.entity.InitMobileAuthData
import com.dalvebex.android.mine.auth.presenter.MobileAuthPresenter
import com.dalvebex.android.mine.auth.view.MobileBindView
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.LoadingManager
import com.talreren.base.util.SoftInputManager
import com.talreren.base.util.StringUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.lib.image.loader.ZAImageLoader
import kotlinx.android.synthetic.main.phone_auth_activity.*

/**
 * 功能描述：手机认证页面
 *
 */
class PhoneAuthenticationActivity : BaseWhiteTitleActivity(), IIdentifyCodeContract.IView,
    MobileBindView {

    // 已经认证的手机号
    @JvmField
    var authPhone: String? = ""

    // Defaults to 0 unless the "source" extra supplies a value; it is passed to every report that
    // sets an extra int, to loadMobileBindData, and the value 2 adds a title-bar text that closes
    // the page.
    @JvmField
    var source: Int = 0

    // Lazy, so the presenter is built on first use, with this activity as its view.
    private val mCodePresenter by lazy {
        IdentifyCodePresenter(this, "AUTH_SMS_TIME")
    }

    private val mMobileAuthPresenter by lazy {
        MobileAuthPresenter(this)
    }


    override fun findViews() {

    }

    override fun getLayoutId(): Int {
        return R.layout.phone_auth_activity
    }

    override fun bindListener() {
        // An invalid number returns without any message from this code; otherwise loading is shown
        // and stays up until hideLoading is called.
        ViewsUtil.setOnClickListener(findViewById<TextView>(R.id.tv_phone_auth)) {
            val phoneNum = input_phone_edit.phoneNum
            if (!ZAUtils.checkPhoneNumber(phoneNum)) {
                return@setOnClickListener
            }
            val identify = input_identity.code
            LoadingManager.showLoading(this@PhoneAuthenticationActivity)
            mMobileAuthPresenter.bindMobile(phoneNum, identify)
        }

        // On each formatted change, a full-length number moves focus to the code field and enables
        // sending. Anything shorter clears the code, disables sending and calls restoreCountDown,
        // so a code typed for an earlier number is discarded.
        input_phone_edit.setListener(object : InputItemLayoutView.OnEditTextChangeListener {
            override fun onTextFormatted(s: String?) {
                refreshConfirmButton()
                if (input_phone_edit.isMaxLengthReached) {
                    input_identity.requestCodeFocus()
                    input_identity.setCodeBtnEnable(true)
                } else {
                    input_identity.code = ""
                    input_identity.setCodeBtnEnable(false)
                    mCodePresenter.restoreCountDown()
                }
            }
        })

        // Only afterTextChanged is used, to re-evaluate the confirm button when the code changes.
        input_identity.setEditTextListener(object : TextWatcher {
            override fun afterTextChanged(s: Editable) {
                refreshConfirmButton()
            }

            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
        })

        input_phone_edit.setOnDecorationListener(object :
            InputItemLayoutView.OnDecorationListener {
            override fun onDraw() {

            }

            // On first draw with an incomplete number, the phone field takes focus with the caret
            // at the end and the keyboard is toggled. The code field's listener below checks the
            // opposite condition.
            override fun onFirstDraw() {
                if (!input_phone_edit.isMaxLengthReached) {
                    input_phone_edit.focusEditText()
                    input_phone_edit.setSelection(input_phone_edit.contentText.toString().length)
                    SoftInputManager.toggleSoftInput(activity)
                }
            }
        })

        input_identity.setOnDecorationListener(object : InputItemLayoutView.OnDecorationListener {
            override fun onDraw() {

            }

            // When the number is already full length, the code field takes focus instead and its
            // send button is enabled.
            override fun onFirstDraw() {
                if (input_phone_edit.isMaxLengthReached) {
                    input_identity.setCodeBtnEnable(true)
                    input_identity.requestCodeFocus()
                    SoftInputManager.toggleSoftInput(activity)
                }
            }
        })

        input_identity.setSendLayoutListener(object : IInputIdentityCode.SendLayoutListener {
            override fun onSendClick() {
                val phone = input_phone_edit.phoneNum
                if (!ZAUtils.checkPhoneNumber(phone)) {
                    return
                }
                // The send layout is disabled and put into loading before the request goes out.
                input_identity.setSendLayoutEnabled(false, true)
                input_identity.setSendLayoutLoading(true)
                requestIdentifyCode()
            }

            override fun onSendEnabledChanged(enabled: Boolean, countDown: Boolean) {
            }
        })

    }

    override fun onBindErrorCode(text: String?) {

    }

    override fun getIdentityCodeInput(): IInputIdentityCode {
        return input_identity
    }

    // The code button's enabled state follows only whether the phone number has reached its
    // maximum length.
    override fun isCodeButtonEnabled(): Boolean {
        return input_phone_edit.isMaxLengthReached
    }

    override fun initViewData() {
        getBaseTitleBar()
        // This must run before source and authPhone are read below. Without it, source stays 0 and
        // authPhone stays "".
        ARouter.getInstance().inject(this)

        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(10)
            .setAccessPointDesc("手机认证1页面曝光").setExtInt1(source).report()

        getBaseTitleBar().setLeftListener(View.OnClickListener { onBackPressed() })
        setTitle(getString(R.string.phone_identify))
        setBackgroundColor(R.color.background)

        // Example: with no "auth_phone" extra, authPhone is null, so hasAuthPhone() is false and
        // the entry form is shown directly.
        if (hasAuthPhone()) {
            cl_phone_auth_passed.visibility = View.VISIBLE
            cl_phone_auth_no_passed.visibility = View.GONE
            tv_auth_phone.text = authPhone
            // "Change phone" swaps the passed layout for the form and resets the code input, the
            // same steps as the else branch.
            tv_change_phone.clickWithTrigger {
                showUnauthorizedLayout()
                cl_phone_auth_passed.visibility = View.GONE
                resetIdentifyCodeView()
            }
        } else {
            showUnauthorizedLayout()
            cl_phone_auth_passed.visibility = View.GONE
            resetIdentifyCodeView()
        }

        mMobileAuthPresenter.loadMobileBindData(source)


        if (source == 2) {
            baseTitleBar.showRightText()
            baseTitleBar.setRightTextColor(ResourceUtil.getColor(R.color.color_666666))
            baseTitleBar.setRightTextWithListener(R.string.jump_txt) { finish() }
        }

    }


    // After "change phone" on a page that has an authenticated number, back restores the passed
    // layout instead of closing. The null checks guard the synthetic view lookups.
    override fun onBackPressed() {
        hideSoftInput()
        if (hasAuthPhone() && cl_phone_auth_no_passed != null && cl_phone_auth_no_passed.visibility == View.VISIBLE) {
            cl_phone_auth_passed?.visibility = View.VISIBLE
            cl_phone_auth_no_passed?.visibility = View.GONE
        } else {
            finish()
        }
    }

    fun hasAuthPhone(): Boolean {
        return !authPhone.isNullOrEmpty()
    }

    fun showUnauthorizedLayout() {
        cl_phone_auth_no_passed.visibility = View.VISIBLE
    }

    override fun showBindDone() {
        iv_top.setImageResource(R.drawable.bg_phone_auth)
    }

    override fun showMobileAuthInit(data: InitMobileAuthData?) {
        // The banner URL is cropped to 360×200 dp converted to pixels. A null data or URL is still
        // passed through to cropToSize. On error, the same drawable that showBindDone uses is
        // shown.
        ZAImageLoader.getLoader().with(this)
            .load(PhotoUrlUtils.cropToSize(data?.bannerURL, DensityUtils.dp2px(BaseApplication.getContext(), 360f), DensityUtils.dp2px(BaseApplication.getContext(), 200f)))
            .centerCrop().roundCorner(7)
            .placeholder(com.dalvebex.android.common.R.drawable.banner_loading_small)
            .error(R.drawable.bg_phone_auth)
            .into(iv_top)
    }

    override fun showLoading() {
        LoadingManager.showLoading(this)
    }

    override fun hideLoading() {
        LoadingManager.hideLoading(this)
    }

    override fun showErrorMessage(message: String?) {
        showToast(message)
    }

    override fun onBindSuccess(message: String?) {
        // A null message skips everything, so there is no toast, report, broadcast or finish.
        message?.apply {
            showToast(this)

            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(88)
                .setAccessPointDesc("手机认证成功人数").setExtInt1(source).report()
            hideSoftInput()
            sendAuthSuccessBroadcast()
            finish()
        }
    }

    fun sendAuthSuccessBroadcast() {
        val bundle = Bundle()
        // The newly entered number is sent under the same "auth_phone" key that this activity
        // reads from its launch Intent.
        bundle.putString("auth_phone", input_phone_edit.phoneNum)
        BroadcastUtil.sendBroadcastWithExtras(this, bundle, "phone_auth_success")
    }

    fun refreshConfirmButton() {
        val button = findViewById<TextView>(R.id.tv_phone_auth)
        val editPhone = input_phone_edit
        val editIdentityCode = input_identity
        // Example: a full-length number with an empty code leaves the button disabled. Both
        // conditions must hold.
        button.isEnabled =
            editPhone.isMaxLengthReached && !StringUtils.isEmpty(editIdentityCode.code)
    }

    // Both paths into the form call this, so it always opens with the code button and confirm
    // button disabled and startCountDown already called.
    fun resetIdentifyCodeView() {
        input_identity.setCodeBtnEnable(false)
        input_identity.setLeftTxt("验证码:")
        mCodePresenter.startCountDown()
        findViewById<TextView>(R.id.tv_phone_auth).isEnabled = false
    }

    fun requestIdentifyCode() {
        AccessPointReporter.create()
            .setResourceKey("interestingdate")
            .setAccessPoint(87)
            .setAccessPointDesc("手机认证1页面-获取验证码按钮点击")
            .report()
        // Sends the current phone number with the fixed argument 3.
        mCodePresenter.sendCheckCode(input_phone_edit.getPhoneNum(), 3)
    }
}
