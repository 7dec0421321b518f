/*
 * Phone binding screen built on the shared phone/code screen. It reads the stage token and force
 * flag from the intent; a forced bind hides the back button, switches bindScene to 3 and, through
 * forceBindPhone, makes the submit call mobileBind.
 */
package com.dalvebex.android.login;

import android.text.Html;
import android.view.View;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;

/**
 * about:绑定手机号页面
 */
public class BindPhoneNumActivity extends BaseLoginOrBindPhoneActivity {

    @Override
    public void init() {
        super.init();
        getBaseTitleBar().setTitleText(R.string.band_phoneNum);
        // getStringExtra yields null when the extra is missing, replacing the inherited ""
        // default.
        stageToken = getIntent().getStringExtra("login_stage_token");
        forceBindPhone = getIntent().getBooleanExtra("force_bind_phone", false);
        if (forceBindPhone) {
            getBaseTitleBar().hideLeftBtn();
            bindScene = 3;
        }
    }

    @Override
    public void initViewData() {
        super.initViewData();
        // When isGuestFlagM is true, an HTML header formatted with the match count replaces the
        // tips; otherwise the tips show, with forced-bind text when forceBindPhone is set.
        if (SwitchesManager.getInstance().isGuestFlagM()) {
            headerTextView.setText(Html.fromHtml(getString(forceBindPhone ?
                    R.string.bind_phone_registered_header_txt : R.string.bind_phone_header_txt,
                    AccountManager.getInstance().getMatchCount())));
            headerTextView.setVisibility(View.VISIBLE);
            bindPhoneTips.setVisibility(View.GONE);
        } else {
            headerTextView.setVisibility(View.GONE);
            bindPhoneTips.setVisibility(View.VISIBLE);
            if (forceBindPhone) {
                bindPhoneTips.setText(R.string.force_bind_phone_tips);
            }
        }
    }
}
