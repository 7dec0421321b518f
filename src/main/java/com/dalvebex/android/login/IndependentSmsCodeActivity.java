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
     * Starts empty so getPhoneNumber never returns null before init. Init then replaces it with
     * the "phone" extra, which is null when that extra is absent.
     */
    public String phoneNumber = "";

    @Override
    public String getPhoneNumber() {
        return phoneNumber;
    }

    /**
     * 独立验证码页曝光时上报
     */
    @Override
    public void reportExposure() {
        AccessPointReporter.o()
                .e("interestingdate")
                .b(424)
                .a("新手机验证码页曝光")
                .m();
    }

    /**
     * 独立验证码页按钮点击时上报
     */
    @Override
    public void reportButtonClick() {
        AccessPointReporter.o()
                .e("interestingdate")
                .b(425)
                .a("新手机验证码页按钮点击数")
                .m();
    }

    @Override
    public void updateCountDown(long time) {
        i0().setCountDown(time);
    }

    @Override
    public void bindListener() {
        super.bindListener();
        ((IndependentSmsCodeLayout) m).setOnInputBoxListener(this);
        m.c();
        SoftInputManager.c(this);
    }

    @Override
    public void onSmsCodeSent() {
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_login_or_bind_sms_code;
    }

    /**
     * 是否自动读取密码
     */
    @Override
    public boolean isSmsAutoReadEnabled() {
        // Returns false, so this page never reads the code automatically.
        return false;
    }

    @Override
    public void init() {
        super.init();
        // 获取上个页面的stage_token
        d = getIntent().getStringExtra("login_stage_token");
        // A missing "force_bind_phone" extra counts as false, so the title falls back to the login
        // title.
        q = getIntent().getBooleanExtra("force_bind_phone", false);
        getBaseTitleBar().setTitleText(q ? R.string.band_phoneNum : R.string.login_activity_title);
        if (getIntent() != null) {
            phoneNumber = getIntent().getStringExtra("phone");
        }
    }

    @Override
    public void initViewData() {
        super.initViewData();
        j.setText(getString(R.string.sent_to_phone, ZAUtils.a(phoneNumber)));
        n.setVisibility(View.GONE);
    }

}
