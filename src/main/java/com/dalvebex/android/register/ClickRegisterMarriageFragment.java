/*
 * Marriage-status step of the click-mode registration flow. It gives the base buttons fragment a
 * title and the "marriage" dictionary type. A tap stores the key in the profile's marryState
 * field, advances and reports the key. Opening the page reports the user id.
 */
package com.dalvebex.android.register;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.login.R;

public class ClickRegisterMarriageFragment extends BasicClickRegisterButtonsFragment {
    @Override
    public void initViews() {
        super.initViews();

        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(304)
                .setAccessPointDesc("注册完善资料页点选模式-婚姻状态选择页")
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .report();
    }

    @Override
    public String getTitleText() {
        return getString(R.string.click_register_marriage_status);
    }

    @Override
    public void onItemClick(int key) {
        // A null profile entity drops the value, but the flow still advances and reports.
        if (getProfileEntity() != null) {
            getProfileEntity().marryState = key;
        }
        navigateNext();

        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(305)
                .setAccessPointDesc("注册完善资料页点选模式-婚姻状态选择页-婚姻状态点击")
                .setExtInt1(key)
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .report();
    }

    @Override
    public String getDictionaryType() {
        return "marriage";
    }
}
