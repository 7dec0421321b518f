/*
 * Gender step of the click-mode registration flow. Tapping the male or female icon highlights that
 * side's ring and check mark, then passes 0 for male or 1 for female to confirmGender. When the
 * switch entity's registerSexConfirm flag is off, the gender is saved at once. Otherwise a
 * confirmation dialog opens first, and only its confirm button saves. saveGender writes the
 * profile's gender field and advances, and the page view, dialog view and each button all send
 * their own report.
 */
package com.dalvebex.android.register;

import android.view.View;

import com.dalvebex.android.common.framework.network.CookieManager;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.DialogConfig;
import com.dalvebex.android.common.utils.GenderUtils;
import com.dalvebex.android.common.utils.ZADialogUtils;
import com.dalvebex.android.login.R;
import com.talreren.base.util.ViewsUtil;

public class ClickRegisterSexFragment extends BasicClickRegisterFragment
        implements View.OnClickListener {
    public View maleIcon;
    public View femaleIcon;

    public View maleRing;
    public View femaleRing;

    public View maleCheck;
    public View femaleCheck;

    @Override
    public void initViews() {
        super.initViews();

        // 上报曝光
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(297)
                .setAccessPointDesc("注册完善资料页点选模式-性别选择页")
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .setExtString2(CookieManager.getUsc())
                .report();
    }

    /**
     * The highlight set in onClick stays in place while the dialog is open, whichever button the
     * user then presses.
     */
    public final void confirmGender(int gender) {
        if (!switchEntity.registerSexConfirm) {
            saveGender(gender);
            return;
        }
        String title = getString(R.string.your_sex_is, GenderUtils.getGenderName(gender));
        DialogConfig confirmConfig = new DialogConfig(getActivity(), title,
                getString(R.string.sex_confirm_tips),
                getString(R.string.sex_confirm_dialog_cancel), "",
                getString(R.string.sex_confirm_dialog_ok), "",
                (dialog, which) -> {
                    // The modify button only closes the dialog. Nothing is saved and the flow does
                    // not advance, so the user can tap either icon again.
                    dialog.dismiss();
                    // 上报修改
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(340)
                            .setAccessPointDesc("注册性别选择页-性别二次确认弹层-修改按钮点击")
                            .report();
                },
                (dialog, which) -> {
                    dialog.dismiss();
                    saveGender(gender);
                    // 上报确认
                    AccessPointReporter.create()
                            .setResourceKey("interestingdate")
                            .setAccessPoint(339)
                            .setAccessPointDesc("注册性别选择页-性别二次确认弹层-确认按钮点击")
                            .report();
                },
                null);
        // The dialog cannot be cancelled and its close button is hidden, so it can only be closed
        // through one of its two buttons.
        ZADialogUtils.createDialog(confirmConfig)
                .setCancelable(false)
                .setCloseButtonVisibility(View.GONE)
                .setImageVisibility(View.GONE)
                .setPrimaryTextMargins(44f, 30f, 44f, 0f)
                .setThirdTextMargins(25f, 12f, 25f, 20f)
                .show();

        // 上报曝光
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(338)
                .setAccessPointDesc("注册性别选择页-性别二次确认弹层曝光")
                .report();
    }

    /**
     * With no profile entity the gender is not stored, but the flow still advances and the click
     * is reported.
     */
    public final void saveGender(int gender) {
        if (getProfileEntity() != null) {
            getProfileEntity().gender = gender;
        }
        navigateNext();

        // 上报点击
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(298)
                .setAccessPointDesc("注册完善资料页点选模式-性别选择页-性别点击")
                .setExtInt1(gender)
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .report();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The male icon maps to 0 and the female icon to 1. The rings and check marks are toggled
        // in pairs so that only one side looks selected.
        if (id == R.id.iv_male_icon) {
            maleCheck.setSelected(true);
            maleRing.setVisibility(View.VISIBLE);

            femaleCheck.setSelected(false);
            femaleRing.setVisibility(View.GONE);
            confirmGender(0);
        } else if (id == R.id.iv_female_icon) {
            maleCheck.setSelected(false);
            maleRing.setVisibility(View.GONE);

            femaleCheck.setSelected(true);
            femaleRing.setVisibility(View.VISIBLE);
            confirmGender(1);
        }
    }

    @Override
    public void initData() {
        // initListeners must already have looked up these views, or null would be passed here.
        ViewsUtil.setThrottledClickListener(maleIcon, this);
        ViewsUtil.setThrottledClickListener(femaleIcon, this);
    }

    @Override
    public void initListeners() {
        maleIcon = findView(R.id.iv_male_icon);
        femaleIcon = findView(R.id.iv_female_icon);

        maleRing = findView(R.id.ring_male_selected);
        femaleRing = findView(R.id.ring_female_selected);

        maleCheck = findView(R.id.male_check_img);
        femaleCheck = findView(R.id.female_check_img);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_click_register_sex;
    }
}
