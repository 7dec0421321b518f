/*
 * Holds three Runnables that reach TabLayout's tab container through reflection on a field named
 * "mTabStrip" and rewrite every child tab's layout. Set the public fields before run. Each run
 * clears the tab's padding and gives it width 0, weight 1 and a match-parent height, with left and
 * right margins in pixels. Reflection failures are only printed, and the run then changes nothing.
 * getDeclaredField searches only the runtime class itself, so on a TabLayout subclass the lookup
 * fails.
 */
package com.dalvebex.android.common.utils;

import android.content.res.Resources;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.google.android.material.tabs.TabLayout;

import java.lang.reflect.Field;

/**
 * Holds the tab adjustments as nested Runnables.
 */
public class TabLayoutUtil {

    /**
     * Applies fixed left and right margins, given in dp, to every tab.
     */
    public static final class TabMarginsRunnable implements Runnable {
        public TabLayout tabLayout;
        public int marginLeft;
        public int marginRight;

        @Override
        public void run() {
            Field field = null;
            // getClass() returns the runtime class, which is the only class getDeclaredField
            // searches.
            Class cls = tabLayout.getClass();
            try {
                field = cls.getDeclaredField("mTabStrip");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            if (field != null) {
                // Lets field.get read the value whatever the field's access modifier is.
                field.setAccessible(true);
                LinearLayout linearLayout = null;
                try {
                    // The cast assumes the field holds a LinearLayout; any other type throws an
                    // uncaught ClassCastException.
                    linearLayout = (LinearLayout) field.get(tabLayout);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (linearLayout != null) {
                    // Example: 8 dp at density 2.0 gives 16 px, truncated toward zero.
                    int marginLeftPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginLeft, Resources.getSystem().getDisplayMetrics());
                    // Truncating the converted value means fractions drop. For example, 1.5 dp at
                    // density 1.0 gives 1 px.
                    int marginRightPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, marginRight, Resources.getSystem().getDisplayMetrics());
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View tab = linearLayout.getChildAt(i);
                        tab.setPadding(0, 0, 0, 0);
                        // Width 0 with weight 1 and a match-parent height shares the strip equally.
                        // This replaces each tab's earlier params and padding.
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        layoutParams.leftMargin = marginLeftPx;
                        layoutParams.rightMargin = marginRightPx;
                        tab.setLayoutParams(layoutParams);
                        tab.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Sets both margins to half of what remains of each tab's current width after subtracting
     * margin (in dp), so the tab keeps about margin pixels of its slot.
     */
    public static final class ShrinkTabWidthRunnable implements Runnable {
        public TabLayout tabLayout;
        public int margin;

        @Override
        public void run() {
            Field field = null;
            Class cls = tabLayout.getClass();
            try {
                field = cls.getDeclaredField("mTabStrip");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            if (field != null) {
                field.setAccessible(true);
                LinearLayout linearLayout = null;
                try {
                    linearLayout = (LinearLayout) field.get(tabLayout);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (linearLayout != null) {
                    // Converted once, outside the loop, for all tabs.
                    int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, Resources.getSystem().getDisplayMetrics());
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View tab = linearLayout.getChildAt(i);
                        tab.setPadding(0, 0, 0, 0);
                        // getWidth is 0 before layout, so this runnable has an effect only after
                        // the tabs have been measured and laid out.
                        int width = tab.getWidth();
                        // For example, a 200 px tab with margin 40 dp at density 2.0 (80 px) gives
                        // (200 - 80) / 2.0 = 60 per side, leaving 80 px. An odd result such as
                        // 60.5 truncates to 60.
                        width = (int) ((width - marginPx) / 2.0d);
                        // Ends the whole run, not just this tab. Earlier tabs keep their new
                        // params, and this tab has already lost its padding.
                        if (width <= 0) {
                            return;
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        layoutParams.leftMargin = width;
                        layoutParams.rightMargin = width;
                        tab.setLayoutParams(layoutParams);
                        tab.invalidate();
                    }
                }
            }
        }
    }

    /**
     * Puts the same pixel margin on both sides of every tab.
     */
    public static final class EqualTabMarginRunnable implements Runnable {
        public TabLayout tabLayout;
        public int margin;

        @Override
        public void run() {
            Field field = null;
            Class cls = tabLayout.getClass();
            try {
                field = cls.getDeclaredField("mTabStrip");
            } catch (NoSuchFieldException e) {
                e.printStackTrace();
            }
            if (field != null) {
                field.setAccessible(true);
                LinearLayout linearLayout = null;
                try {
                    linearLayout = (LinearLayout) field.get(tabLayout);
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
                if (linearLayout != null) {
                    // For example, 0.4 dp at density 2.0 is 0.8 px, which truncates to 0 and hits
                    // the early return below.
                    int marginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, margin, Resources.getSystem().getDisplayMetrics());
                    for (int i = 0; i < linearLayout.getChildCount(); i++) {
                        View tab = linearLayout.getChildAt(i);
                        tab.setPadding(0, 0, 0, 0);
                        // The check sits inside the loop after the padding reset, so a margin of
                        // zero or less clears only the first tab's padding and changes no params.
                        if (marginPx <= 0) {
                            return;
                        }
                        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f);
                        layoutParams.leftMargin = marginPx;
                        layoutParams.rightMargin = marginPx;
                        tab.setLayoutParams(layoutParams);
                        tab.invalidate();
                    }
                }
            }
        }
    }
}
