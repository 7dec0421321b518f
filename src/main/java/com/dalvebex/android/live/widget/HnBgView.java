/*
 * Sizes a RoundImageView to the screen width minus dp2pxFloat(8) on each side, with a height of
 * 11/18 of that width, and pushes it down with a top margin. resizeToScreen casts the current
 * layout params to MarginLayoutParams, so the parent must supply that type; null params get a new
 * object, whose sizes are then overwritten below.
 */
package com.dalvebex.android.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.dalvebex.android.common.widget.RoundImageView;
import com.talreren.base.util.DensityUtils;

public class HnBgView extends RoundImageView {
    public HnBgView(Context context) {
        this(context, null);
    }

    public HnBgView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void resizeToScreen() {
        int width = DensityUtils.getScreenWidth(getContext());
        int hPadding = (int) DensityUtils.dp2pxFloat(getContext(), 8);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.MarginLayoutParams(width - 2 * hPadding, (int) ((width - 2 * hPadding) * 11f / 2 * 9));
        }
        lp.width = width - 2 * hPadding;
        // Example: a width of 1032 gives 1032*11/18 - 1 = 629.67, so the height is 629. The top
        // margin is then (int)(1032/0.93264246 - 629) + 1 = 477 + 1 = 478.
        lp.height = (int) ((lp.width * 11f / 18f) - 1);
        lp.topMargin = (int) (lp.width / 0.93264246f - lp.height) + 1;
        setLayoutParams(lp);
    }
}
