/*
 * A ViewPager that walks the user through picking a date: the year grid is on page 0, the month on
 * page 1 and the day on page 2. ItemSelectedHandler receives every grid tap, writes it into the
 * shared calendar, sets the matching yearSelected, monthSelected or daySelected flag, keeps the
 * day grid sized to the chosen month and turns to the next page. isTouchAllowed blocks forward
 * swipes until the current page's choice is made, unless canFreeScroll is set. The listener hears
 * every pick, each day reset, and the full date once all three parts are chosen and a day is
 * tapped.
 */
package com.dalvebex.android.register;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.dalvebex.android.login.R;
import com.talreren.base.util.DateUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class GridDatePicker extends ViewPager {
    public List<View> views;

    public Calendar calendar;

    /**
     * Year grid adapters, indexed by the id that ItemSelectedHandler receives for year taps;
     * currentAdapterIndex names the one that holds the year selection.
     */
    public GridPickerAdapter<Integer>[] adapters;
    public GridPickerAdapter<Integer> dayAdapter;

    public int defaultYear;
    public boolean yearSelected;
    public boolean monthSelected;
    public boolean daySelected;

    public boolean canFreeScroll;

    public int currentAdapterIndex;

    public float lastTouchX;

    public OnPickStateChangedListener listener;

    protected GridDatePicker() {
        super(null);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Both the intercept and touch paths check isTouchAllowed first. Because of the
        // short-circuit, a blocked move never reaches ViewPager's paging logic.
        return isTouchAllowed(ev) && super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        return isTouchAllowed(ev) && super.onTouchEvent(ev);
    }

    public void setCanFreeScroll(boolean canFreeScroll) {
        this.canFreeScroll = canFreeScroll;
    }

    public void setOnPickStateChangedListener(OnPickStateChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Both ends are inclusive, so buildRange(1, 30) yields 30 values. An end smaller than start
     * minus one gives a negative capacity, and ArrayList throws.
     */
    public final List<Integer> buildRange(int start, int end) {
        List<Integer> list = new ArrayList<>(end - start + 1);
        for (int i = start; i <= end; i++) {
            list.add(i);
        }
        return list;
    }

    public final void refreshDays(int year, int month) {
        // month here is 1-based; the month handler passes the tapped number and only then stores
        // number minus one into Calendar.MONTH.
        int days = DateUtils.getDaysOfMonth(year, month);
        // Count minus padding is the number of real day cells, and the grid is rebuilt only when
        // that differs from the new month's length. For example, moving from a 31-day month to a
        // 30-day one with day 31 selected (position 30, so 30 + 1 > 30) clears the selection and
        // calls onDayReset(30).
        if (dayAdapter.getCount() - dayAdapter.getPaddingCount() != days) {
            if (dayAdapter.getSelectedPosition() + 1 > days) {
                daySelected = false;
                dayAdapter.clearSelection();
                // Resetting the day to 1 before the caller sets the new month stops a lenient
                // Calendar from rolling a day like 31 into the following month.
                calendar.set(Calendar.DAY_OF_MONTH, 1);
                if (listener != null) {
                    listener.onDayReset(days);
                }
            }
            dayAdapter.setItems(buildRange(1, days));
            dayAdapter.notifyDataSetChanged();
        }
    }

    public final boolean isTouchAllowed(MotionEvent event) {
        boolean touchAllow = true;

        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastTouchX = event.getX();
                break;
            case MotionEvent.ACTION_MOVE:
                // 未完成当前页选择时不允许向后翻页
                if (!canFreeScroll && event.getX() - lastTouchX < 0) {
                    int curIndex = getCurrentItem();
                    if (curIndex == 0) {
                        touchAllow = yearSelected;
                    } else if (!monthSelected && curIndex != 2) {
                        touchAllow = false;
                    }
                }
                break;
            default:
                break;
        }

        return touchAllow;
    }

    /**
     * Returns true only when a listener is set, all three parts are chosen and the pick is a day.
     * The handler treats false as the signal to turn the page, so month and year picks always turn
     * it.
     */
    public final boolean dispatchDateSelected(int type, int value) {
        if (listener != null) {
            listener.onItemPicked(type, value);
            if (yearSelected && monthSelected && daySelected && type == Calendar.DAY_OF_MONTH) {
                listener.onDatePicked(calendar.getTime());
                return true;
            }
        }
        return false;
    }

    public interface OnPickStateChangedListener {
        void onDayReset(int days);

        void onItemPicked(int type, int value);

        void onDatePicked(Date date);
    }

    /**
     * Serves fixed, already-built page views. Each view is its own key object, which is why
     * isViewFromObject compares identity and destroyItem simply removes the view.
     */
    public class MyAdapter extends PagerAdapter {

        public List<View> pageViews;

        @Override
        public int getCount() {
            return pageViews != null ? pageViews.size() : 0;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(pageViews.get(position));
            return pageViews.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(pageViews.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }
    }

    /**
     * picker must be assigned before the first tap, since every branch dereferences it.
     */
    public static class ItemSelectedHandler implements GridPickerAdapter.OnItemSelectedListener<Integer> {
        public GridDatePicker picker;

        /**
         * @param id 选中类型：-1 为月份，-2 为日期，其余为年份所在页的下标
         */
        @Override
        public void onItemSelected(int id, int position, Integer item) {
            if (id == -1) {
                // Before any year is picked, defaultYear sets the day count. For example, February
                // picked first is sized by defaultYear, and a later year pick resizes it.
                picker.refreshDays(picker.yearSelected ? picker.calendar.get(Calendar.YEAR) : picker.defaultYear, item);
                picker.calendar.set(Calendar.MONTH, item - 1);
                picker.monthSelected = true;
                if (!picker.dispatchDateSelected(Calendar.MONTH, item)) {
                    picker.setCurrentItem(2);
                }
            } else if (id == -2) {
                picker.calendar.set(Calendar.DAY_OF_MONTH, item);
                picker.daySelected = true;

                picker.dispatchDateSelected(Calendar.DAY_OF_MONTH, item);
            } else {
                // The month is read before the year is written: a lenient Calendar would roll Feb 29
                // into March 1 of a non-leap year.
                int month = picker.calendar.get(Calendar.MONTH) + 1;
                picker.calendar.set(Calendar.YEAR, item);
                picker.yearSelected = true;
                // Clears the highlight in the previously used year grid, so only one year appears
                // selected across all year pages.
                if (id != picker.currentAdapterIndex && picker.currentAdapterIndex >= 0) {
                    picker.adapters[picker.currentAdapterIndex].clearSelection();
                    picker.adapters[picker.currentAdapterIndex].notifyDataSetChanged();
                }
                picker.currentAdapterIndex = id;
                // A year change can only alter February's length, so the day grid is resized only
                // when February is the chosen month.
                if (picker.monthSelected && month == 2) {
                    picker.refreshDays(item, month);
                }

                if (!picker.dispatchDateSelected(Calendar.YEAR, item)) {
                    picker.setCurrentItem(1);
                }
            }
        }
    }

    /**
     * Scrolls the first page so that the seventh year row sits a third of its height above the top
     * edge. It does nothing unless page 0 is a ScrollView whose content has more than six rows.
     */
    public static class YearPageScroller implements Runnable {
        public GridDatePicker picker;

        @Override
        public void run() {
            View firstPage = picker.views.get(0);
            if (firstPage instanceof ScrollView) {
                ScrollView scrollView = (ScrollView) firstPage;
                ViewGroup viewGroup = (ViewGroup) scrollView.findViewById(R.id.ll_content);
                // 滚动到第 7 个子项的位置
                if (viewGroup.getChildCount() > 6) {
                    View child = viewGroup.getChildAt(6);
                    int top = child.getTop();
                    int height = child.getBottom() - top;
                    // For example, a row with top 600 and height 90 scrolls to y = 630.
                    scrollView.scrollTo(0, top + (height / 3));
                }
            }
        }
    }
}
