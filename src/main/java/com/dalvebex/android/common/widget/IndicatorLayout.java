/*
 * Draws a row of dot views that mirrors a ViewPager's pages, with one dot per adapter item and the
 * current page's dot given the selected background. setupWithViewPager binds a pager and attaches
 * a page listener that moves the selection. It also attaches an adapter listener that swaps the
 * observed adapter. The DataSetObserver registered on the adapter rebuilds every dot when the data
 * changes. The listener and observer instances are kept in fields, so rebinding can detach the
 * same objects from the previous pager and adapter before attaching them again.
 */
package com.dalvebex.android.common.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class IndicatorLayout extends LinearLayout {

    protected IndicatorLayout() {
        super(null);
    }

    public IndicatorLayout(Context context) {
        super(context);
    }

    public IndicatorLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Pager currently bound. It stays null until setupWithViewPager receives a non-null pager, and
     * AdapterChangeListener compares incoming events against it.
     */
    public ViewPager viewPager;
    public DataSetObserver dataSetObserver;
    /**
     * Created lazily once and reused on every rebind, so the instance added to a new pager is the
     * same one removed from the old pager.
     */
    public ViewPager.OnPageChangeListener pageChangeListener;
    public ViewPager.OnAdapterChangeListener adapterChangeListener;
    public PagerAdapter pagerAdapter;
    /**
     * Background for the dot at the current page. Every other dot gets unselectedDotRes.
     */
    @DrawableRes
    public int selectedDotRes;
    /**
     * A value of -1 makes addDot create nothing, so the layout stays empty whatever the adapter
     * count.
     */
    @DrawableRes
    public int unselectedDotRes;
    /**
     * Pixel size used for both the width and the height of each dot. dotMargin is applied on all
     * four sides.
     */
    public int dotWidth;
    public int dotMargin;

    public void setupWithViewPager(@Nullable ViewPager vp) {
        // Detaches from the previous pager first; otherwise its page and adapter events would keep
        // moving or rebuilding these dots.
        if (viewPager != null) {
            if (pageChangeListener != null) {
                viewPager.removeOnPageChangeListener(pageChangeListener);
            }
            if (adapterChangeListener != null) {
                viewPager.removeOnAdapterChangeListener(adapterChangeListener);
            }
        }
        if (vp != null) {
            this.viewPager = vp;

            if (pageChangeListener == null) {
                pageChangeListener = new IndicatorViewOnPageChangeListener();
            }
            vp.addOnPageChangeListener(pageChangeListener);

            final PagerAdapter adapter = vp.getAdapter();
            if (adapter != null) {
                // Registers the data observer and builds the dots before the adapter listener is
                // added. Later adapter swaps on the pager are then handled by
                // AdapterChangeListener.
                setPagerAdapter(adapter);
            }
            if (adapterChangeListener == null) {
                adapterChangeListener = new AdapterChangeListener();
            }
            vp.addOnAdapterChangeListener(adapterChangeListener);
            // Select the indicator matching the ViewPager's current item
            setSelectedItemPosition(vp.getCurrentItem());
        } else {
            // We've been given a null ViewPager so we need to clear out the internal state,
            // listeners and observers
            this.viewPager = null;
            setPagerAdapter(null);
        }
    }

    /**
     * Gives the dot at position the selected background and every other dot the unselected one.
     * Example with 3 dots: position 1 highlights the middle dot. Position 3 returns early and
     * leaves the backgrounds as they were. A negative position matches no index, so all dots
     * become unselected.
     */
    private void setSelectedItemPosition(int position) {
        final int count = getChildCount();
        if (count <= position) {
            return;
        }
        for (int i = 0; i < count; i++) {
            View view = getChildAt(i);
            if (i == position) {
                view.setBackgroundResource(selectedDotRes);
            } else {
                view.setBackgroundResource(unselectedDotRes);
            }
        }
    }

    /**
     * The old adapter must be unregistered before the field is replaced; otherwise its data
     * changes would still trigger rebuilds. A null adapter registers nothing and leaves the layout
     * with no dots.
     */
    private void setPagerAdapter(PagerAdapter adapter) {
        // Remove any existing DataSetObserver from the previous adapter
        if (pagerAdapter != null && dataSetObserver != null) {
            pagerAdapter.unregisterDataSetObserver(dataSetObserver);
        }
        // Update the adapter
        this.pagerAdapter = adapter;
        if (adapter != null) {
            if (dataSetObserver == null) {
                dataSetObserver = new PagerAdapterObserver();
            }
            adapter.registerDataSetObserver(dataSetObserver);
        }
        updateIndicators();
    }

    /**
     * Rebuilds from scratch: all children are removed, getCount dots are appended, and then the
     * pager's current item is re-highlighted.
     */
    public void updateIndicators() {
        removeAllViews();
        if (pagerAdapter != null) {
            final int totalItemCount = pagerAdapter.getCount();
            for (int i = 0; i < totalItemCount; i++) {
                addDot();
            }
            if (viewPager != null && totalItemCount > 0) {
                int curItem = viewPager.getCurrentItem();
                // addDot can skip creating dots, so the child count may be lower than the item
                // count. This check keeps the selection inside the dots that actually exist.
                if (curItem < getChildCount()) {
                    setSelectedItemPosition(curItem);
                }
            }
        }
    }

    public final void addDot() {
        // Returns without adding a view when no unselected drawable is set, which is why the child
        // count can fall short of the adapter count.
        if (-1 == unselectedDotRes) {
            return;
        }
        ImageView imageView = new ImageView(getContext());
        LayoutParams layoutParams = new LayoutParams(dotWidth, dotWidth);
        layoutParams.setMargins(dotMargin, dotMargin, dotMargin, dotMargin);
        imageView.setBackgroundResource(unselectedDotRes);
        addView(imageView, layoutParams);
    }

    /**
     * Both a data change and an invalidation rebuild every dot, because the item count may differ
     * afterwards.
     */
    public class PagerAdapterObserver extends DataSetObserver {
        @Override
        public void onChanged() {
            updateIndicators();
        }

        @Override
        public void onInvalidated() {
            updateIndicators();
        }
    }

    public class AdapterChangeListener implements ViewPager.OnAdapterChangeListener {
        @Override
        public void onAdapterChanged(@NonNull ViewPager viewPager, @Nullable PagerAdapter oldAdapter, @Nullable PagerAdapter newAdapter) {
            // Ignores adapter changes from any pager other than the one currently bound, which
            // matters if this listener is still attached to a previous pager.
            if (getViewPager(IndicatorLayout.this) == viewPager) {
                applyPagerAdapter(IndicatorLayout.this, newAdapter);
            }
        }
    }

    /**
     * Only page selection moves the highlight. Scroll progress and scroll-state callbacks are left
     * empty, so the dots jump rather than animate.
     */
    public class IndicatorViewOnPageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageSelected(int position) {
            selectItemAt(IndicatorLayout.this, position);
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }

    }

    /**
     * Static accessors through which the inner listener classes reach this layout's private
     * members.
     */
    public static void selectItemAt(IndicatorLayout instance, int position) {
        instance.setSelectedItemPosition(position);
    }

    public static void applyPagerAdapter(IndicatorLayout instance, PagerAdapter newAdapter) {
        instance.setPagerAdapter(newAdapter);
    }

    public static ViewPager getViewPager(IndicatorLayout instance) {
        return instance.viewPager;
    }
}
