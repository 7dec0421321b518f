/*
 * Builds a wrapping row of profile header items, which the caller appends one view at a time: a
 * nickname, a gender icon, decoration images and at most one badge. Each constructor runs
 * initLayout, which turns on wrapping, vertical centring and a transparent 6dp divider, so every
 * child added later is spaced evenly without margins of its own. Items appear in the order the add
 * methods are called. None of these methods clears earlier children, so calling one twice leaves
 * two copies.
 */
package com.dalvebex.android.recommend.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ShapeDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.google.android.flexbox.AlignItems;
import com.google.android.flexbox.FlexWrap;
import com.google.android.flexbox.FlexboxLayout;
import com.google.android.flexbox.JustifyContent;
import com.dalvebex.android.common.decoration.Decoration;
import com.dalvebex.android.common.decoration.DecorationUtils;
import com.dalvebex.android.common.decoration.UserDecoration;
import com.dalvebex.android.common.utils.GenderUtils;
import com.dalvebex.android.common.utils.LiveType;
import com.dalvebex.android.recommend.R;
import com.dalvebex.android.recommend.entity.ProfileHead;
import com.talreren.base.util.DensityUtils;

import java.util.List;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;

public class OtherProfileDecorationLayout extends FlexboxLayout {
    public OtherProfileDecorationLayout(Context context) {
        super(context);
        initLayout(context);
    }

