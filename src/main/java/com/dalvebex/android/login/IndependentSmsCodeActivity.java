/*
 * Screen where the user types an SMS verification code for a phone number handed over by the
 * previous screen, built on the shared login or bind-phone flow. init reads the stage token,
 * force-bind flag and phone from the intent. initViewData then shows that number in the header and
 * hides the phone input. Exposure and button clicks are reported as access points 424 and 425.
 */
package com.dalvebex.android.login;

import android.view.View;

import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.ZAUtils;
import com.talreren.base.util.SoftInputManager;

/**
 * 独立的验证码页
 */
public class IndependentSmsCodeActivity extends BaseLoginOrBindPhoneActivity {

    /**
     * Starts empty so getPhoneNum never returns null before init. Init then replaces it with
     * the "phone" extra, which is null when that extra is absent.
     */
    public String phoneNumber = "";

    @Override
    public String getPhoneNum() {
        return phoneNumber;
    }

    /**
     * 独立验证码页曝光时上报
     */
    @Override
    public void reportPhoneExposed() {
        // Same resource key as the click report below; only the access point number and
        // description differ.
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(424)
                .setAccessPointDesc("新手机验证码页曝光")
                .report();
    }

    /**
     * 独立验证码页按钮点击时上报
     */
    @Override
    public void reportSendCodeClick() {
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(425)
                .setAccessPointDesc("新手机验证码页按钮点击数")
                .report();
    }

    /**
     * Passes the time unchanged to the code input's countdown.
     */
    public void updateCountDown(long time) {
        getIdentityCodeInput().setCountDown(time);
    }

    @Override
    public void bindListener() {
        // Base listeners are bound first; then this activity listens to the code box, focuses it
        // and opens the keyboard after a delay.
        super.bindListener();
        identityCodeBox.setOnInputBoxListener(this);
        identityCodeBox.requestCodeFocus();
        SoftInputManager.showSoftInputDelayed(this);
    }

    /**
     * Does nothing once a code has been sent.
     */
    public void onSmsCodeSent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_or_bind_sms_code;
    }

    /**
     * 是否自动读取密码
     */
    public boolean isSmsAutoReadEnabled() {
        // Returns false unconditionally.
        return false;
    }

    @Override
    public void init() {
        super.init();
        // 获取上个页面的stage_token
        stageToken = getIntent().getStringExtra("login_stage_token");
        // Defaults to false when the extra is missing; true picks the bind-phone title over the
        // login title.
        forceBindPhone = getIntent().getBooleanExtra("force_bind_phone", false);
        getBaseTitleBar().setTitleText(forceBindPhone ? R.string.band_phoneNum : R.string.login_activity_title);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phone");
        }
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // Uses the number set in init, so init must run first; the phone input is hidden because
        // the number comes from the intent, not from typing.
        headerTextView.setText(getString(R.string.sent_to_phone, ZAUtils.formatPhoneNumber(phoneNumber)));
        phoneNumInput.setVisibility(View.GONE);
    }

}
