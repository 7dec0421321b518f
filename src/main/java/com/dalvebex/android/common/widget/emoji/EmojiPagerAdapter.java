/*
 * Drives a looping emoji pager of three pages and a row of page indicators beside it. setEmojis
 * copies the given strings and calls notifyDataSetChanged, which builds the indicator views before
 * the pager refreshes. Each page shows a fixed 23-emoji slice of the shared list in an
 * eight-column grid, and grid taps are forwarded to the single EmojiListener. When the pager
 * reports a real page, the indicator at selectedIndex shrinks, the new one grows, and
 * selectedIndex moves to that page.
 */
package com.dalvebex.android.common.widget.emoji;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.dalvebex.android.common.BaseApplication;
import com.dalvebex.android.common.R;
import com.talreren.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 表情adapter
 */
public class EmojiPagerAdapter extends BaseLoopPagerAdapter {

    /**
     * Owned list, refilled in place by setEmojis; pages read slices of it, so it must hold at
     * least 69 entries for all three pages to build.
     */
    public final List<String> emojis;
    public final ViewGroup indicatorLayout;
    public EmojiListener listener;

    // 最后选择的下标
    public int selectedIndex;


    public EmojiPagerAdapter(ViewPager viewPager, ViewGroup indicatorLayout) {
        super(viewPager);
        this.indicatorLayout = indicatorLayout;
        emojis = new ArrayList<>();
    }

    @Override
    public void notifyDataSetChanged() {
        // Indicators are rebuilt before the base adapter refreshes, so the indicator row matches
        // the new data before pages are redrawn.
        initIndicators();
        super.notifyDataSetChanged();
    }

    @Override
    public void onRealPageSelected(int realPosition) {
        // 更新Indicator
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            // Runs only when the version guard passes, while selectedIndex below is updated either
            // way. Both indicator children must already exist, as getChildAt gives null for an
            // index it does not have.
            Resources resources = indicatorLayout.getResources();
            int margin = resources.getDimensionPixelOffset(R.dimen.indicator_margin);
            int big = resources.getDimensionPixelOffset(R.dimen.indicator_size);
            int small = resources.getDimensionPixelOffset(R.dimen.indicator_size_default);
            // Resets the previously selected indicator to the small, inactive state; on the first
            // call selectedIndex is still 0, so page 0's indicator is the one reset.
            ImageView v1 = ((ImageView) indicatorLayout.getChildAt(selectedIndex));
            v1.setActivated(false);
            v1.setImageAlpha(180);
            LinearLayout.LayoutParams l1 = new LinearLayout.LayoutParams(small, small);
            l1.setMargins(margin, 0, 0, 0);
            l1.gravity = Gravity.CENTER;
            v1.setLayoutParams(l1);
            v1.setImageResource(R.drawable.emoji_selector_indicator);

            // Marks the new page's indicator active at the larger size, with the same left margin
            // and centring as the others.
            ImageView v2 = ((ImageView) indicatorLayout.getChildAt(realPosition));
            v2.setActivated(true);
            v2.setImageAlpha(180);
            LinearLayout.LayoutParams l2 = new LinearLayout.LayoutParams(big, big);
            l2.setMargins(margin, 0, 0, 0);
            l2.gravity = Gravity.CENTER;
            v2.setLayoutParams(l2);
            v2.setImageResource(R.drawable.emoji_selector_indicator);
        }

        // Remembered so the next call knows which indicator to shrink.
        selectedIndex = realPosition;
    }

    public final void initIndicators() {
        // Skips the rebuild when the layout already has as many children as there are emojis, or
        // when there are one or fewer emojis, leaving any existing indicators in place.
        if (indicatorLayout.getChildCount() == emojis.size() || emojis.size() <= 1)
            return;
        indicatorLayout.removeAllViews();

        Resources resources = indicatorLayout.getResources();
        int big = resources.getDimensionPixelOffset(R.dimen.indicator_size);
        int margin = resources.getDimensionPixelOffset(R.dimen.indicator_margin);

        // One indicator per real page, so three, each sized by its drawable rather than by the
        // dimen sizes applied on selection.
        for (int i = 0; i < getRealCount(); i++) {
            ImageView indicator = new ImageView(indicatorLayout.getContext());
            indicator.setImageAlpha(180);
            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT
                    );
            lp.setMargins(margin, 0, 0, 0);
            lp.gravity = Gravity.CENTER;
            indicator.setLayoutParams(lp);
            indicator.setImageDrawable(resources.getDrawable(R.drawable.emoji_selector_indicator));
            indicatorLayout.addView(indicator);
        }
    }

    public void setEmojis(List<String> emoji) {
        setAutoScrollEnabled(false);
        // Contents are copied into the owned list, so later changes to the caller's list do not
        // reach the pager.
        emojis.clear();
        emojis.addAll(emoji);
        notifyDataSetChanged();
    }

    @Override
    public int getRealCount() {
        // Page count is fixed at three whatever the list size; pages read emojis in slices of 23.
        return 3;
    }

    @Override
    public String getRealItem(int realPosition) {
        return emojis.get(realPosition);
    }

    /**
     * Stored on the inflated page with setTag, so a reused convertView skips findViewById.
     */
    public static class ViewHolder {
        public GridView grid;
    }

    @SuppressLint("NewApi")
    @Override
    public View createPageView(int realPos, View convertView, ViewGroup container) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(container.getContext())
                    .inflate(R.layout.emoji_pager, container, false);
            holder = new ViewHolder();
            holder.grid = (GridView) convertView.findViewById(R.id.emoji_grid_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // A new grid adapter is set on each call, even when the page view is reused.
        EmojiGridViewAdapter adapter = new EmojiGridViewAdapter(convertView.getContext());
        holder.grid.setAdapter(adapter);
        // Page realPos shows indices 23*realPos up to but not including 23*realPos+23; page 1, for
        // example, shows 23 to 45. A list shorter than the slice end makes subList throw
        // IndexOutOfBoundsException.
        adapter.setEmojis(emojis.subList(realPos * 23, realPos * 23 + 23));
        // Grid events go to whatever listener is set at the moment of the tap, and a cancel from
        // the grid becomes onDelete.
        adapter.setListener(new EmojiGridViewAdapter.GridEmojiListener() {
            @Override
            public void onEmojiSelected(String emoji) {
                if (listener != null) {
                    listener.onEmojiSelected(emoji);
                }
            }

            @Override
            public void onCancel() {
                if (listener != null) {
                    listener.onDelete();
                }
            }
        });
        // Eight columns with STRETCH_SPACING lets the grid widen the gaps, not the cells, to fill
        // the width.
        holder.grid.setNumColumns(8);
        // 均分horizontal spacing和vertical spacing
        holder.grid.setHorizontalSpacing(DensityUtils.dp2px(BaseApplication.getAppContext(), 12.5f));
        holder.grid.setVerticalSpacing(DensityUtils.dp2px(BaseApplication.getAppContext(), 18));
        holder.grid.setStretchMode(GridView.STRETCH_SPACING);

        return convertView;
    }

    public void setListener(EmojiListener listener) {
        this.listener = listener;
    }

    public interface EmojiListener {
        void onEmojiSelected(String emoji);

        void onDelete();
    }
}
