/*
 * Shows the years from startYear to endYear as one titled grid per decade, stacked in a scrollable
 * page that is inflated from a layout and added as this view's child. setYearRange and
 * setBackgroundColors must run before initPageView, because building the page reads them. The pick
 * listener must be set before the first tap. All the decade adapters share one item listener,
 * which writes the year into the calendar, clears the other decades and forwards the page and
 * year. scrollToDefaultPosition defers its scroll until after layout.
 */
package com.dalvebex.android.register;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalvebex.android.login.R;
import com.talreren.base.util.DateUtils;
import com.talreren.base.util.DensityUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 通过GridView显示年份，并按年代分组的年份选择器
 */
public class GridYearPicker extends FrameLayout {
    public int startYear;
    public int endYear;
    /**
     * One adapter per decade; the array index equals the page number and each adapter's pageIndex.
     */
    public GridPickerAdapter<Integer>[] pageAdapters;
    /**
     * Starts at 1970-01-01; taps change only its YEAR field.
     */
    public Calendar calendar;
    public int normalBackgroundColor;
    public int selectedBackgroundColor;
    public View pickerPage;
    public OnPickStateChangedListener pickStateListener;

    public void scrollToDefaultPosition() {
        // Posting delays the scroll until after layout, when getTop and getBottom hold real
        // positions.
        post(new Runnable() {
            @Override
            public void run() {
                if (pickerPage instanceof ScrollView) {
                    ScrollView scrollView = (ScrollView) pickerPage;
                    ViewGroup layout = (ViewGroup) scrollView.findViewById(R.id.ll_content);
                    // Needs at least seven decade rows; otherwise the page stays at the top. For
                    // the seventh row with top 1200 and bottom 1500, the page scrolls to 1200 +
                    // 100 = 1300.
                    if (layout.getChildCount() > 6) {
                        View location = layout.getChildAt(6);
                        int top = location.getTop();
                        scrollView.scrollTo(0, top + (location.getBottom() - top) / 3);
                    }
                }
            }
        });
    }

    public void initPageView() {
        // buildPages also adds the page as a child, so each further call stacks another page in
        // this FrameLayout.
        pickerPage = buildPages();
    }

    public void setOnPickStateChangedListener(OnPickStateChangedListener pickStateChangedListener) {
        pickStateListener = pickStateChangedListener;
    }

    public interface OnPickStateChangedListener {
        void onPickStateChanged(int page, int year);
    }

    /**
     * The calendar's year is updated before the listener runs. The listener must be set before the
     * first tap. The other pages' selections are cleared, so only one year stays highlighted.
     */
    public GridPickerAdapter.OnItemSelectedListener<Integer> itemSelectedListener = new GridPickerAdapter.OnItemSelectedListener<Integer>() {
        @Override
        public void onItemSelected(int page, int index, Integer year) {
            calendar.set(Calendar.YEAR, year);
            for (GridPickerAdapter<Integer> adapter : pageAdapters) {
                // The tapped adapter keeps its selection. The others need notifyDataSetChanged
                // because clearSelection alone leaves their highlighted cell painted.
                if (adapter.pageIndex != page) {
                    adapter.clearSelection();
                    adapter.notifyDataSetChanged();
                }
            }
            pickStateListener.onPickStateChanged(page, year);

        }
    };

    public GridYearPicker(@NonNull Context context) {
        super(context);
        initCalendar();
    }

    public GridYearPicker(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initCalendar();
    }

    public GridYearPicker(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initCalendar();
    }

    public final void initCalendar() {
        calendar = Calendar.getInstance();
        calendar.setTime(DateUtils.parseDate("1970-01-01", "yyyy-MM-dd"));
    }

    public final View buildPages() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        View pickerPage = inflater.inflate(R.layout.layout_grid_picker_page, null);
        LinearLayout layout = (LinearLayout) pickerPage.findViewById(R.id.ll_content);
        // Counts decades by their tens digits; for example, 1955–2003 gives 200 - 195 + 1 = 6
        // pages, the 1950s through the 2000s.
        int pageCount = (endYear / 10 - startYear / 10 + 1);
        pageAdapters = new GridPickerAdapter[pageCount];
        for (int i = 0; i < pageCount; i++) {
            GridPickerAdapter<Integer> adapter = new GridPickerAdapter<>(getContext());
            adapter.setPageIndex(i);
            adapter.setItems(yearsForDecade(i));
            configureAdapter(adapter);
            pageAdapters[i] = adapter;
            GridPicker gridPicker = (GridPicker) inflater.inflate(R.layout.layout_grid_view_with_left_title, null);
            gridPicker.setTitle(formatDecadeLabel(i));
            gridPicker.setUnit(getContext().getString(R.string.hou));
            gridPicker.setGridViewAdapter(adapter);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams
                    .WRAP_CONTENT);
            // Leaves a 1-pixel gap between consecutive decade rows, with none above the first.
            layoutParams.topMargin = (i == 0) ? 0 : 1;
            layout.addView(gridPicker, layoutParams);
        }
        addView(pickerPage);
        return pickerPage;
    }


    public void configureAdapter(GridPickerAdapter<Integer> adapter) {
        adapter.setBackgroundColors(normalBackgroundColor, selectedBackgroundColor);
        adapter.setTextColors(getResources().getColor(R.color.color_42475c), getResources().getColor(R.color.white));
        adapter.setColumnCount(4);
        adapter.setPadToFullRow(true);
        // Adds 19dp above and below each cell's text, converted to pixels for the current density.
        adapter.setPadding(new int[]{0, DensityUtils.dp2px(getContext(), 19), 0, DensityUtils.dp2px(getContext(), 19)});
        adapter.setItemSelectedListener(itemSelectedListener);
    }

    public final String formatDecadeLabel(int page) {
        // Keeps only the decade digit of the page's decade. With startYear 1955, page 2 gives 1975
        // / 10 = 197, then 197 % 10 = 7, so "70". Any 2000s page gives 0, shown as "00".
        int decadeText = ((startYear + page * 10) / 10) % 10 * 10;
        return decadeText == 0 ? "00" : String.valueOf(decadeText);
    }

    public final List<Integer> rangeList(int start, int end) {
        // Both ends are inclusive, so 1960..1969 gives ten entries.
        List<Integer> list = new ArrayList<>(end - start + 1);
        for (int i = start; i <= end; i++) {
            list.add(i);
        }
        return list;
    }

    public final List<Integer> yearsForDecade(int page) {
        // With startYear 1955, page 1 gives 1965 / 10 * 10 = 1960. The first page starts at
        // startYear itself (1955–1959), and the last page is cut off at endYear, for example
        // 2000–2003.
        int decadeStart = (startYear + page * 10) / 10 * 10;
        int decadeEnd = Math.min(decadeStart + 10 - 1, endYear);
        return rangeList((page == 0) ? startYear : decadeStart, decadeEnd);
    }

    public void setBackgroundColors(int normalBackgroundColor, int selectedBackgroundColor) {
        this.normalBackgroundColor = normalBackgroundColor;
        this.selectedBackgroundColor = selectedBackgroundColor;
    }

    public void setYearRange(int start, int end) {
        this.startYear = start;
        this.endYear = end;
    }
}