    public OtherProfileDecorationLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initLayout(context);
    }

    public OtherProfileDecorationLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initLayout(context);
    }

    /**
     * Only sets layout options and never touches existing children. FlexboxLayout uses one divider
     * drawable both for the gaps between items on a line and for the gaps between wrapped lines,
     * so the divider is sized on both axes.
     */
    public final void initLayout(Context context) {
        setFlexWrap(FlexWrap.WRAP);
        setJustifyContent(JustifyContent.FLEX_START);
        setAlignItems(AlignItems.CENTER);

        // Converted from dp so the gap keeps the same physical size on every screen density, for
        // example about 18px at density 3.
        int spaceSpan = DensityUtils.dp2px(context, 6f);
        final ShapeDrawable divider = new ShapeDrawable();
        // The paint is transparent, so the divider only reserves space and draws nothing visible.
        divider.getPaint().setColor(Color.TRANSPARENT);
        divider.setIntrinsicWidth(spaceSpan);
        divider.setIntrinsicHeight(spaceSpan);

        //水平按照 divider 间隔布局
        setShowDivider(SHOW_DIVIDER_MIDDLE);
        setDividerDrawable(divider);
    }

    /**
     * The nickname stays on one line and is cut with an ellipsis at the end when the row is too
     * narrow. The size 21 is in sp, the TextView default unit. The fixed id lets other code find
     * the view, so adding the name twice leaves two views with the same id.
     */
    public void addUsername(String nickname) {
        TextView tvNickname = new TextView(getContext());
        tvNickname.setId(R.id.tv_username);
        tvNickname.setText(nickname);
        tvNickname.setTextSize(21);
        tvNickname.setTextColor(Color.BLACK);
        tvNickname.setTypeface(Typeface.DEFAULT_BOLD);
        tvNickname.setMaxLines(1);
        tvNickname.setEllipsize(TextUtils.TruncateAt.END);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tvNickname, lp);
    }

    public void addGenderIcon(int sex) {
        ImageView ivSex = new ImageView(getContext());
        // Only a sex value that GenderUtils.isFemale accepts gets the female icon; every other
        // value gets the male icon.
        ivSex.setImageResource(GenderUtils.isFemale(sex) ? R.drawable.icon_female : R.drawable.icon_male);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(ivSex, lp);
    }

    public void addDecorations(List<UserDecoration> allDecoration, long userId) {
        // Keeps only the decorations that DecorationUtils selects for region 8 of the user's set;
        // a null or empty result adds nothing.
        List<Decoration> decorations = DecorationUtils.getDecorationsForRegion(allDecoration, 8);
        if (decorations == null || decorations.isEmpty()) {
            return;
        }
        for (Decoration decoration : decorations) {
            ImageView imageView = new ImageView(getContext());
            LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            // Params are attached before applyDecoration runs, and the plain addView call below
            // keeps them because the view already carries params.
            imageView.setLayoutParams(lp);
            DecorationUtils.applyDecoration(imageView, decoration, 8, userId, LiveType.DEFAULT);
            addView(imageView);
        }
    }

    /**
     * 个人资料首页，用户徽章
     */
    public void addProfileBadges(ProfileHead p) {
        // The checks run in a fixed priority and only the first match adds a badge. For example, a
        // profile that is both a guard star and has a guard king nickname shows only the guard
        // star icon. If no check matches, nothing is added.
        if (p.isGuardStar()) {
//            守护之星
            addStarIcon(R.drawable.icon_live_comment_guard_star);
        } else if (p.isCharmStar()) {
//            魅力之星
            addStarIcon(R.drawable.icon_live_comment_charm_star);
        } else if (p.getCoupleFlag()) {
//            情侣之星
            addStarIcon(R.drawable.img_lovers);
        } else if (!TextUtils.isEmpty(p.getGuardKingNickname())) {
//            守护之神
            addGradientLabel(p.getGuardKingNickname(), R.drawable.icon_live_comment_guard_king,
                    R.drawable.icon_live_comment_guard_king,
                    Color.parseColor("#FD5906"),
                    Color.parseColor("#FFB100"));
        } else if (!TextUtils.isEmpty(p.getGuardedName())) {
//           守护姓名
            addGradientLabel(p.getGuardedName(), R.drawable.icon_live_left_wing,
                    R.drawable.icon_live_right_wing, Color.parseColor("#6C72FF"), Color.parseColor("#AF5EFA"));
        } else if (p.getMatchMakerCert()) {
//            红娘标志
            addStarIcon(GenderUtils.getMatchmakerIcon(p.getGrade(), p.getSex()));
        }
    }

    /**
     * Height is fixed at 15dp and width wraps the image, so every badge icon sits at the same
     * height in the row.
     */
    public final void addStarIcon(
            @DrawableRes int res) {
        ImageView ivSex = new ImageView(getContext());
        ivSex.setImageResource(res);
        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(getContext(), 15F));
        addView(ivSex, lp);
    }

    /**
     * Builds a small white 10sp label with optional icons at the start and end; a resource id of 0
     * leaves that side empty. The 3dp icon-to-text gap is set only when both ids are non-zero, so
     * a label with one icon keeps the TextView's default gap. The background is a linear gradient
     * from colorStart to colorEnd, built by UniversalDrawableFactory.
     */
    public final void addGradientLabel(String name, @DrawableRes int drawableStart, @DrawableRes int drawableEnd,
                                  int colorStart, int colorEnd) {
        TextView tv = new TextView(getContext());
        tv.setTextColor(Color.WHITE);
        tv.setTextSize(10);
        tv.setText(name);
        tv.setCompoundDrawablesRelativeWithIntrinsicBounds(drawableStart, 0, drawableEnd, 0);
        if (drawableStart != 0 && drawableEnd != 0) {
            tv.setCompoundDrawablePadding(DensityUtils.dp2px(getContext(), 3f));
        }
        final int padH = DensityUtils.dp2px(getContext(), 5f);
        final int padV = DensityUtils.dp2px(getContext(), 1.5f);
        // 5dp on each side and 1.5dp at top and bottom keep the text off the edges of the gradient
        // background.
        tv.setPadding(padH, padV, padH, padV);

        UniversalDrawableFactory
                .createStateless()
                .shape(2)
                .fillMode(2)
                .colorGradient(colorStart, colorEnd)
                .linearGradientOrientation(0)
                .asBackground(tv);

        LayoutParams lp = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        addView(tv, lp);
    }
}
