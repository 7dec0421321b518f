/*
 * Collects the profile data a new user must fill in during registration: gender, birth year,
 * location and, when enabled, marriage state. The values go into a BasicRegisterProfileEntity, and
 * the next button is enabled only once every required field is set. The button then submits the
 * entity with the temporary login token and opens the main activity. Three stored switches decide
 * which gender widget, banner and marriage row are shown. The base class hooks findViews,
 * bindListener and initViewData depend on each other, because the last two use the view fields
 * that findViews assigns. A local "login_success" broadcast reaches loginSuccess and finishes the
 * screen; most user actions also send an access-point report.
 */
package com.dalvebex.android.register;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.dalvebex.android.common.framework.BaseWhiteTitleActivity;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.statistics.action.AccessPointReporter;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.common.utils.PermissionUtil;
import com.dalvebex.android.common.widget.ListItemLayout;
import com.dalvebex.android.common.widget.base.BaseDialogFragment;
import com.dalvebex.android.common.widget.picker_view.DictionaryUtil;
import com.dalvebex.android.common.widget.picker_view.entity.DictionaryBean;
import com.dalvebex.android.constants.BasicRegisterProfileEntity;
import com.dalvebex.android.login.R;
import com.dalvebex.android.login.api.LoginService;
import com.dalvebex.android.login.presenter.FillProfilePresenter;
import com.dalvebex.android.zenbedex.ZenbeDexManager;
import com.talreren.annotation.BroadcastUtil;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.network.ZANetwork;

/**
 * @Description 注册完善资料页
 */
public class RegisterProfileActivity extends BaseWhiteTitleActivity implements View.OnClickListener {

    /**
     * Read from the "login_temp_token" intent extra in initViewData and sent with the fill
     * request; it is null if the extra is absent.
     */
    public String loginTempToken;

    private FillProfilePresenter fillProfilePresenter;
    /**
     * Created lazily, either by the first successful location result or by showWorkCityPicker; it
     * maps a province name to a dictionary entry.
     */
    private LocationPresenter locationPresenter;

    /**
     * banner头图
     */
    private View banner;
    /**
     * 选择性别选项框
     */
    private View choiceSexItem;
    /**
     * 选择性别
     */
    private View maleCheckBox;
    private View femaleCheckBox;
    /**
     * banner底部分割线
     */
    private View bannerDivider;
    /**
     * When the gender switch is on, this view is shown and the two-icon gender chooser
     * (maleIcon/femaleIcon) is used; otherwise the checkbox row choiceSexItem is used instead.
     */
    private View iconCheckSex;

    /**
     * The icons are the click targets, while the ring and img views only show which gender is
     * selected.
     */
    private View maleIcon;
    private View femaleIcon;
    private View ringMale;
    private View ringFemale;
    private View imgMale;
    private View imgFemale;

    /**
     * Each row opens a picker when clicked, and its content text shows the chosen value.
     */
    private ListItemLayout birthdayItem;
    private ListItemLayout marriageItem;
    private ListItemLayout liveCityItem;
    private View btnNext;

    /**
     * 性别开关
     */
    private boolean genderSwitch;
    /**
     * 资料开关
     */
    private boolean infoSwitch;
    /**
     * 婚姻状态开关
     */
    private boolean marriageSwitch;

    /**
     * updateNextButton treats gender -1 and a non-positive workCity, birthday or marryState as not
     * yet set.
     */
    private BasicRegisterProfileEntity basicRegisterProfileEntity;
    /**
     * 婚姻状况
     */
    private int marriedKey;
    /**
     * 生日
     */
    private int birthdayKey;
    /**
     * Last key chosen in the city picker. A value of 0 makes the picker start at a fixed default
     * key, and a location result does not update it.
     */
    private int liveCityKey;

    /**
     * At most one client is kept; startLocation replaces it and onDestroy stops it.
     */
    private AMapLocationClient mlocationClient;

    @Override
    public int getLayoutId() {
        return R.layout.activity_register_profile;
    }

    @Override
    public void init() {
        super.init();
        setTitle(R.string.click_register_profile);
        // Paired with BroadcastUtil.unregister in onDestroy, so each screen takes exactly one
        // register/unregister pair.
        BroadcastUtil.register(this);
    }

