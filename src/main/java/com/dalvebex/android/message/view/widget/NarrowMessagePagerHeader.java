/*
 * Narrow variant of a three-tab message pager header that adds an unread-count badge beside each
 * tab. Construction inflates the layout into the view and then initViews binds the labels, badges
 * and indicator, so every setter depends on that order. setTitleSelect enlarges and bolds the
 * chosen label and lowers the other badges, setBadgeCount shows or hides a badge from a count, and
 * the two margin helpers edit layout params in place.
 */
package com.dalvebex.android.message.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.elraren.indicator.TabLayoutIndicator;
import com.dalvebex.android.common.utils.ScreenUtils;
import com.dalvebex.android.common.utils.UnreadCountUtils;
import com.dalvebex.android.message.R;
import com.talreren.base.widget.BaseTitleBar;

public class NarrowMessagePagerHeader extends RelativeLayout {
    public TextView tabOneText;
    public TextView tabTwoText;
    public TextView tabThreeText;
    public TabLayoutIndicator tabIndicator;
    public TextView tabOneBadge;
    public TextView tabTwoBadge;
    public TextView tabThreeBadge;

    /**
     * Only the label itself is shown, as this layout looks up no tab containers.
     */
    public void setTabText(int tvId, String text) {
        if (tvId == R.id.tvTabOne) {
            tabOneText.setVisibility(VISIBLE);
            tabOneText.setText(text);
        } else if (tvId == R.id.tvTabTwo) {
            tabTwoText.setVisibility(VISIBLE);
            tabTwoText.setText(text);
        } else if (tvId == R.id.tvTabThree) {
            tabThreeText.setVisibility(VISIBLE);
            tabThreeText.setText(text);
        }
    }

    public final void initViews() {
        tabOneText = (TextView) findViewById(R.id.tvTabOne);
        tabTwoText = (TextView) findViewById(R.id.tvTabTwo);
        tabThreeText = (TextView) findViewById(R.id.tvTabThree);
        tabIndicator = (TabLayoutIndicator) findViewById(R.id.tabIndicator);
        tabOneBadge = (TextView) findViewById(R.id.rdTabOne);
        tabTwoBadge = (TextView) findViewById(R.id.rdTabTwo);
        tabThreeBadge = (TextView) findViewById(R.id.rdTabThree);
    }

    public NarrowMessagePagerHeader(Context context) {
        this(context, null);
    }

