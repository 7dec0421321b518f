/*
 * A dialog base class that keeps up to two tab strips and a view pager on the same index and tells
 * each page when it is hidden or shown. A pager that has this registered as its listener calls
 * onPageSelected, which moves both tab strips to the new index and then calls switchPage.
 * switchPage records currentPosition, calls onPageHide on the old page and onPageShow on the new
 * one, taking both pages from the subclass getPages list.
 */
package com.dalvebex.android.common.widget.base;

import android.content.Context;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.dalvebex.android.common.widget.MultiTabPageLayout;

import java.util.List;

public abstract class BaseMultiTabDialog extends BaseDialogWindow implements
        ViewPager.OnPageChangeListener {

    public TabLayout primaryTabLayout;
    public TabLayout secondaryTabLayout;

    /**
     * Starts at 0, so a first switchPage(0) returns early and page 0 never gets onPageShow from
     * this class.
     */
    public int currentPosition;

    protected BaseMultiTabDialog(Context context) {
        super(context);
    }

    /**
     * Accepts a TabLayout or a ViewPager and does nothing for a null view or a negative position;
     * a TabLayout index past the last tab is ignored because getTabAt returns null.
     */
    public final void selectPosition(View tabOrPagerContainer, int position) {
        if (tabOrPagerContainer != null && position >= 0) {
            if (tabOrPagerContainer instanceof TabLayout) {
                TabLayout tabLayout = (TabLayout) tabOrPagerContainer;
                // Skipping a tab that is already selected keeps tab selection listeners from
                // firing again and possibly driving the pager back here.
                if (tabLayout.getSelectedTabPosition() != position) {
                    TabLayout.Tab tab = tabLayout.getTabAt(position);
                    if (tab != null) {
                        tab.select();
                    }
                }
            }
            if (tabOrPagerContainer instanceof ViewPager) {
                ViewPager viewPager = (ViewPager) tabOrPagerContainer;
                if (viewPager.getCurrentItem() != position) {
                    viewPager.setCurrentItem(position, true);
                }
            }
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (primaryTabLayout != null) {
            selectPosition(primaryTabLayout, position);
        }
        if (secondaryTabLayout != null) {
            selectPosition(secondaryTabLayout, position);
        }
        switchPage(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * 刷新（切换）不同的页面
     *
     * @param position
     */
    public final void switchPage(int position) {
        // The same index is a no-op, so a repeated selection of one page does not hide and reshow
        // it.
        if (position == currentPosition) {
            return;
        }

        int oldPosition = currentPosition;
        // Set before getPages is read, so the index still advances when getPages returns null.
        currentPosition = position;

        final List<MultiTabPageLayout> pages = getPages();
        if (pages == null) {
            return;
        }

        // An index outside the list is skipped, e.g. old index 5 with three pages hides nothing.
        if (oldPosition >= 0 && oldPosition < pages.size()) {
            MultiTabPageLayout page = pages.get(oldPosition);
            page.onPageHide();
        }

        if (position >= 0 && position < pages.size()) {
            MultiTabPageLayout page = pages.get(position);
            if (page != null) {
                page.onPageShow();
            }
        }
    }

    public abstract List<MultiTabPageLayout> getPages();
}
