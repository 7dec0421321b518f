/*
 * Title bar with up to four text tabs and an underline that slides under the chosen tab. The
 * constructors inflate the tab layout and look up its views, so every setter can assume they
 * exist. setTitleText decides which tabs are shown, and setListener wires up taps. setTitleSelect
 * restyles the tabs, animates the underline from currentIndex to the new index, then stores that
 * index for the next move.
 */
package com.dalvebex.android.live.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.live.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.BaseTitleBar;

public class LiveMultiTitleView extends RelativeLayout {

    public View layoutTab1;
    public View layoutTab2;
    public View layoutTab3;
    public View layoutTab4;
    public View vLine;
    public TextView tabTxt1;
    public TextView tabTxt2;
    public TextView tabTxt3;
    public TextView tabTxt4;
    /**
     * Underline x offsets in dp for tabs 0 to 3, spaced 54 dp apart; they are converted to pixels
     * on each selection.
     */
    public int[] tabOffsets = {17, 71, 125, 179};
    /**
     * Tab the underline currently rests under. It starts at 0, so the first move begins from tab
     * 0's offset.
     */
    public int currentIndex = 0;

    public LiveMultiTitleView(Context context) {
        this(context, null);
    }

    public LiveMultiTitleView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * The other two constructors chain here, so inflation and view lookup happen however the view
     * is built.
     */
    public LiveMultiTitleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        inflate(context, R.layout.layout_live_title_tab, this);

        initViews();
    }

    public final void initViews() {
        layoutTab1 = findViewById(R.id.layout_tab_1);
        layoutTab2 = findViewById(R.id.layout_tab_2);
        layoutTab3 = findViewById(R.id.layout_tab_3);
        layoutTab4 = findViewById(R.id.layout_tab_4);
        tabTxt1 = findViewById(R.id.tab_txt_1);
        tabTxt2 = findViewById(R.id.tab_txt_2);
        tabTxt3 = findViewById(R.id.tab_txt_3);
        tabTxt4 = findViewById(R.id.tab_txt_4);
        vLine = findViewById(R.id.v_line);
    }

    /**
     * Puts this view in the title bar's title area and hides the back button; the right side keeps
     * the entry the live tab puts there. The title layout's left margin is set to 0 so it does not
     * shift the tabs.
     */
    public void setBaseTitleBar(BaseTitleBar baseTitleBar) {
        baseTitleBar.addTitleView(this);
        baseTitleBar.hideLeftButton();

        LayoutParams lp = (RelativeLayout.LayoutParams) baseTitleBar.getTitleLayout()
                .getLayoutParams();
        lp.leftMargin = 0;
    }

    public void bindViewPager(ViewPager viewPager) {
    }

    /**
     * One listener serves all four tabs, so it has to tell them apart by the clicked view.
     */
    public void setListener(OnClickListener listener) {
        layoutTab1.setOnClickListener(listener);
        layoutTab2.setOnClickListener(listener);
        layoutTab3.setOnClickListener(listener);
        layoutTab4.setOnClickListener(listener);
    }

    /**
     * index must be 0 to 3, since it also indexes tabOffsets. Each call first resets every tab to
     * unselected, plain 15 sp text, then makes the chosen tab 18 sp with fake bold.
     */
    public void setTitleSelect(int index) {
        tabTxt1.setSelected(false);
        tabTxt2.setSelected(false);
        tabTxt3.setSelected(false);
        tabTxt4.setSelected(false);
        tabTxt1.setTextSize(15);
        tabTxt2.setTextSize(15);
        tabTxt3.setTextSize(15);
        tabTxt4.setTextSize(15);
        tabTxt1.getPaint().setFakeBoldText(false);
        tabTxt2.getPaint().setFakeBoldText(false);
        tabTxt3.getPaint().setFakeBoldText(false);
        tabTxt4.getPaint().setFakeBoldText(false);
        switch (index) {
            case 0:
                tabTxt1.setSelected(true);
                tabTxt1.setTextSize(18);
                tabTxt1.getPaint().setFakeBoldText(true);
                break;
            case 1:
                tabTxt2.setSelected(true);
                tabTxt2.setTextSize(18);
                tabTxt2.getPaint().setFakeBoldText(true);
                break;
            case 2:
                tabTxt3.setSelected(true);
                tabTxt3.setTextSize(18);
                tabTxt3.getPaint().setFakeBoldText(true);
                break;
            case 3:
                tabTxt4.setSelected(true);
                tabTxt4.setTextSize(18);
                tabTxt4.getPaint().setFakeBoldText(true);
                break;
            default:
                break;
        }

        // Moving from tab 0 to tab 2 animates the line from 17 dp to 125 dp. These values are
        // pixel deltas added to the line's laid-out position.
        int leftTo = DensityUtils.dp2px(BaseApplication.getAppContext(), tabOffsets[currentIndex]);
        int toX = index;
        int leftFrom = DensityUtils.dp2px(BaseApplication.getAppContext(), tabOffsets[toX]);
        TranslateAnimation anim = new TranslateAnimation(leftTo, leftFrom, 0, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        // fillAfter keeps the line at the target offset after the 200 ms animation, and that
        // offset becomes the start of the next move.
        anim.setFillAfter(true);
        vLine.startAnimation(anim);

        currentIndex = index;
    }


    /**
     * Shows and labels tabs in order, one per string resource. Ids beyond the fourth are ignored,
     * and tabs given no id keep the visibility set by the layout.
     */
    public void setTitleText(int... resIds) {
        for (int i = 0; i < resIds.length; i++) {
            switch (i) {
                case 0:
                    layoutTab1.setVisibility(View.VISIBLE);
                    tabTxt1.setText(resIds[i]);
                    break;
                case 1:
                    layoutTab2.setVisibility(View.VISIBLE);
                    tabTxt2.setText(resIds[i]);
                    break;
                case 2:
                    layoutTab3.setVisibility(View.VISIBLE);
                    tabTxt3.setText(resIds[i]);
                    break;
                case 3:
                    layoutTab4.setVisibility(View.VISIBLE);
                    tabTxt4.setText(resIds[i]);
                    break;
                default:

                    break;

            }

        }

    }

}
