/*
 * Hosts the tap-to-choose registration flow, starting at the sex step and owning the profile
 * entity that each step fragment fills. It keeps its own parsed copy of the profile switches read
 * from preferences. Step fragments call getProgressTitle to set their title and submitProfile when
 * the last enabled step is done. A successful submit routes to phone binding, one-key binding or
 * avatar upload depending on the switches. A local "login_success" broadcast finishes the
 * activity, and onDestroy removes both the receiver and the one-key login listener.
 */
package com.dalvebex.android.register;

import android.app.Activity;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.gyf.immersionbar.ImmersionBar;
import com.dalvebex.android.common.framework.network.ZANetworkCallback;
import com.dalvebex.android.common.framework.network.ZAResponse;
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.SwitchesManager;
import com.dalvebex.android.common.utils.AccountTool;
import com.dalvebex.android.constants.BasicRegisterProfileEntity;
import com.dalvebex.android.login.R;
import com.dalvebex.android.login.api.LoginService;
import com.dalvebex.android.login.entity.ProfileSwitchEntity;
import com.dalvebex.android.zenbedex.ZenbeDexManager;
import com.talreren.base.frame.activity.BaseFragmentActivity;
import com.talreren.base.util.PreferenceUtil;
import com.talreren.base.widget.BaseTitleBar;
import com.talreren.im.utils.JsonUtils;
import com.talreren.network.ZANetwork;
import com.talreren.one_key_login.OneKeyLogin;
import com.talreren.one_key_login.OneKeyLoginListener;
import com.talreren.permission.lib.PermissionGroup;
import com.talreren.permission.lib.ZAPermission;

import io.reactivex.Observable;

import org.jetbrains.annotations.Nullable;

public class BasicClickRegisterActivity extends BaseFragmentActivity implements View.OnClickListener {

    public ImmersionBar immersionBar;

    public RelativeLayout backButton;

    /**
     * Never null after init, because an absent extra becomes an empty string before it is passed
     * to the bind screens.
     */
    public String loginStageToken;

    /**
     * Sent with the profile submission; unlike the stage token it can stay null.
     */
    public String loginTempToken;

    public ProfileSwitchEntity switchEntity;
    public BasicRegisterProfileEntity profileEntity;

    /**
     * Set to 3 when one-key auth is opened after a submit; the listener's onInitFail acts only
     * while it is non-zero.
     */
    public int fillStep = 0;
    public OneKeyLoginListener oneKeyListener;

    /**
     * Builds the title showing the current step and the number of steps.
     */
    public static String getProgressTitle(Context context, @NonNull ProfileSwitchEntity switchEntity, BasicClickRegisterFragment currentFragment) {
        // Step numbers assume the district step is counted and are shifted down by one below when
        // the city is already known. Example with the city unknown and all three switches on:
        // salary gives current 4+1=5 and total 2+3=5, so 5 of 5. With the city known, marriage off
        // and education and salary on, education gives 3-1=2 of 1+1+1=3.
        int current = 4;
        String currentFragmentName = currentFragment.getTag();
        int step = -1;
        // The fragment's tag must not be null, since switching on a null String throws
        // NullPointerException.
        switch (currentFragmentName) {
            case "ClickRegisterDistrictFragment":
                step = 0;
                break;
            case "ClickRegisterBirthdayFragment":
                step = 1;
                break;
            case "ClickRegisterMarriageFragment":
                step = 2;
                break;
            case "ClickRegisterEducationFragment":
                step = 3;
                break;
            case "ClickRegisterSalaryFragment":
                step = 4;
                break;
            default:
        }
        switch (step) {
            case 0:
                current = 1;
                break;
            case 1:
                current = 2;
                break;
            case 2:
                current = 3;
                break;
            case 3:
                if (!switchEntity.registerFillMarry) {
                    current = 3;
                }
                break;
            case 4:
                if (!switchEntity.registerFillMarry) {
                    current = 3;
                }
                if (switchEntity.registerFillEducation) {
                    current++;
                }
                break;
            default:
                // Any other tag, including the sex step's, gets the plain title without step
                // numbers.
                return context.getString(R.string.click_register_profile);
        }

        int total;
        // Passing false only checks the city without writing it into the profile.
        if (currentFragment.isCityFilled(false)) {
            current--;
            total = 1;
        } else {
            total = 2;
        }
        if (switchEntity.registerFillMarry) {
            total++;
        }
        if (switchEntity.registerFillEducation) {
            total++;
        }
        if (switchEntity.registerFillSalary) {
            total++;
        }
        return context.getString(R.string.click_register_profile_progress, current, total);
    }

