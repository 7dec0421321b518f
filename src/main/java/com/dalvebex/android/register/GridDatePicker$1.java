package com.dalvebex.android.register;

import java.util.Calendar;

/**
 * Keeps the picker's selection flags and calendar in step with taps on any of its grids.
 */
public class GridDatePicker$1 implements GridPickerAdapter.OnItemSelectedListener<Integer> {
    public GridDatePicker picker;

    /**
     * @param id 选中类型：-1 为月份，-2 为日期，其余为年份所在页的下标
     */
    @Override
    public void onItemSelected(int id, int position, Integer item) {
        if (id == -1) {
            // Days are refreshed before the month is written so an out-of-range day is reset
            // first. Without a picked year, defaultYear decides February's length.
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
            picker.calendar.set(Calendar.YEAR, item);
            picker.yearSelected = true;
            // Year items span several adapters. The previous adapter is cleared so only one year
            // stays highlighted.
            if (id != picker.currentAdapterIndex && picker.currentAdapterIndex >= 0) {
                picker.adapters[picker.currentAdapterIndex].clearSelection();
                picker.adapters[picker.currentAdapterIndex].notifyDataSetChanged();
            }
            picker.currentAdapterIndex = id;
            int month = picker.calendar.get(Calendar.MONTH) + 1;
            // A year change alters the day count only for February, so other months skip the
            // refresh.
            if (picker.monthSelected && month == 2) {
                picker.refreshDays(item, month);
            }

            if (!picker.dispatchDateSelected(Calendar.YEAR, item)) {
                picker.setCurrentItem(1);
            }
        }
    }
}
