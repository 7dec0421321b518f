/*
 * A bottom-anchored dialog with two tabbed pages, each a RedPacketRecordsFragment. Page 0 shows
 * received records (type 0) and page 1 shows sent records (type 1). initView creates the fragments
 * and finds the views, initListeners hooks up paging and the back button, and initData builds the
 * pager and binds the tab title and indicator. Selecting a page calls that fragment's autoRefresh,
 * which starts a refresh only until its first result has arrived.
 */
package com.dalvebex.android.live.red_packet.dialog_fragment;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.elraren.indicator.TabLayoutIndicator;
import com.elraren.indicator.TabLayoutTitle;
import com.dalvebex.android.common.adapter.TitleFragmentPagerAdapter;
import com.dalvebex.android.common.widget.base.BaseDialogFragment;
import com.dalvebex.android.live.R;

public class RedPacketRecordsDialog extends BaseDialogFragment implements ViewPager.OnPageChangeListener {

    public ImageView backButton;
    public TabLayoutTitle titleTabs;
    public TabLayoutIndicator tabIndicator;
    public ViewPager viewPager;
    /**
     * The page selected when initData runs. onPageSelected updates it afterwards.
     */
    public int currentTab = 0;
    public RedPacketRecordsFragment receivedFragment;
    public RedPacketRecordsFragment sendedFragment;

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_red_packet_records;
    }

    @Override
    public void initView() {
        // Each fragment reads its "type" argument in its own initViews. That value picks the
        // request sent to the presenter and the row style.
        receivedFragment = new RedPacketRecordsFragment();
        sendedFragment = new RedPacketRecordsFragment();
        Bundle receivedBundle = new Bundle();
        receivedBundle.putInt("type", 0);
        receivedFragment.setArguments(receivedBundle);
        Bundle sendedBundle = new Bundle();
        sendedBundle.putInt("type", 1);
        sendedFragment.setArguments(sendedBundle);

        backButton = findView(R.id.iv_back);
        titleTabs = findView(R.id.tab_title);
        tabIndicator = findView(R.id.tab_indicator);
        viewPager = findView(R.id.vp_data);
        // Anchors the dialog to the bottom, which matches the bottom popup animation style.
        setGravity(Gravity.BOTTOM);
    }

    @Override
    public void initListeners() {
        viewPager.addOnPageChangeListener(this);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissSafely();
            }
        });
    }

    @Override
    public void initData() {
        TitleFragmentPagerAdapter adapter = new TitleFragmentPagerAdapter
                (getChildFragmentManager());
        // The order of these calls sets the page indexes: received at 0 and sent at 1.
        // onPageSelected depends on that mapping.
        adapter.addFragment(receivedFragment, getString(R.string.red_packet_received));
        adapter.addFragment(sendedFragment, getString(R.string.red_packet_sended));
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(currentTab);
        // Title and indicator are bound after the pager has its adapter, so they see both pages.
        tabIndicator.setMViewPager(viewPager);
        titleTabs.setMViewPager(viewPager);
    }

    @Override
    public int getWindowAnimations() {
        return R.style.BottomPopupWindow;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {
        // Values other than 0 and 1 only update currentTab. With exactly two pages, no other index
        // is selected.
        currentTab = i;
        switch (i) {
            case 0:
                receivedFragment.autoRefresh();
                break;
            case 1:
                sendedFragment.autoRefresh();
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
