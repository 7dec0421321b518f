/*
 * Year-of-birth step that reports access point 302 when its views are built and shows a year grid.
 * On a pick it stores the year in the shared profile, moves to the next step and reports access
 * point 303 with the chosen year.
 */
package com.dalvebex.android.register;

import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.login.R;

import java.util.Calendar;

public class ClickRegisterBirthdayFragment extends BasicClickRegisterFragment {

    public GridYearPicker yearPicker;

    @Override
    public void initViews() {
        super.initViews();
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(302)//注册完善资料页点选模式-出生年份选择页
                .setAccessPointDesc("注册完善资料页点选模式-出生年份选择页")
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .reportImmediately();

    }

    @Override
    public void initEvents() {
        super.initEvents();

        int year = Calendar.getInstance().get(Calendar.YEAR);
        // The range passed to the picker runs from 79 to 18 years before the current calendar
        // year.
        yearPicker.setYearRange(year - 79, year - 18);
        yearPicker.setBackgroundColors(whiteColor, selectedColor);
        yearPicker.initPageView();
        yearPicker.scrollToDefaultPosition();
    }

    @Override
    public void initData() {
        yearPicker.setOnPickStateChangedListener((yearPosition, year) -> {
            // The year is stored before navigateNext, because with no later step enabled
            // navigateNext submits the profile at once.
            if (getProfileEntity() != null) {
                getProfileEntity().birthday = year;
            }
            navigateNext();

            AccessPointReporter.create()
                    .setResourceKey("interestingdate")
                    .setAccessPoint(303)//注册完善资料页点选模式-出生年份选择页-点击年份
                    .setAccessPointDesc("注册完善资料页点选模式-出生年份选择页-点击年份")
                    .setExtInt1(year)
                    .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                    .reportImmediately();

        });
    }

    @Override
    public void initListeners() {
        // Assigned here, so initEvents and initData can use the picker only after this has run.
        yearPicker = (GridYearPicker) findView(R.id.gridDatePicker);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_click_register_birthday;
    }
}
