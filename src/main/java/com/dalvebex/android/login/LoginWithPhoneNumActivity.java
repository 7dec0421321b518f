/*
 * Phone-number login screen that sets its title and picks between a header message and bind tips
 * from a guest switch.
 */
package com.dalvebex.android.login;

import android.text.Html;
import android.view.View;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.manager.SwitchesManager;

/**
 * 手机号登录
 */

public class LoginWithPhoneNumActivity extends BaseLoginOrBindPhoneActivity {
    @Override
    public void init() {
        super.init();
        getBaseTitleBar().setTitleText(R.string.login_activity_title);
    }

    @Override
    public void initViewData() {
        super.initViewData();

        // With flag M on, the header shows HTML built from the match count and the tips are
        // removed; otherwise the header is removed and the tips stay INVISIBLE, keeping their
        // space in the layout.
        if (SwitchesManager.getInstance().isGuestFlagM()) {
            headerTextView.setText(Html.fromHtml(getString(R.string.login_header_txt,
                    AccountManager.getInstance().getMatchCount())));
            headerTextView.setVisibility(View.VISIBLE);
            bindPhoneTips.setVisibility(View.GONE);

        } else {
            headerTextView.setVisibility(View.GONE);
            bindPhoneTips.setVisibility(View.INVISIBLE);
        }
    }
}