    /**
     * Returns null when no fragment has the tag; any fragment found must be a register step for
     * the cast to hold.
     */
    public final BasicClickRegisterFragment findFragment(String tag) {
        return (BasicClickRegisterFragment) getSupportFragmentManager().findFragmentByTag(tag);
    }

    @Override
    public boolean isImmersionBarEnable() {
        return false;
    }

    @Override
    public void bindListener() {
        backButton.setOnClickListener(this);
    }

    @Override
    public void findViews() {
        backButton = (RelativeLayout) find(R.id.rl_back);
    }

    @Override
    public int getContainerId() {
        return R.id.fragment_container;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_basic_click_register;
    }

    @Override
    public void init() {
        immersionBar = ImmersionBar.with(this);
        immersionBar.statusBarDarkFont(true).init();
        BaseTitleBar baseTitleBar = getBaseTitleBar();
        baseTitleBar.setTitleBarBackgroundColor(com.dalvebex.android.common.R.color.white);
        baseTitleBar.setTitleTextColor(com.dalvebex.android.common.R.color.color_333333);
        baseTitleBar.setLeftButton(com.dalvebex.android.common.R.drawable.icon_back_black, null);
        baseTitleBar.getTitleTv().getPaint().setFakeBoldText(true);
        baseTitleBar.applyStyle();
        baseTitleBar.hideLeftButton();

        loginStageToken = getIntent().getStringExtra("login_stage_token");
        if (loginStageToken == null) {
            loginStageToken = "";
        }
        loginTempToken = getIntent().getStringExtra("login_temp_token");
        // Created here, before any step fragment runs, because the fragments read and write it
        // through getProfileEntity.
        profileEntity = new BasicRegisterProfileEntity();
    }

    @Override
    public void initViewData() {
        // The raw switches JSON goes to the first step, which parses its own copy, and each step
        // forwards its arguments to the next. The activity parses a copy too, falling back to a
        // new entity when the preference is missing or parses to null.
        String ex = PreferenceUtil.getString(getContext(), "fill_profile_switches", null);
        Bundle bundle = new Bundle();
        bundle.putString("fill_profile_switches", ex);
        startFragment(ClickRegisterSexFragment.class, bundle, false, false);
        if (!TextUtils.isEmpty(ex)) {
            switchEntity = (ProfileSwitchEntity) JsonUtils.fromJson(ex, ProfileSwitchEntity.class);
        }
        if (switchEntity == null) {
            switchEntity = new ProfileSwitchEntity();
        }
        // The receiver must exist before registration, since registerLoginReceiver hands it to
        // LocalBroadcastManager.
        loginReceiver = new BasicClickRegisterActivity$$BroadcastReceiver(this);
        registerLoginReceiver(this);
    }

    public BasicClickRegisterActivity$$BroadcastReceiver loginReceiver;

    public Context context;

    public final void registerLoginReceiver(Activity activity) {
        // The stored context is what unregisterLoginReceiver later checks and uses, so registering
        // and unregistering go through the same LocalBroadcastManager.
        this.context = activity;
        if (context == null) {
            return;
        }
        IntentFilter filter = new IntentFilter();
        filter.addAction("login_success");
        LocalBroadcastManager.getInstance(context).registerReceiver(loginReceiver, filter);
    }

    public final void unregisterLoginReceiver(Object subscriber) {
        if (context != null) {
            LocalBroadcastManager.getInstance(context).unregisterReceiver(loginReceiver);
        }
        // Cleared after unregistering so the receiver and its activity reference are dropped.
        loginReceiver = null;
    }

    public void loginSuccess() {
        finish();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.rl_back) {
            popFragment();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Removing the one-key listener stops its callbacks from opening bind screens after this
        // activity is destroyed.
        unregisterLoginReceiver(this);
        if (oneKeyListener != null) {
            OneKeyLogin.removeListener(oneKeyListener);
        }
    }

