/*
 * Offers view helpers: bulk visibility setters that log how many views they touch, a popup placer
 * that computes absolute coordinates from an anchor and two gravity pairs, and a bit-flag test.
 * The varargs setters throw on a null element.
 */
package com.dalvebex.android.common.utils;

import android.view.Gravity;
import android.view.View;
import android.widget.PopupWindow;

import com.talreren.log.LogUtils;

import org.jetbrains.annotations.NotNull;

public class ViewUtils {

    /**
     * GONE removes the views from layout, while makeInvisible's INVISIBLE keeps their space.
     */
    public static void hide(View ...views) {
        LogUtils.info("ViewUtils", "[hide] length:" + views.length);
        for (View view : views) {
            view.setVisibility(View.GONE);
        }
    }

    public static void makeInvisible(View ...views) {
        LogUtils.info("ViewUtils", "[invisible] length:" + views.length);
        for (View view : views) {
            view.setVisibility(View.INVISIBLE);
        }
    }

    public static void show(View ...views) {
        LogUtils.info("ViewUtils", "[show] length:" + views.length);
        for (View view : views) {
            view.setVisibility(View.VISIBLE);
        }
    }

    public static boolean isVisible(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * 在目标条目显示PopupWindow
     *
     * @param popupWindow   要显示的PopupWindow
     * @param anchorView    条目的每个子view
     * @param achorGravity  条目中锚点view的位置，left_left,right_left
     * @param popupGravity  popupWindow气泡所在布局的位置
     * @param xOffParent    在x轴偏移的距离
     * @param yOffParent    在y轴偏移的距离
     */
    public static void showPopupWindow(@NotNull PopupWindow popupWindow, @NotNull View anchorView,
                                       @NotNull int[] achorGravity, @NotNull int[] popupGravity, int xOffParent, int yOffParent) {
        View contentView = popupWindow.getContentView();
        if (contentView == null) {
            return;
        }
        // A spec of UNSPECIFIED (value 0, size 0) lets the content report its natural size, which
        // is then used for alignment.
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int contentViewWidth = contentView.getMeasuredWidth();
        int contentViewHeight = contentView.getMeasuredHeight();
        int[] atLocation = new int[2];
        // Coordinates are relative to the window, which is what showAtLocation with NO_GRAVITY
        // expects.
        anchorView.getLocationInWindow(atLocation);
        // These are measured sizes, so an anchor that has not been measured counts as 0 by 0.
        int atViewWidth = anchorView.getMeasuredWidth();
        int aTViewHeight = anchorView.getMeasuredHeight();
        //popupWindow在x轴的位置
        int x;
        // With anchor x 100, anchor width 50 and popup width 80: END/START gives 20 (left of
        // anchor), START/START gives 100, CENTER gives 85, END/END gives 70, and any other pair
        // gives 150 (right of anchor). Gravity.LEFT and RIGHT differ from START and END, so they
        // fall to that last case.
        if (achorGravity[0] == Gravity.END && achorGravity[1] == Gravity.START) {
            x = atLocation[0] - contentViewWidth;
        } else if (achorGravity[0] == Gravity.START && achorGravity[1] == Gravity.START) {
            x = atLocation[0];
        } else if (achorGravity[0] == Gravity.CENTER_HORIZONTAL && achorGravity[1] == Gravity.CENTER_HORIZONTAL) {
            x = atLocation[0] + ((atViewWidth - contentViewWidth) / 2);
        } else if (achorGravity[0] == Gravity.END && achorGravity[1] == Gravity.END) {
            x = atLocation[0] + atViewWidth - contentViewWidth;
        } else {
            x = atLocation[0] + atViewWidth;
        }
        //popupWindow在y轴的位置
        int y;
        // Mirrors the x cases: BOTTOM/TOP puts the popup above the anchor, TOP/TOP aligns tops,
        // CENTER_VERTICAL centers, BOTTOM/BOTTOM aligns bottoms, and anything else places it just
        // below.
        if (popupGravity[0] == Gravity.BOTTOM && popupGravity[1] == Gravity.TOP) {
            y = atLocation[1] - contentViewHeight;
        } else if (popupGravity[0] == Gravity.TOP && popupGravity[1] == Gravity.TOP) {
            y = atLocation[1];
        } else if (popupGravity[0] == Gravity.CENTER_VERTICAL && popupGravity[1] == Gravity.CENTER_VERTICAL) {
            y = atLocation[1] + ((aTViewHeight - contentViewHeight) / 2);
        } else if (popupGravity[0] == Gravity.BOTTOM && popupGravity[1] == Gravity.BOTTOM) {
            y = atLocation[1] + aTViewHeight - contentViewHeight;
        } else {
            y = atLocation[1] + aTViewHeight;
        }
        // The caller's offsets are added only after alignment.
        popupWindow.showAtLocation(anchorView, Gravity.NO_GRAVITY, x + xOffParent, y + yOffParent);
    }

    /**
     * True only when every bit of flag is set in value. For example, value 6 with flag 4 is true,
     * but with flag 5 it is false. A flag of 0 is always true.
     */
    public static boolean hasFlag(int value, int flag) {
        return (value & flag) == flag;
    }
}
