/*
 * Renders a nickname as a small badge for one of five roles, or hides itself when none applies.
 * showLabel checks the flags in a fixed order (couple, guard star, king, charm star, guard), and
 * the first true one decides the look, so later flags are ignored. Text roles format the nickname
 * into a string resource, add icons on both sides and paint a horizontal two-color gradient
 * background from the color fields; the two star roles show only a background image. Each
 * constructor calls initDefaults so the fields are set before any call.
 */
package com.dalvebex.android.message.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.Nullable;

import com.dalvebex.android.message.R;
import com.talreren.base.util.DensityUtils;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;
import me.yintaibing.universaldrawable.view.UniversalDrawableTextView;

public class ChatNicknameView extends UniversalDrawableTextView {

    /**
     * Each role has a left and right gradient color; changing these fields only affects later
     * showLabel calls.
     */
    public int guardLeftColor;
    public int guardRightColor;
    public int coupleLeftColor;
    public int coupleRightColor;
    public int kingLeftColor;
    public int kingRightColor;
    /**
     * Passed to setTextSize(float), which treats the value as sp.
     */
    public int textSize;// 10sp
    public int textColor;

    /**
     * Final, so the constructors' calls cannot be diverted by a subclass override.
     */
    public final void initDefaults() {
        guardLeftColor = Color.parseColor("#6C72FF");
        guardRightColor = Color.parseColor("#AF5EFA");
        coupleLeftColor = Color.parseColor("#FD4375");
        coupleRightColor = Color.parseColor("#FD4EDF");
        kingLeftColor = Color.parseColor("#FD5906");
        kingRightColor = Color.parseColor("#FFB100");
        this.textSize = 10;
        this.textColor = Color.WHITE;
    }

    public void showLabel(String nickname,
                          boolean isCouple,
                          boolean isGuardStar,
                          boolean isKing,
                          boolean isCharmStar,
                          boolean isGuard) {
        // With no flag set the view is gone, and its previous text and background are left
        // untouched.
        if (isCouple || isGuardStar || isKing || isCharmStar || isGuard) {
            setVisibility(VISIBLE);
            // Applies to every visible role, though the star roles clear their compound drawables,
            // so there this padding has nothing to separate.
            setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 2));
            if (isCouple) {
                setText(getContext().getString(R.string.s_couple, nickname));
                // Couple uses the same heart icon on both sides of the text.
                setCompoundDrawablesWithIntrinsicBounds(com.dalvebex.android.common.R.drawable.icon_live_small_heart, 0, com.dalvebex.android.common.R.drawable.icon_live_small_heart, 0);
                UniversalDrawableFactory
                        .createStateless()
                        .shape(2)
                        .fillMode(2)
                        .colorGradient(coupleLeftColor, coupleRightColor)
                        .linearGradientOrientation(0)
                        .asBackground(this);
                setTextColor(textColor);
                // Text color, size and padding are reapplied in each text branch because a star
                // branch may have zeroed the padding on an earlier call.
                setTextSize(textSize);
                setPadding(
                        DensityUtils.dp2px(getContext(), 3),
                        DensityUtils.dp2px(getContext(), 1),
                        DensityUtils.dp2px(getContext(), 3),
                        DensityUtils.dp2px(getContext(), 1)
                );
            } else if (isGuardStar) {
                // Clearing drawables and text lets the star image stand alone; padding drops to
                // zero so no inset is added around it.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setText("");
                setBackgroundResource(com.dalvebex.android.common.R.drawable.icon_live_comment_guard_star);
                setPadding(0, 0, 0, 0);
            } else if (isKing) {
                setText(getContext().getString(R.string.s_king, nickname));
                setCompoundDrawablesWithIntrinsicBounds(
                        com.dalvebex.android.common.R.drawable.icon_live_comment_guard_king,
                        0,
                        R.drawable.icon_live_comment_guard_king,
                        0
                );
                UniversalDrawableFactory
                        .createStateless()
                        .shape(2)
                        .fillMode(2)
                        .colorGradient(kingLeftColor, kingRightColor)
                        .linearGradientOrientation(0)
                        .asBackground(this);
                setTextColor(textColor);
                setTextSize(textSize);
                setPadding(
                        DensityUtils.dp2px(getContext(), 3),
                        DensityUtils.dp2px(getContext(), 1),
                        DensityUtils.dp2px(getContext(), 3),
                        DensityUtils.dp2px(getContext(), 1)
                );
            } else if (isCharmStar) {
                // Same treatment as the guard star, with the charm star image.
                setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
                setText("");
                setBackgroundResource(com.dalvebex.android.common.R.drawable.icon_live_comment_charm_star);
                setPadding(0, 0, 0, 0);
            } else if (isGuard) {
                // Lowest priority: reached only when none of the other four flags is set.
                setText(getContext().getString(R.string.s_guard, nickname));
                setCompoundDrawablesWithIntrinsicBounds(
                        com.dalvebex.android.common.R.drawable.icon_live_left_wing,
                        0,
                        R.drawable.icon_live_right_wing,
                        0
                );
                UniversalDrawableFactory
                        .createStateless()
                        .shape(2)
                        .fillMode(2)
                        .colorGradient(guardLeftColor, guardRightColor)
                        .linearGradientOrientation(0)
                        .asBackground(this);
                setTextColor(textColor);
                setTextSize(textSize);
                setPadding(
                        DensityUtils.dp2px(getContext(), 3),
                        DensityUtils.dp2px(getContext(), 1),
                        DensityUtils.dp2px(getContext(), 3),
                        DensityUtils.dp2px(getContext(), 1)
                );
            }
        } else {
            setVisibility(GONE);
        }
    }

    public ChatNicknameView(Context context) {
        super(context);
        initDefaults();
    }

    public ChatNicknameView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initDefaults();
    }

    public ChatNicknameView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initDefaults();
    }
}