    @Override
    public void findViews() {
        banner = find(R.id.register_profile_banner);
        choiceSexItem = find(R.id.choose_sex_checkbox);
        maleCheckBox = find(R.id.male_checkbox);
        femaleCheckBox = find(R.id.female_checkbox);
        bannerDivider = find(R.id.line);

        this.iconCheckSex = find(R.id.icon_check_sex);
        this.maleIcon = find(R.id.iv_male_icon);
        this.femaleIcon = find(R.id.iv_female_icon);
        this.ringMale = find(R.id.ring_male_selected);
        this.ringFemale = find(R.id.ring_female_selected);
        this.imgMale = find(R.id.male_check_img);
        this.imgFemale = find(R.id.female_check_img);
        this.birthdayItem = (ListItemLayout) find(R.id.item_profile_birthday);
        this.liveCityItem = (ListItemLayout) find(R.id.item_profile_district);
        this.marriageItem = (ListItemLayout) find(R.id.item_profile_marriages);
        this.btnNext = find(R.id.btn_next);
    }

    @Override
    public void bindListener() {
        maleCheckBox.setOnClickListener(this);
        femaleCheckBox.setOnClickListener(this);
        maleIcon.setOnClickListener(this);
        femaleIcon.setOnClickListener(this);
        birthdayItem.setOnClickListener(this);
        liveCityItem.setOnClickListener(this);
        marriageItem.setOnClickListener(this);
        btnNext.setOnClickListener(this);
    }

    @Override
    public void initViewData() {
        Intent intent = getIntent();
        loginTempToken = intent.getStringExtra("login_temp_token");

        // Each switch is false when its preference is missing, so by default the checkbox gender
        // row is shown and the banner and marriage row are hidden.
        genderSwitch = PreferenceUtil.getBoolean(getApplicationContext(), "fill_profile_switches_gender", false);
        infoSwitch = PreferenceUtil.getBoolean(getApplicationContext(), "fill_profile_switches_information", false);
        marriageSwitch = PreferenceUtil.getBoolean(getApplicationContext(), "fill_profile_switches_marriage", false);
        iconCheckSex.setVisibility(genderSwitch ? View.VISIBLE : View.GONE);
        choiceSexItem.setVisibility(genderSwitch ? View.GONE : View.VISIBLE);
        banner.setVisibility(infoSwitch ? View.VISIBLE : View.GONE);
        marriageItem.setVisibility(marriageSwitch ? View.VISIBLE : View.GONE);
        fillProfilePresenter = new FillProfilePresenter();
        basicRegisterProfileEntity = new BasicRegisterProfileEntity();
        // The info switch selects the exposure access point (296 when on, 287 when off); the ext
        // ints record the marriage and gender switches as 1 or 0.
        if (infoSwitch) {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(296).setAccessPointDesc("注册完善资料页曝光_过渡版").setExtInt1(marriageSwitch ? 1 : 0)
                    .setExtInt2(genderSwitch ? 1 : 0).setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
        } else {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(287).setAccessPointDesc("注册完善资料页曝光").setExtInt1(marriageSwitch ? 1 : 0)
                    .setExtInt2(genderSwitch ? 1 : 0).setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
        }
    }

