/*
 * A FrameLayout banner that wraps an AutoScrollViewPager and a row of dot indicators. It measures
 * its own height as a ratio of its width. Callers install a BannerAdapter and push data with
 * setBannerData or setBannerDataAt. Each of these funnels into refresh(), which rebuilds the dots,
 * chooses the starting page, applies any pending position and starts or stops auto-scrolling. A
 * page-change listener, added once, maps pager pages back to real item indexes for the dots and
 * the change listener. Lifecycle callbacks pause and resume scrolling, and they fire automatically
 * when the context is a LifecycleOwner.
 */
package com.dalvebex.android.common.widget.autosrcoll_banner_listview;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;
import androidx.viewpager.widget.ViewPager;

import com.dalvebex.android.common.R;
import com.dalvebex.android.common.widget.GradientCircleImageView;
import com.talreren.base.util.DensityUtils;
import com.talreren.base.widget.viewpager.AutoScrollViewPager;
import com.talreren.base.widget.viewpager.RecyclingPagerAdapter;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.List;

/**
 * 添加生命周期管理，Activity或者Fragment执行onResume或者getLifecycle().addObserver(this)
 * 设置的AutoScrollBanner会自动管理自己的播放
 */
public class AutoScrollBanner<T> extends FrameLayout implements LifecycleObserver {
    /**
     * In infinite-loop mode, the first page is shifted by this many full rounds of real items;
     * with 4 items, refresh starts at page 4 * 5 = 20.
     */
    private static final int SCROLL_CYCLES = 5;
    public AutoScrollViewPager viewPager;
    public LinearLayout indicatorLayout;
    public int indicatorSize;
    public int indicatorBottomMargin;
    public int indicatorLayoutMargin;
    public int indicatorGravity;
    public ViewPager.OnPageChangeListener onPageChangeListener;
    public boolean autoScrollOnResume = true;//onResume 情况下决定自动开启
    /**
     * Pushed to the pager on each refresh(), where it replaces the 2500 set in initViews.
     */
    public long interval = 3000L;

    /**
     * A value of -1 means no pending position. setBannerDataAt stores the target, and refresh()
     * applies it and then resets it to -1.
     */
    public int pendingPosition = -1;

    /**
     * 高度相对宽度的比例
     */
    public float widthRatio = 0f;
    /**
     * 默认生效比例
     */
    public boolean ratioEnabled = true;

    /**
     * refresh() and startAutoScroll() dereference this field, so it has to be set before either
     * runs, through setBannerAdapter or a subclass.
     */
    public BannerAdapter<T> bannerAdapter;
    public OnItemClickListener onItemClickListener;
    /**
     * Receives the real item index from onPageSelected and from startAutoScroll; in loop mode that
     * index is the page number modulo the item count.
     */
    public OnBannerChangedListener bannerChangedListener;

    @Retention(RetentionPolicy.SOURCE)
    public @interface IndicatorGravity {
    }

    /**
     * Static accessors used by the anonymous page listener in refresh() to reach this banner's
     * private helper and fields.
     */
    public static void setBannerIndicatorOf(AutoScrollBanner banner, int index) {
        banner.setBannerIndicator(index);
    }

    public static AutoScrollViewPager getPagerOf(AutoScrollBanner banner) {
        return banner.viewPager;
    }

    public static OnBannerChangedListener getBannerChangedListenerOf(AutoScrollBanner banner) {
        return banner.bannerChangedListener;
    }


    public AutoScrollBanner(Context context) {
        this(context, null);
    }

