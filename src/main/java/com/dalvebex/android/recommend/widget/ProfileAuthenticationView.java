/*
 * Shows a user's verification items (phone, ID card, video and couple), each as a text label with
 * its icon drawn above it. showAuthItems clears the view and rebuilds it in one of two layouts.
 * When all four flags are true, the items share the width equally in the order phone, ID card,
 * video, couple. Otherwise only the items whose flag is true are added, in that same order, each
 * sized to its content and spaced by left margins. The phone, ID card and video items open a
 * verification screen on tap unless AccountManager reports their check as passed; the couple item
 * never reacts to taps.
 */
package com.dalvebex.android.recommend.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvebex.android.common.framework.router.ActivitySwitchUtils;
import com.dalvebex.android.common.manager.AccountManager;
import com.dalvebex.android.common.utils.ResourceUtil;
import com.dalvebex.android.recommend.R;
import com.talreren.base.util.DensityUtils;

/**
 * 个人资料首页认证
 */
public class ProfileAuthenticationView extends LinearLayout {

    /**
     * Set by each constructor through setContext and read by showAuthItems to create children and
     * convert dp. Replacing it affects only views built afterwards.
     */
    public Context context;

    public ProfileAuthenticationView(Context context) {
        super(context);
        setContext(context);
    }

    public ProfileAuthenticationView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        setContext(context);
    }

    public final void setContext(Context context) {
        this.context = context;
    }

    /**
     * The display order is fixed as phone, ID card, video, couple, which differs from the
     * parameter order, where couple comes before video. The video item's click handler captures
     * source and headsrc and passes them on when it opens the video flow.
     */
    public void showAuthItems(boolean phoneAuth, boolean idCardAuth, boolean coupleAuth, boolean videoAuth, int targetAuthAvatarId, String source, String headsrc) {

        // Clearing first means each call replaces the previous items instead of adding to them.
        removeAllViews();
        if (phoneAuth && idCardAuth && coupleAuth && videoAuth) {
            // Width 0 with weight 1 on all four items splits the width equally, so each item takes
            // a quarter of the row.
            LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            TextView phoneAuthView = new TextView(context);
            Drawable phoneDraw = getResources().getDrawable(R.drawable.icon_userinfopage_phone);
            // setCompoundDrawables draws a drawable with the bounds it already has. The bounds are
            // therefore set to the drawable's minimum size first; without this the icon would have
            // empty bounds and draw nothing.
            phoneDraw.setBounds(0, 0, phoneDraw.getMinimumWidth(), phoneDraw.getMinimumHeight());
            phoneAuthView.setCompoundDrawables(null, phoneDraw, null, null);
            phoneAuthView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
            layoutParams1.weight = 1;
            layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
            phoneAuthView.setGravity(Gravity.CENTER_HORIZONTAL);
            phoneAuthView.setText(R.string.phone_identify);
            phoneAuthView.setTextSize(14);
            phoneAuthView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
            phoneAuthView.setLayoutParams(layoutParams1);
            // Tapping opens phone verification with argument 3 only while isVerifiedUser is false;
            // once it is true, the tap does nothing.
            phoneAuthView.setOnClickListener(v -> {
                if (!AccountManager.getInstance().isVerifiedUser()) {
                    ActivitySwitchUtils.openPhoneAuthentication(3);
                }
            });
            addView(phoneAuthView);

            LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            TextView idAuthView = new TextView(context);
            Drawable idDraw = getResources().getDrawable(R.drawable.icon_userinfopage_id);
            idDraw.setBounds(0, 0, idDraw.getMinimumWidth(), idDraw.getMinimumHeight());
            idAuthView.setCompoundDrawables(null, idDraw, null, null);
            idAuthView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
            layoutParams2.weight = 1;
            layoutParams2.gravity = Gravity.CENTER_HORIZONTAL;
            idAuthView.setGravity(Gravity.CENTER_HORIZONTAL);
            idAuthView.setText(R.string.id_card_identify);
            idAuthView.setTextSize(14);
            idAuthView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
            idAuthView.setLayoutParams(layoutParams2);
            // The ID card item opens ID card verification with argument 2 only while isVipUser
            // returns false.
            idAuthView.setOnClickListener(v -> {
                if (!AccountManager.getInstance().isVipUser()) {
                    ActivitySwitchUtils.openIdCardAuthentication(2);
                }
            });
            addView(idAuthView);

            LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            TextView videoAuthView = new TextView(context);
            Drawable videoDraw = ResourceUtil.getDrawable(R.drawable.icon_video_cert);
            videoDraw.setBounds(0, 0, videoDraw.getMinimumWidth(), videoDraw.getMinimumHeight());
            videoAuthView.setCompoundDrawables(null, videoDraw, null, null);
            videoAuthView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
            layoutParams3.weight = 1;
            layoutParams3.gravity = Gravity.CENTER_HORIZONTAL;
            videoAuthView.setGravity(Gravity.CENTER_HORIZONTAL);
            videoAuthView.setText(R.string.video_identify);
            videoAuthView.setTextSize(14);
            videoAuthView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
            videoAuthView.setLayoutParams(layoutParams3);
            // The video item opens the video flow with 2, -1 and the caller's source and headsrc
            // only while isRealNameVerified returns false.
            videoAuthView.setOnClickListener(v -> {
                if (!AccountManager.getInstance().isRealNameVerified()) {
                    ActivitySwitchUtils.openVideoAuthOrDefault(2, -1,source,headsrc);
                }
            });
            addView(videoAuthView);

            LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT);
            TextView coupleAuthView = new TextView(context);
            Drawable coupleDraw = getResources().getDrawable(R.drawable.icon_userinfopage_couple);
            coupleDraw.setBounds(0, 0, coupleDraw.getMinimumWidth(), coupleDraw.getMinimumHeight());
            coupleAuthView.setCompoundDrawables(null, coupleDraw, null, null);
            coupleAuthView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
            layoutParams4.weight = 1;
            layoutParams4.gravity = Gravity.CENTER_HORIZONTAL;
            coupleAuthView.setGravity(Gravity.CENTER_HORIZONTAL);
            coupleAuthView.setText(R.string.auth_lover);
            coupleAuthView.setTextSize(14);
            coupleAuthView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
            coupleAuthView.setLayoutParams(layoutParams4);
            // No click listener is set, so the couple item is display only.
            addView(coupleAuthView);

        } else {
            // In this branch each item wraps its content and is centred in its slot, and spacing
            // comes from left margins instead of weights.
            if (phoneAuth) {
                LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView phoneAuthView = new TextView(context);
                Drawable phoneDraw = getResources().getDrawable(R.drawable.icon_userinfopage_phone);
                phoneDraw.setBounds(0, 0, phoneDraw.getMinimumWidth(), phoneDraw.getMinimumHeight());
                phoneAuthView.setCompoundDrawables(null, phoneDraw, null, null);
                phoneAuthView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
                layoutParams1.gravity = Gravity.CENTER;
                // The phone item is always the first child when present, so it always gets the
                // 28dp left margin.
                layoutParams1.leftMargin = DensityUtils.dp2px(context, 28);
                phoneAuthView.setText(R.string.phone_identify);
                phoneAuthView.setTextSize(14);
                phoneAuthView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
                phoneAuthView.setLayoutParams(layoutParams1);

                phoneAuthView.setOnClickListener(v -> {
                    if (!AccountManager.getInstance().isVerifiedUser()) {
                        ActivitySwitchUtils.openPhoneAuthentication(3);
                    }
                });
                addView(phoneAuthView);
            }
            if (idCardAuth) {
                LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView idAuthView = new TextView(context);
                Drawable idDraw = getResources().getDrawable(R.drawable.icon_userinfopage_id);
                idDraw.setBounds(0, 0, idDraw.getMinimumWidth(), idDraw.getMinimumHeight());
                idAuthView.setCompoundDrawables(null, idDraw, null, null);
                idAuthView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
                layoutParams2.gravity = Gravity.CENTER;
                // The margin depends on how many items were already added in this call: the first
                // gets 28dp and any later one 63dp. For example, with only ID card and video true,
                // ID card gets 28dp and video gets 63dp.
                layoutParams2.leftMargin = getChildCount() > 0 ? DensityUtils.dp2px(context, 63) : DensityUtils.dp2px(context, 28);
                idAuthView.setText(R.string.id_card_identify);
                idAuthView.setTextSize(14);
                idAuthView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
                idAuthView.setLayoutParams(layoutParams2);

                idAuthView.setOnClickListener(v -> {
                    if (!AccountManager.getInstance().isVipUser()) {
                        ActivitySwitchUtils.openIdCardAuthentication(2);
                    }
                });
                addView(idAuthView);
            }
            if (videoAuth) {
                LinearLayout.LayoutParams layoutParams3 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView videoAuthView = new TextView(context);
                Drawable videoDraw = ResourceUtil.getDrawable(R.drawable.icon_video_cert);
                videoDraw.setBounds(0, 0, videoDraw.getMinimumWidth(), videoDraw.getMinimumHeight());
                videoAuthView.setCompoundDrawables(null, videoDraw, null, null);
                videoAuthView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
                layoutParams3.gravity = Gravity.CENTER;
                // Same rule as the ID card item: 63dp if phone or ID card was added before it,
                // otherwise 28dp.
                layoutParams3.leftMargin = getChildCount() > 0 ? DensityUtils.dp2px(context, 63) : DensityUtils.dp2px(context, 28);
                videoAuthView.setText(R.string.video_identify);
                videoAuthView.setTextSize(14);
                videoAuthView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
                videoAuthView.setLayoutParams(layoutParams3);

                videoAuthView.setOnClickListener(v -> {
                    if (!AccountManager.getInstance().isRealNameVerified()) {
                        ActivitySwitchUtils.openVideoAuthOrDefault(2, -1,source,headsrc);
                    }
                });
                addView(videoAuthView);
            }
            // Couple is checked last, so it gets 28dp only when it is the only item. As in the
            // equal-width layout, it gets no click handler.
            if (coupleAuth) {
                LinearLayout.LayoutParams layoutParams4 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                TextView coupleAuthView = new TextView(context);
                Drawable coupleDraw = getResources().getDrawable(R.drawable.icon_userinfopage_couple);
                coupleDraw.setBounds(0, 0, coupleDraw.getMinimumWidth(), coupleDraw.getMinimumHeight());
                coupleAuthView.setCompoundDrawables(null, coupleDraw, null, null);
                coupleAuthView.setCompoundDrawablePadding(DensityUtils.dp2px(context, 10));
                layoutParams4.gravity = Gravity.CENTER;
                layoutParams4.leftMargin = getChildCount() > 0 ? DensityUtils.dp2px(context, 63) : DensityUtils.dp2px(context, 28);
                coupleAuthView.setText(R.string.auth_lover);
                coupleAuthView.setTextSize(14);
                coupleAuthView.setTextColor(ResourceUtil.getColor(R.color.color_333333));
                coupleAuthView.setLayoutParams(layoutParams4);
                addView(coupleAuthView);
            }
        }
    }
}