    public NarrowMessagePagerHeader(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NarrowMessagePagerHeader(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        RelativeLayout.inflate(context, getLayouId(), this);
        initViews();
    }

    /**
     * Called from the constructor, before subclass field initializers run.
     */
    public int getLayouId() {
        return R.layout.view_narrow_message_pager_header;
    }

    /**
     * Same title bar setup as the wider header: buttons hidden, title margin zeroed, params
     * assumed to be RelativeLayout params.
     */
    public void setBaseTitleBar(BaseTitleBar baseTitleBar) {
        baseTitleBar.setCustomTitleView(this);
        baseTitleBar.hideLeftButton();
        baseTitleBar.hideRightButton();
        ((LayoutParams) baseTitleBar.getTitleLayout().getLayoutParams()).leftMargin = 0;
    }

    /**
     * Listeners go on the labels themselves, so a click's view id is a label id.
     */
    public void setListener(View.OnClickListener listener) {
        tabOneText.setOnClickListener(listener);
        tabTwoText.setOnClickListener(listener);
        tabThreeText.setOnClickListener(listener);
    }

    public void setTitleSelect(int position) {
        tabOneText.setSelected(false);
        tabTwoText.setSelected(false);
        tabThreeText.setSelected(false);
        // All labels return to size 15 and normal weight before the selected one is set to 18 and
        // bold.
        tabOneText.setTextSize(15);
        tabTwoText.setTextSize(15);
        tabThreeText.setTextSize(15);
        tabOneText.getPaint().setFakeBoldText(false);
        tabTwoText.getPaint().setFakeBoldText(false);
        tabThreeText.getPaint().setFakeBoldText(false);

        // Top margins are raw pixel values, not converted from dp.
        setTopMargin(tabOneBadge, 0);
        setTopMargin(tabTwoBadge, 0);
        setTopMargin(tabThreeBadge, 0);

        //根据第二个标签的文字长度调整其角标位置
        if (tabTwoText.getText().length() == 2) {
            // A two-character label gives 100dp and a three-character one 110dp; other lengths
            // keep whatever left margin the badge already had.
            setLeftMargin(tabTwoBadge, ScreenUtils.dpToPx(100));
        } else if (tabTwoText.getText().length() == 3) {
            setLeftMargin(tabTwoBadge, ScreenUtils.dpToPx(110));
        }
        // The selected tab's badge keeps a 0 top margin and the other two get 5; for example,
        // position 1 leaves only the second badge raised.
        switch (position) {
            case 0:
                setTopMargin(tabOneBadge, 0);
                setTopMargin(tabTwoBadge, 5);
                setTopMargin(tabThreeBadge, 5);
                tabOneText.setSelected(true);
                tabOneText.setTextSize(18);
                tabOneText.getPaint().setFakeBoldText(true);
                break;
            case 1:
                setTopMargin(tabOneBadge, 5);
                setTopMargin(tabTwoBadge, 0);
                setTopMargin(tabThreeBadge, 5);
                tabTwoText.setSelected(true);
                tabTwoText.setTextSize(18);
                tabTwoText.getPaint().setFakeBoldText(true);
                break;
            case 2:
                setTopMargin(tabOneBadge, 5);
                setTopMargin(tabTwoBadge, 5);
                setTopMargin(tabThreeBadge, 0);
                tabThreeText.setSelected(true);
                tabThreeText.setTextSize(18);
                tabThreeText.getPaint().setFakeBoldText(true);
                break;
        }

    }

    /**
     * Width is in pixels and requires RelativeLayout params on the indicator.
     */
    public void setIndicatorWidth(int width) {
        ((LayoutParams) tabIndicator.getLayoutParams()).width = width;
    }

    public void setViewPager(ViewPager viewPager) {
        tabIndicator.setMViewPager(viewPager);
    }

    /**
     * Does nothing when the view's params lack margins, such as null or plain LayoutParams.
     */
    public void setTopMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).topMargin = margin;
        }
    }

    /**
     * Counts of zero or below hide the badge; positive counts are formatted by UnreadCountUtils.
     * Unknown ids change nothing.
     */
    public void setBadgeCount(int viewId, int msgCount) {
        if (viewId == R.id.rdTabOne) {
            if (msgCount > 0) {
                tabOneBadge.setVisibility(VISIBLE);
                tabOneBadge.setText(UnreadCountUtils.formatUnreadCount(msgCount));
            } else {
                tabOneBadge.setVisibility(GONE);
            }
        } else if (viewId == R.id.rdTabTwo) {
            if (msgCount > 0) {
                tabTwoBadge.setVisibility(VISIBLE);
                tabTwoBadge.setText(UnreadCountUtils.formatUnreadCount(msgCount));
            } else {
                tabTwoBadge.setVisibility(GONE);
            }
        } else if (viewId == R.id.rdTabThree) {
            if (msgCount > 0) {
                tabThreeBadge.setVisibility(VISIBLE);
                tabThreeBadge.setText(UnreadCountUtils.formatUnreadCount(msgCount));
            } else {
                tabThreeBadge.setVisibility(GONE);
            }
        }
    }

    /**
     * Same silent skip as setTopMargin when the params carry no margins; the value is in pixels,
     * so callers convert dp first as setTitleSelect does.
     */
    public void setLeftMargin(View view, int margin) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof ViewGroup.MarginLayoutParams) {
            ((ViewGroup.MarginLayoutParams) params).leftMargin = margin;
        }
    }
}
