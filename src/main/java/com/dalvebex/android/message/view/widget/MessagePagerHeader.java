/*
 * Provides a three-tab title header for a message pager: it inflates its layout into itself, looks
 * up each tab's container and label plus an indicator, and exposes setters for titles, clicks,
 * selection, indicator width and the ViewPager the indicator follows. Every constructor chains to
 * the three-argument one, where inflation must precede initViews or the lookups would find
 * nothing. setBaseTitleBar installs the header as a BaseTitleBar's custom title.
 */
package com.dalvebex.android.message.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elraren.indicator.TabLayoutIndicator;
import com.dalvebex.android.message.R;
import com.talreren.base.widget.BaseTitleBar;

public class MessagePagerHeader extends RelativeLayout {
    public View tabOneLayout;
    public View tabTwoLayout;
    public View tabThreeLayout;
    public TextView tabOneText;
    public TextView tabTwoText;
    public TextView tabThreeText;
    public TabLayoutIndicator tabIndicator;

    /**
     * Only the three label ids are recognized; any other id changes nothing. The tab's container
     * is shown along with its label.
     */
    public void setTabText(int tvId, String text) {
        if (tvId == R.id.tvTabOne) {
            tabOneLayout.setVisibility(VISIBLE);
            tabOneText.setVisibility(VISIBLE);
            tabOneText.setText(text);
        } else if (tvId == R.id.tvTabTwo) {
            tabTwoLayout.setVisibility(VISIBLE);
            tabTwoText.setVisibility(VISIBLE);
            tabTwoText.setText(text);
        } else if (tvId == R.id.tvTabThree) {
            tabThreeLayout.setVisibility(VISIBLE);
            tabThreeText.setVisibility(VISIBLE);
            tabThreeText.setText(text);
        }
    }

    public final void initViews() {
        tabOneLayout = findViewById(R.id.llTabOne);
        tabTwoLayout = findViewById(R.id.llTabTwo);
        tabThreeLayout = findViewById(R.id.llTabThree);
        tabOneText = (TextView) findViewById(R.id.tvTabOne);
        tabTwoText = (TextView) findViewById(R.id.tvTabTwo);
        tabThreeText = (TextView) findViewById(R.id.tvTabThree);
        tabIndicator = (TabLayoutIndicator) findViewById(R.id.tabIndicator);
        TextView rdTabOne = (TextView) findViewById(R.id.rdTabOne);
        TextView rdTabTwo = (TextView) findViewById(R.id.rdTabTwo);
        TextView rdTabThree = (TextView) findViewById(R.id.rdTabThree);
    }

    public MessagePagerHeader(Context context) {
        this(context, null);
    }

    public MessagePagerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MessagePagerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // getLayouId runs during construction, before any subclass field initializers, so an
        // override must not depend on them.
        RelativeLayout.inflate(context,getLayouId(), this);
        initViews();
    }

    public int getLayouId() {
        return R.layout.view_message_pager_header;
    }

    /**
     * Hides both title bar buttons and zeroes the title layout's left margin; the cast requires
     * that layout's params to be RelativeLayout params.
     */
    public void setBaseTitleBar(BaseTitleBar baseTitleBar) {
        baseTitleBar.setCustomTitleView(this);
        baseTitleBar.hideLeftButton();
        baseTitleBar.hideRightButton();
        ((LayoutParams) baseTitleBar.getTitleLayout().getLayoutParams()).leftMargin = 0;
    }

    /**
     * One listener serves all three tab containers, so it must tell tabs apart by the clicked
     * view.
     */
    public void setListener(View.OnClickListener listener) {
        tabOneLayout.setOnClickListener(listener);
        tabTwoLayout.setOnClickListener(listener);
        tabThreeLayout.setOnClickListener(listener);
    }

    /**
     * Resets every tab to unselected, size 15 and normal weight, then marks one; a position
     * outside 0 to 2 leaves all unselected.
     */
    public void setTitleSelect(int position) {
        tabOneText.setSelected(false);
        tabTwoText.setSelected(false);
        tabThreeText.setSelected(false);
        tabOneText.setTextSize(15);
        tabTwoText.setTextSize(15);
        tabThreeText.setTextSize(15);
        tabOneText.getPaint().setFakeBoldText(false);
        tabTwoText.getPaint().setFakeBoldText(false);
        tabThreeText.getPaint().setFakeBoldText(false);
        switch (position) {
            case 0:
                tabOneText.setSelected(true);
                tabOneText.getPaint().setFakeBoldText(true);
                break;
            case 1:
                tabTwoText.setSelected(true);
                tabTwoText.getPaint().setFakeBoldText(true);
                break;
            case 2:
                tabThreeText.setSelected(true);
                tabThreeText.getPaint().setFakeBoldText(true);
                break;
        }

    }

    /**
     * Same RelativeLayout params requirement as the title bar margin; the width is in pixels.
     */
    public void setIndicatorWidth(int width) {
        ((LayoutParams) tabIndicator.getLayoutParams()).width = width;
    }

    /**
     * Delegates to the indicator, which then follows this pager.
     */
    public void setViewPager(ViewPager viewPager) {
        tabIndicator.setMViewPager(viewPager);
    }
}
