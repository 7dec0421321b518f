/*
 * Base for each registration step: it builds the option drawables, parses the profile switches
 * from its arguments, and sets its title through the activity. It decides which step comes next
 * and submits the profile when none remains. Steps share state through the host activity's profile
 * entity and the static province from the IP lookup. The host must be a
 * BasicClickRegisterActivity, because getActivity is cast to it.
 */
package com.dalvebex.android.register;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.TextUtils;

import com.dalvebex.android.constants.BasicRegisterProfileEntity;
import com.dalvebex.android.login.R;
import com.dalvebex.android.login.entity.ProfileSwitchEntity;
import com.talreren.base.frame.fragment.BaseFragment;
import com.talreren.base.util.DensityUtils;
import com.talreren.im.utils.JsonUtils;

import me.yintaibing.universaldrawable.UniversalDrawable;
import me.yintaibing.universaldrawable.UniversalDrawableFactory;

public abstract class BasicClickRegisterFragment extends BaseFragment {

    /**
     * Parsed from this fragment's own arguments, so each step holds its own copy.
     */
    public ProfileSwitchEntity switchEntity;

    public UniversalDrawable normalDrawable;
    public UniversalDrawable selectedDrawable;

    public int selectedColor;
    public int whiteColor;

    @Override
    public void initViews() {
        // Built only once per fragment instance, so a recreated view reuses them.
        if (normalDrawable == null) {
            normalDrawable = UniversalDrawableFactory.createStateless()
                    .shape(1)
                    .radius(DensityUtils.dp2px(activity, 2.0F))
                    .fillMode(1)
                    .strokeWidth(DensityUtils.dp2px(activity, 1.0F))
                    .colorFill(activity.getResources().getColor(R.color.transparent))
                    .colorStroke(activity.getResources().getColor(R.color.color_8b76f9));
        }
        if (selectedDrawable == null) {
            selectedDrawable = UniversalDrawableFactory.createStateless()
                    .shape(1)
                    .radius(DensityUtils.dp2px(activity, 2.0F))
                    .fillMode(4)
                    .bitmap(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.common_long_btn_normal));
        }

        Resources resources = activity.getResources();
        selectedColor = resources.getColor(R.color.color_ff2e7f);
        whiteColor = resources.getColor(R.color.white);
        resources.getColor(R.color.color_333333);
        resources.getColor(R.color.color_cccccc);
        resources.getColor(R.color.color_42475c);

        // Missing arguments, an empty string or a null parse result all fall back to a newly
        // constructed entity.
        Bundle arguments = getArguments();
        if (arguments != null) {
            String ex = arguments.getString("fill_profile_switches");
            if (!TextUtils.isEmpty(ex)) {
                switchEntity = (ProfileSwitchEntity) JsonUtils.fromJson(ex, ProfileSwitchEntity.class);
            }
        }
        if (switchEntity == null) {
            switchEntity = new ProfileSwitchEntity();
        }
    }

    @Override
    public void initEvents() {
        BasicClickRegisterActivity activity = (BasicClickRegisterActivity) getActivity();
        if (activity != null) {
            String fragmentName = getTag();

            String title = BasicClickRegisterActivity.getProgressTitle(activity, switchEntity, this);
            activity.getBaseTitleBar().setTitleText(title);
            // The sex step is first in the flow, so it hides the back button; every other step
            // shows it.
            if ("ClickRegisterSexFragment".equals(fragmentName)) {
                activity.getBaseTitleBar().hideLeftButton();
            } else {
                activity.getBaseTitleBar().setLeftButton(R.drawable.icon_back_black, null);
            }
        }
    }

    public final void submitFromFragment() {
        BasicClickRegisterActivity activity = (BasicClickRegisterActivity) getActivity();
        if (activity != null) {
            activity.submitProfile();
        }
    }

    /**
     * Returns null when the fragment is detached from its activity.
     */
    public BasicRegisterProfileEntity getProfileEntity() {
        BasicClickRegisterActivity activity = (BasicClickRegisterActivity) getActivity();
        if (activity != null) {
            return activity.profileEntity;
        } else {
            return null;
        }
    }

    public void navigateNext() {
        // Example: from the birthday step with marriage off and education on, next is the
        // education step. With all three switches off, next stays null and the profile is
        // submitted right after the birthday.
        Class<? extends BasicClickRegisterFragment> next = null;
        if (this instanceof ClickRegisterSexFragment) {
            // Passing true also writes the IP province's city into the profile, so skipping the
            // district step still leaves a city set.
            if (isCityFilled(true)) {
                next = ClickRegisterBirthdayFragment.class;
            } else {
                next = ClickRegisterDistrictFragment.class;
            }
        } else if (this instanceof ClickRegisterDistrictFragment) {
            next = ClickRegisterBirthdayFragment.class;
        } else if (this instanceof ClickRegisterBirthdayFragment) {
            if (switchEntity.registerFillMarry) {
                next = ClickRegisterMarriageFragment.class;
            } else if (switchEntity.registerFillEducation) {
                next = ClickRegisterEducationFragment.class;
            } else if (switchEntity.registerFillSalary) {
                next = ClickRegisterSalaryFragment.class;
            }
        } else if (this instanceof ClickRegisterMarriageFragment) {
            if (switchEntity.registerFillEducation) {
                next = ClickRegisterEducationFragment.class;
            } else if (switchEntity.registerFillSalary) {
                next = ClickRegisterSalaryFragment.class;
            }
        } else if (this instanceof ClickRegisterEducationFragment) {
            if (switchEntity.registerFillSalary) {
                next = ClickRegisterSalaryFragment.class;
            }
        }
        if (next != null) {
            // The same arguments, including the switches JSON, are forwarded so the next step
            // parses identical switches.
            openFragment(next, getArguments());
        } else {
            submitFromFragment();
        }
    }

    public void openFragment(Class<? extends BaseFragment> fragmentClass, Bundle arguments) {
        super.startFragment(fragmentClass, arguments, false, false);
    }

    /**
     * Whether the city is already known from the IP location; optionally applies it to the profile.
     */
    public boolean isCityFilled(boolean setCity) {
        // Both registerEllipsisProvince and a non-empty IP province are needed; otherwise the
        // result is false and nothing is written.
        if (switchEntity != null &&
                switchEntity.registerEllipsisProvince &&
                !TextUtils.isEmpty(AMapIPLocation.province)) {
            // The fragment must be attached, since a null profile entity would be dereferenced
            // below.
            BasicRegisterProfileEntity profileEntity = getProfileEntity();
            // ellipsisProvince is set only when applying the province name succeeded.
            if (setCity && ClickRegisterDistrictFragment.applyCityFromName(profileEntity, AMapIPLocation.province)) {
                profileEntity.ellipsisProvince = true;
            }
            // The result depends only on workCity being non-negative, so with setCity false it
            // reports a city written earlier.
            if (profileEntity.workCity >= 0) {
                return true;
            }
        }
        return false;
    }
}