    public AutoScrollBanner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Attributes are read before initViews inflates the pager. If the context is a LifecycleOwner,
     * this view registers itself, so ON_PAUSE and ON_RESUME drive auto-scrolling without any extra
     * call.
     */
    public AutoScrollBanner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(attrs, context);
        initViews();
        if (context instanceof LifecycleOwner) {
            // context为LifecycleOwner时自动注册生命周期观察
            ((LifecycleOwner) context).getLifecycle().addObserver(this);
        }
    }

    public final void readAttributes(AttributeSet attrs, Context context) {
        //读取属性配置
        TypedArray array = getContext().obtainStyledAttributes(attrs, R.styleable.AutoScrollBanner);
        int indicatorSelectRidus = array.getInt(R.styleable.AutoScrollBanner_indicatorSelected, R.drawable.bg_indicator_banner_selected);
        int indicatorUnselectRidus = array.getInt(R.styleable.AutoScrollBanner_indicatorSelected, R.drawable.bg_indicator_banner_unselected);
        // The dot diameter comes from the indicatorSpace attribute and defaults to 5dp. The 8dp
        // bottom margin below is fixed and cannot be set from XML.
        indicatorSize = array.getDimensionPixelSize(R.styleable.AutoScrollBanner_indicatorSpace, DensityUtils.dpToPx(context, 5));
        indicatorBottomMargin = DensityUtils.dpToPx(context, 8);
        indicatorLayoutMargin = array.getDimensionPixelSize(R.styleable.AutoScrollBanner_indicatorLayMargin, DensityUtils.dpToPx(context, 5));
        // The default 1 is the centered-bottom case in buildIndicator; 0 puts the dots bottom-left
        // and any other value puts them bottom-right.
        indicatorGravity = array.getInt(R.styleable.AutoScrollBanner_indicatorGravity, 1);
        array.recycle();
    }

    public final void initViews() {
        // The layout is inflated with no parent and then added, so the pager and the indicator row
        // are looked up inside it.
        addView(LayoutInflater.from(getContext()).inflate(R.layout.auto_srcoll_banner, null));
        viewPager = (AutoScrollViewPager) findViewById(R.id.bannerPager);
        indicatorLayout = (LinearLayout) findViewById(R.id.bannerIndicatorLay);
        viewPager.setInterval(2500);
        viewPager.setAutoScrollDurationFactor(5);
    }

    private void setBannerIndicator(int bannerIndex) {
        int count = indicatorLayout.getChildCount();
        // An index with no matching dot is ignored. With a single item buildIndicator adds no
        // dots, so every call returns here.
        if (count <= bannerIndex) {
            return;
        }

        for (int i = 0; i < count; i++) {
            ImageView img = (ImageView) (indicatorLayout.getChildAt(i));
            if (i == bannerIndex) {
                // The selected dot is drawn in white and every other dot in white_20.
                img.setImageResource(R.color.white);
            } else {
                img.setImageResource(R.color.white_20);
            }
        }
    }

    /**
     * Requires bannerAdapter to be non-null. The page listener is added only on the first call, so
     * repeated refreshes do not stack listeners.
     */
    public final void refresh() {
        viewPager.setInterval(interval);
        if (onPageChangeListener == null) {
            onPageChangeListener = new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    BannerAdapter adapter = (BannerAdapter) getPagerOf(AutoScrollBanner.this).getAdapter();
                    if (adapter == null || adapter.getRealCount() == 0) {
                        return;
                    }
                    if (adapter.isInfiniteLoop()) {
                        // Maps a virtual page to a real index; page 22 with 4 items gives 2.
                        position = position % adapter.getRealCount();
                    }
                    setBannerIndicatorOf(AutoScrollBanner.this, position);
                    if (getBannerChangedListenerOf(AutoScrollBanner.this) != null) {
                        getBannerChangedListenerOf(AutoScrollBanner.this).onBannerChanged(position);
                    }
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            };
            viewPager.addOnPageChangeListener(onPageChangeListener);
        }
        int itemCount = bannerAdapter.getCount();
        buildIndicator(indicatorLayout);
        int curentItem = viewPager.getCurrentItem();
        // A pending position becomes a virtual page in loop mode. For example, pending 2 with 4
        // items gives 2 + 4 * 5 = 22; outside loop mode the position is used as is.
        if (pendingPosition != -1) {
            if (bannerAdapter.isInfiniteLoop()) {
                curentItem = pendingPosition + bannerAdapter.getRealCount() * SCROLL_CYCLES;
            } else {
                curentItem = pendingPosition;
            }
        }
        // Page 0, or a page outside getCount(), resets to the default start: page 20 for 4 looping
        // items, otherwise 0. The first dot is then selected.
        if (curentItem == 0 || curentItem >= itemCount) {
            viewPager.setCurrentItem(bannerAdapter.isInfiniteLoop() ? bannerAdapter.getRealCount() * SCROLL_CYCLES : 0);
            setBannerIndicator(0);
        } else {
            // Without a pending position the pager keeps its current page, and only the dot is
            // synced to it.
            if (pendingPosition != -1) {
                viewPager.setCurrentItem(curentItem);
            }
            //循环模式下取余得到真实位置
            setBannerIndicator(bannerAdapter.isInfiniteLoop() ? curentItem % bannerAdapter.getRealCount() : curentItem);
        }
        // Zero or one real item never auto-scrolls. Otherwise the autoScrollOnResume flag decides.
        if (bannerAdapter.getRealCount() <= 1) {
            viewPager.stopAutoScroll();
        } else {
            if (autoScrollOnResume) {
                viewPager.startAutoScroll();
            } else {
                viewPager.stopAutoScroll();
            }
        }
        pendingPosition = -1;
    }

    public void hideIndicator() {
        indicatorLayout.setVisibility(GONE);
    }

    /**
     * Stored only; it reaches the pager on the next refresh().
     */
    public void setInterval(long interval) {
        this.interval = interval;
    }

    /**
     * Goes straight to the pager, but the next refresh() overwrites it with the long interval
     * field.
     */
    public void setInterval(int interval) {
        viewPager.setInterval(interval);
    }

    // 设置指示条位置布局
    public void setIndicatorLayoutParams(LayoutParams layoutParams) {
        indicatorLayout.setLayoutParams(layoutParams);
    }

    /**
     * 停止自动滚动
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (viewPager == null) return;
        viewPager.stopAutoScroll();
    }

    /**
     * 开始/恢复自动滚动
     */
    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Resume is skipped when the caller turned auto-scroll off, when the adapter is not
        // installed yet, or when there is at most one item, which matches the rule in refresh().
        if (!autoScrollOnResume) return;
        if (viewPager == null || bannerAdapter == null) return;
        if (bannerAdapter.getRealCount() <= 1) return;

        viewPager.startAutoScroll();
    }

    public void startAutoScroll() {
        // Setting the flag also makes later ON_RESUME events restart scrolling.
        autoScrollOnResume = true;
        if (bannerAdapter.getRealCount() > 1) {
            viewPager.startAutoScroll();
        } else {
            viewPager.stopAutoScroll();
        }
        if (bannerChangedListener != null && bannerAdapter.getRealCount() > 0) {
            // Reports the current real index, for example page 22 with 4 items reports 2.
            bannerChangedListener.onBannerChanged(viewPager.getCurrentItem() % bannerAdapter.getRealCount());
        }
    }

    /**
     * 设置Banner并且刷新
     *
     * @param bannerDatas
     */
    public void setBannerData(List<T> bannerDatas) {
        // Empty or null data hides the whole banner, but the adapter is still given the data and
        // refreshed.
        if (bannerDatas == null || bannerDatas.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        if (bannerAdapter != null) {
            bannerAdapter.setOnItemClickListener(onItemClickListener);
            bannerAdapter.setItems(bannerDatas);
            refresh();
        }
    }

    /**
     * 设置在某个位置
     * @param bannerDatas
     * @param position
     */
    public void setBannerDataAt(List<T> bannerDatas, int position) {
        if (bannerDatas == null || bannerDatas.isEmpty()) {
            setVisibility(GONE);
        } else {
            setVisibility(VISIBLE);
        }
        // Stored before the adapter check, so if no adapter is installed yet, the refresh() inside
        // setBannerAdapter will apply it.
        pendingPosition = position;
        if (bannerAdapter != null) {
            bannerAdapter.setOnItemClickListener(onItemClickListener);
            bannerAdapter.setItems(bannerDatas);
            refresh();
        }
    }


    public BannerAdapter<T> getBannerAdapter() {
        return bannerAdapter;
    }

    public ViewPager getBannerViewPager() {
        return viewPager;
    }

    public int getCurentItem() {
        BannerAdapter adapter = (BannerAdapter) getViewPager().getAdapter();
        // Returns -1 when there is no adapter or no items; otherwise it returns the raw pager
        // page, which in loop mode is not reduced modulo the item count.
        if (adapter == null || adapter.getRealCount() == 0) {
            return -1;
        }
        return getViewPager().getCurrentItem();
    }

    /**
     * 获取ViewPager
     */
    public AutoScrollViewPager getViewPager() {
        return viewPager;
    }

    /**
     * 设置比例
     */
    public void setRadio(float radio) {
        // Non-positive ratios are ignored, which keeps the value onMeasure reads positive.
        if (radio <= 0) {
            return;
        }
        widthRatio = radio;
        invalidate();
    }

    public void setRatioEnabled(boolean enabled) {
        ratioEnabled = enabled;
    }


    public void setScrollCycle(boolean yes) {
        if (bannerAdapter == null) return;
        // Only changes the adapter's mode; the page and the dots follow only on the next
        // refresh().
        bannerAdapter.setInfiniteLoop(yes);
    }

    public void setCurrentItem(int index) {
        RecyclingPagerAdapter adapter = (BannerAdapter) viewPager.getAdapter();
        // Indexes at or beyond getCount() are ignored.
        if (adapter == null || adapter.getCount() <= index) {
            return;
        }
        viewPager.setCurrentItem(index);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (!ratioEnabled) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // An unset ratio falls back to one third of the width.
        if (widthRatio <= 0) {
            widthRatio = 0.33333334f;
        }
        int width = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        // The height is the padded-out width times the ratio, rounded. For example, width 1080
        // with ratio 0.33333334 gives 360.5, truncated to 360; that value is passed as an exact
        // height spec.
        int height = (int) (width * widthRatio + 0.5f);
        int widthSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        super.onMeasure(widthMeasureSpec, widthSpec);
    }

    public void setIndicatorGravity(int gravity) {
        indicatorGravity = gravity;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setBannerAdapter(BannerAdapter<T> bannerAdapter) {
        // The one-third default is applied before the adapter is attached, so the first measure
        // already uses a ratio.
        if (widthRatio <= 0) {
            setRadio(0.33333334f);
        }
        this.bannerAdapter = bannerAdapter;
        viewPager.setAdapter(this.bannerAdapter);
        this.bannerAdapter.notifyDataSetChanged();
        this.bannerAdapter.setOnItemClickListener(onItemClickListener);
        // Builds the dots and sets the first page for whatever data the new adapter already holds.
        refresh();
    }

    public void setBannerChangedListener(OnBannerChangedListener bannerChangedListener) {
        this.bannerChangedListener = bannerChangedListener;
    }

    public void setPageTransformer(ViewPager.PageTransformer transformer) {
        viewPager.setPageTransformer(true, transformer);
    }

    /**
     * Clears the old dots and repositions the row on every call, so this is safe to run on each
     * refresh().
     */
    public final void buildIndicator(LinearLayout indicatorLayout) {
        indicatorLayout.removeAllViews();
        //设置 indicatorLayout 的位置
        FrameLayout.LayoutParams indicatorLayoutParams;
        // Centered placement gets no margins. Left or right placement gets the layout margin on
        // that side plus a 17dp bottom margin.
        if (1 == indicatorGravity) {
            indicatorLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            indicatorLayoutParams.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            indicatorLayout.setLayoutParams(indicatorLayoutParams);
        } else {
            indicatorLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            indicatorLayoutParams.gravity = Gravity.BOTTOM | (0 == indicatorGravity ? Gravity.LEFT : Gravity.RIGHT);
            indicatorLayoutParams.setMargins(0 == indicatorGravity ? indicatorLayoutMargin : 0, 0,
                    0 != indicatorGravity ? indicatorLayoutMargin : 0, DensityUtils.dpToPx(getContext(), 17));
            indicatorLayout.setLayoutParams(indicatorLayoutParams);
        }

        int realCount = bannerAdapter.getRealCount();
        // A single item shows no dots; with zero items the loop below adds none either.
        if (realCount == 1) {
            return;
        }
        GradientCircleImageView indicatorView;
        LinearLayout.LayoutParams layoutParams;
        for (int indicatorIndex = 0; indicatorIndex < realCount; indicatorIndex++) {
            indicatorView = new GradientCircleImageView(indicatorLayout.getContext());
            indicatorView.setBorderWidth(0);
            indicatorView.setContentPading(0);
            layoutParams = new LinearLayout.LayoutParams(indicatorSize, indicatorSize);
            // Every dot except the last gets a right gap of one dot size and the fixed bottom
            // margin.
            if (indicatorIndex != realCount - 1) {
                layoutParams.setMargins(0, 0, indicatorSize, indicatorBottomMargin);
            }

            indicatorLayout.addView(indicatorView, layoutParams);
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public interface OnBannerChangedListener {
        void onBannerChanged(int position);
    }
}
