/*
 * Builds a LinearLayout row of profile badges by appending ImageView and TextView children that
 * are centred vertically. Every add method only appends, so callers must empty the row with
 * clearLabels before repopulating it, or the earlier badges remain. addLabels adds at most one
 * badge, picked from the profile by a fixed priority. addGenderIcon and addVipIcon add their icons
 * unconditionally.
 */
package com.dalvebex.android.recommend.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.dalvebex.android.common.utils.GenderUtils;
import com.dalvebex.android.recommend.R;
import com.dalvebex.android.recommend.entity.ProfileHead;
import com.talreren.base.util.DensityUtils;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;

/**
 * 添加另一个人个人资料界面的标签
 */

public class OtherProfileLabelView extends LinearLayout {

    public OtherProfileLabelView(Context context) {
        super(context);
    }

    public OtherProfileLabelView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 清空状态
     */
    public void clearLabels() {
        removeAllViews();
    }

    /**
     * A type of 0 shows the male icon, and any other value, including negatives, shows the female
     * one. No margin is set, so the icon sits flush against the previous child.
     */
    public void addGenderIcon(int type) {
        LayoutParams starParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(getContext(), 15));
        starParams.gravity = Gravity.CENTER_VERTICAL;
        ImageView star = new ImageView(getContext());
        if (type == 0) {
            star.setImageResource(R.drawable.icon_male);
        } else {
            star.setImageResource(R.drawable.icon_female);
        }
        star.setLayoutParams(starParams);
        addView(star);
    }

    public void addVipIcon() {
        LayoutParams starParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(getContext(), 15));
        starParams.gravity = Gravity.CENTER_VERTICAL;
        // A left margin of dp2px(6) separates the VIP icon from whatever was added before it.
        starParams.leftMargin = DensityUtils.dp2px(getContext(), 6);
        ImageView star = new ImageView(getContext());
        star.setImageResource(R.drawable.icon_vip);
        star.setLayoutParams(starParams);
        addView(star);
    }

    /**
     * 添加标签
     *
     * @param profileHead 用户资料
     */
    public void addLabels(ProfileHead profileHead) {
        // The branches are tried in this order and only the first match adds a badge: guard star,
        // charm star, lovers, guard text label, wing text label, then gender. If none applies,
        // nothing is added. profileHead must not be null.
        if (profileHead.isGuardStar()) {
            addStarIcon(R.drawable.icon_live_comment_guard_star);
        } else if (profileHead.isCharmStar()) {
            addStarIcon(R.drawable.icon_live_comment_charm_star);
        } else if (profileHead.isLovers()) {
            addStarIcon(R.drawable.img_lovers);
        } else if (!TextUtils.isEmpty(profileHead.getGuardLabel())) {
            // The guard label uses the same icon at both ends.
            addTextLabel(profileHead.getGuardLabel(), R.drawable.icon_live_comment_guard_king,
                    R.drawable.icon_live_comment_guard_king, Color.parseColor("#FD5906"),
                    Color.parseColor("#FFB100"));
        } else if (!TextUtils.isEmpty(profileHead.getWingLabel())) {
            addTextLabel(profileHead.getWingLabel(), R.drawable.icon_live_left_wing, R.drawable.icon_live_right_wing,
                    Color.parseColor("#6C72FF"), Color.parseColor("#AF5EFA"));
        } else if (profileHead.isShowGender()) {
            // The icon is chosen by GenderUtils from both the gender and the age.
            addStarIcon(GenderUtils.getGenderIcon(profileHead.getGender(), profileHead.getAge()));
        }
    }

    private void addStarIcon(@DrawableRes int icon) {
        ImageView star = new ImageView(getContext());
        star.setImageResource(icon);
        LayoutParams starParams = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                DensityUtils.dp2px(getContext(), 15));
        starParams.gravity = Gravity.CENTER_VERTICAL;
        // This uses a start margin, unlike the left margins elsewhere, so in right-to-left layouts
        // the dp2px(7) gap falls on the right side.
        starParams.setMarginStart(DensityUtils.dp2px(getContext(), 7));
        addView(star, starParams);
    }

    private void addTextLabel(String text, @DrawableRes int drawableStart, @DrawableRes int drawableEnd, int gradientStartColor, int gradientEndColor) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(Color.WHITE);
        // setTextSize with one argument uses scaled pixels, so this is 10sp.
        textView.setTextSize(10);
        textView.setText(text);
        // These are relative start and end drawables; a resource id of 0 leaves that side empty.
        textView.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, 0, drawableEnd, 0);
        // Drawable padding is only set when both ends have an icon; with one icon the TextView
        // keeps its default padding.
        if (drawableStart != 0 && drawableEnd != 0) {
            textView.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3));
        }
        int hPadding = DensityUtils.dp2px(getContext(), 5);
        int vPadding = DensityUtils.dp2px(getContext(), 1.5f);
        textView.setPadding(hPadding, vPadding, hPadding, vPadding);
        // gradient background with rounded corners
        UniversalDrawableFactory.create().shape(2).fillMode(2).colorGradient(gradientStartColor, gradientEndColor).linearGradientOrientation(0).asBackground(textView);
        LayoutParams lp = new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        lp.gravity = Gravity.CENTER_VERTICAL;
        // Text labels get a dp2px(6) left margin rather than the dp2px(7) start margin used by
        // star icons.
        lp.leftMargin = DensityUtils.dp2px(getContext(), 6);
        addView(textView, lp);
    }
}
