/*
 * Education step of the click-mode registration flow. It hands the base buttons fragment a title
 * and the "education" dictionary type. A tap stores the tapped key in the profile's education
 * field, moves to the next step and reports the key. Opening the page reports the user id.
 */
package com.dalvebex.android.register;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.login.R;

public class ClickRegisterEducationFragment extends BasicClickRegisterButtonsFragment {
    @Override
    public void initViews() {
        super.initViews();

        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(352)
                .setAccessPointDesc("注册完善资料页点选模式-学历选择页")
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .report();
    }

    @Override
    public String getTitleText() {
        return getString(R.string.click_register_education);
    }

    @Override
    public void onItemClick(int key) {
        // With no profile entity the choice is dropped, but navigation and the click report still
        // happen.
        if (getProfileEntity() != null) {
            getProfileEntity().education = key;
        }
        navigateNext();

        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(353)
                .setAccessPointDesc("注册完善资料页点选模式-学历选择页-学历点击")
                .setExtInt1(key)
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .report();
    }

    @Override
    public String getDictionaryType() {
        return "education";
    }
}