    /**
     * 是否可以往下走，控制下一步按钮的解锁
     */
    private void updateNextButton() {
        boolean nextBtnEnable = true;
        // The && binds tighter than the ||, so marryState is checked only when the marriage switch
        // is on. For example, workCity 5, birthday 1990, gender 0 and marryState 0 enable the
        // button when the switch is off, but disable it when the switch is on.
        if (basicRegisterProfileEntity.workCity <= 0 ||
                basicRegisterProfileEntity.birthday <= 0 || basicRegisterProfileEntity.gender == -1
                || marriageSwitch && basicRegisterProfileEntity.marryState <= 0) {
            nextBtnEnable = false;
        }
        btnNext.setEnabled(nextBtnEnable);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // The icon branches update the rings and images, and the checkbox branches update the
        // checkbox selection. In the reports, ExtInt1 is the chosen gender (0 or 1) and ExtInt2 is
        // 1 for the icon chooser and 0 for the checkboxes.
        if (id == R.id.iv_male_icon) {
            basicRegisterProfileEntity.gender = 0;
            imgMale.setSelected(true);
            ringMale.setVisibility(View.VISIBLE);
            imgFemale.setSelected(false);
            ringFemale.setVisibility(View.GONE);
            updateNextButton();
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(288).setAccessPointDesc("注册完善资料页_性别点击次数")
                    .setExtInt1(0).setExtInt2(1).setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
        } else if (id == R.id.iv_female_icon) {
            basicRegisterProfileEntity.gender = 1;
            imgMale.setSelected(false);
            ringMale.setVisibility(View.GONE);
            imgFemale.setSelected(true);
            ringFemale.setVisibility(View.VISIBLE);
            updateNextButton();
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(288).setAccessPointDesc("注册完善资料页_性别点击次数")
                    .setExtInt1(1).setExtInt2(1).setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
        } else if (id == R.id.male_checkbox) {
            basicRegisterProfileEntity.gender = 0;
            maleCheckBox.setSelected(true);
            femaleCheckBox.setSelected(false);
            updateNextButton();
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(288).setAccessPointDesc("注册完善资料页_性别点击次数")
                    .setExtInt1(0).setExtInt2(0).setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
        } else if (id == R.id.female_checkbox) {
            basicRegisterProfileEntity.gender = 1;
            maleCheckBox.setSelected(false);
            femaleCheckBox.setSelected(true);
            updateNextButton();
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(288).setAccessPointDesc("注册完善资料页_性别点击次数")
                    .setExtInt1(1).setExtInt2(0).setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
        } else if (id == R.id.item_profile_birthday) {
            // With no earlier choice (key 0), the picker opens at key 29; otherwise it reopens at
            // the last chosen key.
            int defaultBirthdayYear = birthdayKey == 0 ? 29 : birthdayKey;
            // onBirthdaySelected runs when the user confirms; the dismiss callback is empty.
            DictionaryUtil.showBirthdayPickerView(this, R.string.choose_birthday_year, "ageSpan", 1, defaultBirthdayYear, true,
                    (DictionaryBean data) -> onBirthdaySelected(data),
                    (BaseDialogFragment dialogFragment) -> {
                    });
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(289).setAccessPointDesc("注册完善资料页_出生年份点击次数").
                    setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
        } else if (id == R.id.item_profile_district) {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(291).setAccessPointDesc("注册完善资料页_所在地点击次数")
                    .setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
            // If a city is already shown, the picker opens directly. Otherwise location permission
            // is requested: when granted, the location is fetched; when denied, the picker is
            // shown.
            if (!TextUtils.isEmpty(liveCityItem.getContentText())) {
                showWorkCityPicker();
            } else {
                PermissionUtil.requestLocationPermission(this, true, new PermissionUtil.PermissionCallback() {
                    @Override
                    public void onGrand() {
                        startLocation();
                    }

                    @Override
                    public void onDenied() {
                        showWorkCityPicker();
                    }
                });
            }
        } else if (id == R.id.item_profile_marriages) {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(294).setAccessPointDesc("注册完善资料页_婚姻状况点击")
                    .setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
            // Same default logic as the birthday picker, starting at key 1 when nothing has been
            // chosen yet.
            int defaultMarriedKey = marriedKey == 0 ? 1 : marriedKey;
            DictionaryUtil.showSinglePickerWithTitleRes(this, R.string.choose_marital_status, "marriage", 1, defaultMarriedKey,
                    (DictionaryBean data) -> onMarriageSelected(data),
                    (BaseDialogFragment dialogFragment) -> {
                    });
        } else if (id == R.id.btn_next) {
            // 提交注册资料
            LoginService loginService = ZANetwork.createService(LoginService.class);
            // The request carries the temporary token, the black box value from ZenbeDexManager
            // and the entity's query map. Only the success callback is handled here.
            ZANetwork.getRequestManager().request(loginService.fillBaseinfo(loginTempToken,
                    ZenbeDexManager.fetchBlackBox(), basicRegisterProfileEntity.toQueryMap())).callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
                @Override
                public void onSuccess(ZAResponse<ZAResponse.Data> response) {
                    // 本地记录性别状态
                    AccountTool.setGender(basicRegisterProfileEntity.gender);
                    // The screen is not finished here; it closes when loginSuccess is called by
                    // the broadcast.
                    ActivitySwitchUtils.openMainActivity(RegisterProfileActivity.this);
                }
            });

        }
    }

    private void onBirthdaySelected(DictionaryBean data) {
        birthdayItem.setContentText(data.value);
        // Stored so that reopening the birthday picker starts at the current choice.
        birthdayKey = data.key;

        // The picker shows ages; its keys are the birth years, which are submitted.
        basicRegisterProfileEntity.birthday = data.key;
        updateNextButton();
        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(290)
                .setAccessPointDesc("注册完善资料页_出生年份弹层_确认按钮点击次数")
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .report();
    }

    private void onMarriageSelected(DictionaryBean data) {
        marriageItem.setContentText(data.value);
        // Stored so that reopening the marriage picker starts at the current choice.
        marriedKey = data.key;
        basicRegisterProfileEntity.marryState = data.key;
        updateNextButton();

        AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(295)
                .setAccessPointDesc("注册完善资料页_婚姻状况_确认按钮点击次数")
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId()))
                .report();
    }

    /**
     * 定位
     */
    private void startLocation() {
        // The previous client is stopped and destroyed first, so repeated taps do not leave extra
        // clients running.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = new AMapLocationClient(getApplicationContext());
        AMapLocationClientOption mLocationOption = new AMapLocationClientOption();
        //只定位一次
        mLocationOption.setOnceLocation(true);
        //设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        mlocationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                // A null location is ignored without showing a picker, while a non-zero error code
                // falls back to manual city selection.
                if (aMapLocation != null) {
                    if (aMapLocation.getErrorCode() == 0) {
                        //定位成功回调信息，设置相关消息
                        if (locationPresenter == null) {
                            locationPresenter = new LocationPresenter();
                        }
                        // The province name is mapped to a dictionary entry whose key becomes
                        // workCity. liveCityKey is left unchanged, so a later picker opens at the
                        // default key.
                        DictionaryBean city = locationPresenter.findLocation(aMapLocation.getProvince()).bean;
                        liveCityItem.setContentText(city.value);
                        basicRegisterProfileEntity.workCity = city.key;
                        updateNextButton();
                        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(292).setAccessPointDesc("注册完善资料页_所在地获取定位")
                                .setExtInt1(1).setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
                    } else {
                        //定位失败，使用手动选择城市
                        showWorkCityPicker();
                    }
                }
            }
        });
        //启动定位
        mlocationClient.startLocation();
    }

    private void showWorkCityPicker() {
        if (locationPresenter == null) {
            locationPresenter = new LocationPresenter();
        }
        // With no earlier choice, the picker opens at the fixed key 10101000.
        int locality = liveCityKey == 0 ? 10101000 : liveCityKey;
        DictionaryUtil.showSinglePickerWithTitleRes(this, R.string.choose_work_city, "province", 1, locality,
                (DictionaryBean data) -> onWorkCitySelected(data),
                (BaseDialogFragment dialogFragment) -> {
                });
    }

    private void onWorkCitySelected(DictionaryBean data) {
        liveCityItem.setContentText(data.value);
        // Both workCity and liveCityKey are set, so the next picker reopens at this city.
        basicRegisterProfileEntity.workCity = data.key;
        liveCityKey = data.key;
        updateNextButton();
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(293).setAccessPointDesc("注册完善资料页_所在地_确认按钮点击次数")
                .setExtString1(String.valueOf(AccountManager.getInstance().getUserId())).report();
    }

    /**
     * Called by RegisterProfileActivity$$BroadcastInject when a "login_success" broadcast arrives.
     */
    public void loginSuccess() {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the registration made in init. The location client is then stopped and destroyed
        // so that it stops reporting to this activity.
        BroadcastUtil.unregister(this);
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
    }
}
