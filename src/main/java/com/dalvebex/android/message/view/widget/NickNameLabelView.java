/*
 * Builds a LinearLayout that shows a nickname and, optionally, a relationship badge after it. Each
 * setNickName call rebuilds the children from scratch. An empty nickname hides the whole view.
 * Otherwise a single-line nickname TextView is added, and when the couple or guard flag is set a
 * badge TextView follows and the container gets padding and a gradient background. The colour and
 * size fields set by init are read on every rebuild, so changing them takes effect on the next
 * setNickName call.
 */
package com.dalvebex.android.message.view.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.dalvebex.android.message.R;
import com.talreren.base.util.DensityUtils;

import me.yintaibing.universaldrawable.UniversalDrawableFactory;

public class NickNameLabelView extends LinearLayout {

    public Context context;
    /**
     * Start and end colours of the badge gradient for guard and couple; the couple pair wins when
     * both flags are set.
     */
    public int guardStartColor;
    public int guardEndColor;
    public int coupleStartColor;
    public int coupleEndColor;
    /**
     * nameTextSize and nameColor style a nickname shown alone; labelTextSize and labelColor style
     * the badge text and also replace the nickname style when a badge is shown.
     */
    public int nameTextSize;
    public int nameColor;
    public int labelTextSize;
    public int labelColor;

    public NickNameLabelView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Both constructors call this, so every field has a value before setNickName runs; the sizes
     * go to TextView.setTextSize, which reads them as scaled pixels.
     */
    public final void init(Context context) {
        this.context = context;
        guardStartColor = Color.parseColor("#6C72FF");
        guardEndColor = Color.parseColor("#AF5EFA");
        coupleStartColor = Color.parseColor("#FD4375");
        coupleEndColor = Color.parseColor("#FD4EDF");
        nameTextSize = 16;
        nameColor = Color.BLACK;
        labelTextSize = 12;
        labelColor = Color.WHITE;
    }

    public NickNameLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public void setNickName(String nickname, boolean isCouple, boolean isGuard) {
        // Clears the previous call's children so repeated calls do not stack views.
        removeAllViews();
        if (!TextUtils.isEmpty(nickname)) {
            setVisibility(VISIBLE);
            LinearLayout.LayoutParams defaultLinerLayoutParams = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 hands the nickname any spare or missing width, so it is the child that
            // grows or shrinks.
            defaultLinerLayoutParams.weight = 1;
            //昵称
            TextView tv_nickName = new TextView(context);
            tv_nickName.setText(nickname);

            // Drops a gradient left by an earlier badge call; the badge branch below sets a new
            // one.
            setBackground(null);
            tv_nickName.setFilters(new InputFilter[]{new InputFilter.LengthFilter(16)});
            tv_nickName.setTextColor(nameColor);
            tv_nickName.setTextSize(nameTextSize);
            tv_nickName.setSingleLine();
            tv_nickName.setEllipsize(TextUtils.TruncateAt.END);
            addView(tv_nickName, defaultLinerLayoutParams);

            //关系标签
            if (isCouple || isGuard) {
                // A fresh params object without weight keeps the badge at its natural width.
                defaultLinerLayoutParams = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                TextView tv_relation = new TextView(context);
                // Couple takes precedence over guard when both flags are true.
                tv_relation.setText(isCouple ? getContext().getString(R.string.couple) : getContext().getString(R.string.guard));
                tv_relation.setTextColor(labelColor);
                tv_relation.setTextSize(labelTextSize);
                tv_relation.setSingleLine();
                tv_relation.setEllipsize(TextUtils.TruncateAt.END);
                addView(tv_relation, defaultLinerLayoutParams);

                // With a badge shown, the nickname switches to the label colour and size so both
                // texts match on the gradient.
                tv_nickName.setTextColor(labelColor);
                tv_nickName.setTextSize(labelTextSize);

                // 5dp horizontal and 0.5dp vertical padding, converted to pixels for the screen
                // density.
                setPadding(DensityUtils.dp2px(getContext(), 5), DensityUtils.dp2px(getContext(), 0.5f), DensityUtils.dp2px(getContext(), 5), DensityUtils.dp2px(getContext(), 0.5f));
                // Applies a gradient from the chosen pair's start colour to its end colour as this
                // view's background.
                UniversalDrawableFactory.createStateless()
                        .shape(2)
                        .fillMode(2)
                        .colorGradient(isCouple ? coupleStartColor : guardStartColor, isCouple ? coupleEndColor : guardEndColor)
                        .linearGradientOrientation(0)
                        .asBackground(this);
            } else {
                setBackground(null);
                // Resets padding that an earlier badge call may have set.
                setPadding(0, 0, 0, 0);
            }
        } else {
            // GONE frees the layout space when there is no nickname; the children were already
            // removed above.
            setVisibility(GONE);
        }
    }
}