    @Override
    public void popFragment() {
        super.popFragment();
        // The tag is that of the fragment now on top; null means nothing is left, so the title is
        // not touched.
        String tag = getCurrentFragmentTag();
        if (tag == null) {
            return;
        }

        BaseTitleBar titleBar = getBaseTitleBar();
        titleBar.setTitleText(getProgressTitle(this, switchEntity, findFragment(tag)));

        // The sex step is the first step, so it gets no back button.
        if ("ClickRegisterSexFragment".equals(tag)) {
            titleBar.hideLeftButton();
        }
    }

    public void submitProfile() {
        // Held in a final local so the success callback sets the gender from the entity that was
        // actually submitted.
        final BasicRegisterProfileEntity profileEntity = this.profileEntity;
        if (profileEntity == null) {
            return;
        }
        LoginService loginService = ZANetwork.createService(LoginService.class);
        Observable<ZAResponse<ZAResponse.Data>> observable = loginService.fillBaseinfo(loginTempToken, ZenbeDexManager.fetchBlackBox(), profileEntity.toQueryMap());
        ZANetwork.getRequestManager().request(observable).callback(new ZANetworkCallback<ZAResponse<ZAResponse.Data>>() {
            @Override
            public void onSuccess(@NonNull ZAResponse<ZAResponse.Data> response) {
                AccountTool.setGender(profileEntity.gender);
                // With wechatBindMobileLatter on and isGuestFlagI true, one-key auth is opened and
                // the listener routes its result. Otherwise the bind-phone screen opens directly.
                // With the switch off the flow goes straight to avatar upload.
                if (switchEntity.wechatBindMobileLatter) {
                    if (SwitchesManager.getInstance().isGuestFlagI()) {
                        fillStep = 3;
                        // Created once and reused across submits.
                        if (oneKeyListener == null) {
                            oneKeyListener = new MyOneKeyLoginListener();
                        }
                        OneKeyLogin.addListener(oneKeyListener);
                        OneKeyLogin.openAuth();

                    } else {
                        ActivitySwitchUtils.openBindPhone(3, loginStageToken, true);
                    }
                } else {
                    ActivitySwitchUtils.openRegisterUploadAvatar(true);
                }
            }
        });
    }

    /**
     * Routes one-key auth results after a profile submit: an opened auth screen leads to one-key
     * binding, and a failure to open it falls back to the bind-phone screen. The empty callbacks
     * have no effect.
     */
    public class MyOneKeyLoginListener implements OneKeyLoginListener {

        private MyOneKeyLoginListener() {
        }

        @Override
        public boolean isOnce() {
            return false;
        }

        @Override
        public void onInitSuccess(int authResult, @Nullable String sdkMessage) {

        }

        @Override
        public void onOpenAuthFail(int authResult, @Nullable String sdkMessage) {
            ActivitySwitchUtils.openBindPhone(3, loginStageToken, true);
        }

        @Override
        public void onOpenAuthSuccess(int authResult, @Nullable String sdkMessage) {
            ActivitySwitchUtils.openOneKeyBind(3, loginStageToken, true);
        }

        @Override
        public void onInitFail(int authResult, @Nullable String sdkMessage) {
            // Acts only after submitProfile set fillStep, then resets it so a later init failure
            // does not open the bind screen again.
            if (fillStep != 0) {
                onOpenAuthFail(authResult, sdkMessage);
                fillStep = 0;
            }
        }

        @Override
        public void onPreLoginSuccess(int authResult, @Nullable String sdkMessage) {

        }

        @Override
        public void onPreLoginFail(int authResult, @Nullable String sdkMessage) {

        }

        @Override
        public void onGetTokenSuccess(int authResult, @Nullable String sdkMessage) {

        }

        @Override
        public void onGetTokenFail(int authResult, @Nullable String sdkMessage) {

        }
    }

    public interface LocationListener {
        void onLocationDenied();

        void onLocationGranted();
    }

    public void requestLocation(final LocationListener listener, Fragment fragment) {
        // The permission request is tied to the given fragment, and either outcome is forwarded to
        // the listener; a null listener ignores the result.
        ZAPermission.with(fragment)
                .permission(PermissionGroup.LOCATION)
                .onDenied(deniedList -> {
                    if (listener != null) {
                        listener.onLocationDenied();
                    }
                })
                .onGranted(grantedList -> {
                    if (listener != null) {
                        listener.onLocationGranted();
                    }
                })
                .start();
    }
}
