package com.dalvebex.android.common.widget;

import android.content.Context;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.dalvebex.android.common.R;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.BaseTitleBar;

/**
 * 标题栏里的多个 Tab 标题（最多三个），选中的一个变大加粗，下划线滑到它下面。
 */
public class MultiTitleView extends RelativeLayout {

    /** Underline positions under tabs 0 to 2 in dp: the 54 dp tabs with the 20 dp line centred. */
    private static final int[] TAB_OFFSETS = {17, 71, 125};

    private final View[] tabLayouts;
    private final TextView[] tabTexts;
    private final View line;
    private int currentIndex;

    public MultiTitleView(Context context) {
        super(context);
        inflate(context, R.layout.common_multi_title_view, this);
        tabLayouts = new View[]{findViewById(R.id.layout_tab_1), findViewById(R.id.layout_tab_2),
                findViewById(R.id.layout_tab_3)};
        tabTexts = new TextView[]{findViewById(R.id.tab_txt_1), findViewById(R.id.tab_txt_2),
                findViewById(R.id.tab_txt_3)};
        line = findViewById(R.id.v_line);
        line.setTranslationX(DensityUtils.dp2px(context, TAB_OFFSETS[0]));
    }

    /**
     * Puts this view into the title bar's title area, hides both side buttons and takes away the
     * title area's left margin.
     */
    public void setBaseTitleBar(BaseTitleBar baseTitleBar) {
        baseTitleBar.addTitleView(this);
        baseTitleBar.hideLeftButton();
        baseTitleBar.hideRightButton();
        ((RelativeLayout.LayoutParams) baseTitleBar.getTitleLayout().getLayoutParams()).leftMargin = 0;
    }

    /**
     * The owner follows the pager itself and calls setTitleSelect; nothing is hooked here.
     */
    public void bindViewPager(ViewPager viewPager) {
    }

    /**
     * One listener for all tabs; callers tell them apart by the view id (layout_tab_1 ...).
     */
    public void setListener(OnClickListener listener) {
        for (View tab : tabLayouts) {
            tab.setOnClickListener(listener);
        }
    }

    /**
     * Shows one tab per string, in order; strings past the third are ignored.
     */
    public void setTitleText(int... resIds) {
        for (int i = 0; i < resIds.length && i < tabLayouts.length; i++) {
            tabLayouts[i].setVisibility(View.VISIBLE);
            tabTexts[i].setText(resIds[i]);
        }
    }

    /**
     * The chosen tab gets 18 sp bold and selected, the others 15 sp plain; the underline slides
     * from the last chosen tab to it in 200 ms.
     */
    public void setTitleSelect(int index) {
        if (index < 0 || index >= tabTexts.length) {
            return;
        }
        for (int i = 0; i < tabTexts.length; i++) {
            boolean selected = i == index;
            tabTexts[i].setSelected(selected);
            tabTexts[i].setTextSize(selected ? 18 : 15);
            tabTexts[i].getPaint().setFakeBoldText(selected);
        }
        int from = DensityUtils.dp2px(getContext(), TAB_OFFSETS[currentIndex]);
        int to = DensityUtils.dp2px(getContext(), TAB_OFFSETS[index]);
        line.setTranslationX(0);
        TranslateAnimation anim = new TranslateAnimation(from, to, 0, 0);
        anim.setInterpolator(new AccelerateDecelerateInterpolator());
        anim.setDuration(200);
        anim.setFillAfter(true);
        line.startAnimation(anim);
        currentIndex = index;
    }
}
