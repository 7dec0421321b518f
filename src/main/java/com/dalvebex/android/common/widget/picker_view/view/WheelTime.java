/*
 * Builds and links five numeric wheels (year, month, day, hour, minute) inside a parent view so
 * the user can pick a date and time between configurable start and end bounds. The caller sets the
 * bounds with the setters and then calls setupWheels, which finds the wheels, fills them and
 * installs the listeners. setCyclic and getTimeString read the wheel fields, so they only work
 * after that call. Changing the year rebuilds the month range and then, through the month
 * listener, the day range, so the day count always follows both month length and leap years. Each
 * year, month or day change is also reported to the optional listener.
 */
package com.dalvebex.android.common.widget.picker_view.view;

import android.content.Context;
import android.view.View;

import androidx.annotation.IntDef;

import com.talreren.base.R;
import com.talreren.base.widget.picker_view.adapter.NumericWheelAdapter;
import com.talreren.base.widget.picker_view.lib.WheelView;
import com.talreren.base.widget.picker_view.listener.OnItemSelectedListener;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

/**
 * 滚轮年到分选择
 */
public class WheelTime {

    public static DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.getDefault());
    /**
     * Bit mask of Type flags, and setupWheels shows a wheel only when its bit is set; e.g.
     * YEAR|MONTH|DAY (0x1C) shows the three date wheels and hides hour and minute.
     */
    @Type
    public int type;
    public WheelView yearWheel;
    public WheelView monthWheel;
    public WheelView dayWheel;
    public WheelView hourWheel;
    public WheelView minuteWheel;
    /**
     * The bounds are read when setupWheels and the listeners run, so set them before setupWheels;
     * the year wheel spans startYear to endYear inclusive.
     */
    public int startYear = 1900;//开始年份
    public int startMonth = 1;//开始月份
    public int startDay = 1;//开始日期
    public int endYear = 2100; //结束年份
    public int endMonth = 12;//结束月份
    public int endDay = 31;//结束日期
    public OnTimeSelectListener listener;//选择监听
    public View view;//wheelView父布局

    /**
     * Only stores the parent view and type; no wheel exists until setupWheels is called.
     */
    public WheelTime(View view, @Type int type) {
        this.view = view;
        this.type = type;
        setView(view);
    }

    /**
     * month is zero-based (0 for January) while day is one-based; each value is turned straight
     * into a wheel index, so year must lie in startYear..endYear, hours in 0..23 and mins in
     * 0..59.
     */
    public void setupWheels(int year, int month, int day, int hours, int mins) {

        // 添加大小月月份并将其转换为list,方便之后的判断
        String[] months_big = {"1", "3", "5", "7", "8", "10", "12"};
        // Any month in neither list falls to the February branch below.
        String[] months_little = {"4", "6", "9", "11"};
        final List<String> list_big = Arrays.asList(months_big);
        final List<String> list_little = Arrays.asList(months_little);
        // 获取当前上下文
        Context context = view.getContext();
        // 年
        yearWheel = (WheelView) view.findViewById(R.id.year);
        yearWheel.setAdapter(new NumericWheelAdapter(startYear, endYear));// 设置"年"的显示数据
        yearWheel.setLabel(context.getString(R.string.picker_view_year));// 添加文字
        // The wheel index is the offset from startYear, e.g. 2024 with startYear 1900 selects
        // index 124.
        yearWheel.setCurrentItem(year - startYear);// 初始化时显示的数据

        // 月
        monthWheel = (WheelView) view.findViewById(R.id.month);
        monthWheel.setAdapter(new NumericWheelAdapter(1, 12));
        monthWheel.setLabel(context.getString(R.string.picker_view_month));
        // month is zero-based, so it is already the index into the 1..12 adapter; the day checks
        // below test month + 1.
        monthWheel.setCurrentItem(month);

        //日
        dayWheel = (WheelView) view.findViewById(R.id.day);
        // The first day range comes from the starting month and year, e.g. month 1 (February)
        // gives 1..29 in 2000 but 1..28 in 1900.
        if (list_big.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 31));
        } else if (list_little.contains(String.valueOf(month + 1))) {
            dayWheel.setAdapter(new NumericWheelAdapter(1, 30));
        } else {
            // 闰年
            if ((year % 4 == 0 && year % 100 != 0) || year % 400 == 0)
                dayWheel.setAdapter(new NumericWheelAdapter(1, 29));
            else
                dayWheel.setAdapter(new NumericWheelAdapter(1, 28));
        }
        dayWheel.setLabel(context.getString(R.string.picker_view_day));
        // day is one-based, so day 1 maps to index 0.
        dayWheel.setCurrentItem(day - 1);

        // 时
        hourWheel = (WheelView) view.findViewById(R.id.hour);
        hourWheel.setAdapter(new NumericWheelAdapter(0, 23));
        hourWheel.setLabel(context.getString(R.string.picker_view_hours));// 添加文字
        hourWheel.setCurrentItem(hours);

        // 分
        minuteWheel = (WheelView) view.findViewById(R.id.min);
        minuteWheel.setAdapter(new NumericWheelAdapter(0, 59));
        minuteWheel.setLabel(context.getString(R.string.picker_view_minutes));// 添加文字
        minuteWheel.setCurrentItem(mins);


        // A one-slot array lets the year listener, created first, call the month listener that is
        // put into the slot afterwards; the slot is filled before any listener is registered.
        final OnItemSelectedListener[] monthListenerHolder = new OnItemSelectedListener[1];
        // 添加"年"监听
        OnItemSelectedListener wheelListener_year = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int year_num = (int) yearWheel.getAdapter().getItem(index);
                // 根据开始、结束年份确定"月"的范围
                int maxItem = 12;
                int startItem = 1;
                // Only the boundary years narrow the month range, e.g. with startMonth 3, picking
                // startYear limits months to 3..12; if startYear equals endYear only startMonth
                // applies.
                if (year_num == startYear) {
                    startItem = startMonth;
                } else if (year_num == endYear) {
                    maxItem = endMonth;
                }

                // The current month must be read from the old adapter before it is replaced, or it
                // would be looked up in the new range.
                int currentMonthNum = (int) monthWheel.getAdapter().getItem(monthWheel.getCurrentItem());
                monthWheel.setAdapter(new NumericWheelAdapter(startItem, maxItem));
                // Keeps the previous month if it is still in range, otherwise clamps to the first
                // or last month; e.g. month 2 with a new range 3..12 becomes index 0, month 3.
                int indexOfMonth = currentMonthNum < startItem ? 0 : (currentMonthNum > maxItem ? monthWheel.getItemsCount() - 1 : monthWheel.getAdapter().indexOf(currentMonthNum));
                monthWheel.setCurrentItem(indexOfMonth);
                // The day range depends on the year as well, so rebuild it for the new year.
                monthListenerHolder[0].onItemSelected(indexOfMonth);
                if (listener != null) {
                    // Type code 1 marks a year change; the month and day listeners send 2 and 3.
                    listener.onTimeSelect(1, year_num);
                }
            }
        };

        // 添加"月"监听
        OnItemSelectedListener wheelListener_month = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {

                int month_num = (int) monthWheel.getAdapter().getItem(index);
                int year_num = (int) yearWheel.getAdapter().getItem(yearWheel.getCurrentItem());

                //判断大小月及是否闰年,用来确定"日"的数据

                int startItem = 1;
                // Big-list months get 31 days, small-list months 30, and February 29 in leap years
                // (divisible by 4 but not by 100, or by 400) and 28 otherwise.
                int maxItem = 28;
                if (list_big.contains(String.valueOf(month_num))) {
                    maxItem = 31;
                } else if (list_little.contains(String.valueOf(month_num))) {
                    maxItem = 30;
                } else {
                    if ((year_num % 4 == 0 && year_num % 100 != 0) || year_num % 400 == 0)
                        maxItem = 29;
                    else
                        maxItem = 28;
                }

                // Index 0 on the year wheel is startYear, so the first day is raised to startDay
                // only in the starting month of the starting year.
                if (yearWheel.getCurrentItem() == 0 && month_num == startMonth) {
                    startItem = startDay;
                }

                // In endYear's endMonth the day range is capped at endDay but never raised past
                // the month's length.
                if (yearWheel.getCurrentItem() + startYear == endYear && month_num == endMonth) {
                    if (maxItem > endDay) {
                        maxItem = endDay;
                    }
                }

                // Read before setAdapter for the same reason as the month value above.
                int currentDayNum = (int) dayWheel.getAdapter().getItem(dayWheel.getCurrentItem());
                dayWheel.setAdapter(new NumericWheelAdapter(startItem, maxItem));
                //在maxItem和startItem改变的情况下，尽量把currentItem设置为之前的选中值，如果之前选中值超过范围则选择最后一条或者第一条
                int indexOfDay = currentDayNum < startItem ? 0 : (currentDayNum > maxItem ? dayWheel.getItemsCount() - 1 : dayWheel.getAdapter().indexOf(currentDayNum));
                // E.g. day 31 selected, then February 2023 (1..28) is picked: 31 > 28, so the last
                // index, day 28, is chosen.
                dayWheel.setCurrentItem(indexOfDay);
                if (listener != null) {
                    listener.onTimeSelect(2, month_num);
                }
            }
        };

        monthListenerHolder[0] = wheelListener_month;

        // 添加"日"监听
        OnItemSelectedListener wheelListener_day = new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                int day_num = (int) dayWheel.getAdapter().getItem(index);
                if (listener != null) {
                    listener.onTimeSelect(3, day_num);
                }
            }
        };

        // Only year, month and day get listeners; hour and minute values are read only by
        // getTimeString.
        yearWheel.setOnItemSelectedListener(wheelListener_year);
        monthWheel.setOnItemSelectedListener(wheelListener_month);
        dayWheel.setOnItemSelectedListener(wheelListener_day);

        // 根据类型设置显示的内容
        yearWheel.setVisibility(((type & Type.YEAR) > 0) ? View.VISIBLE : View.GONE);
        monthWheel.setVisibility(((type & Type.MONTH) > 0) ? View.VISIBLE : View.GONE);
        dayWheel.setVisibility(((type & Type.DAY) > 0) ? View.VISIBLE : View.GONE);
        hourWheel.setVisibility(((type & Type.HOURS) > 0) ? View.VISIBLE : View.GONE);
        minuteWheel.setVisibility(((type & Type.MINUTES) > 0) ? View.VISIBLE : View.GONE);

        float textSize = 18;
        dayWheel.setTextSize(textSize);
        monthWheel.setTextSize(textSize);
        yearWheel.setTextSize(textSize);
        hourWheel.setTextSize(textSize);
        minuteWheel.setTextSize(textSize);
    }

    public void setEndMonth(int endMonth) {
        this.endMonth = endMonth;
    }

    public void setEndYear(int endYear) {
        this.endYear = endYear;
    }

    public void setView(View view) {
        this.view = view;
    }

    public void setStartDay(int startDay) {
        this.startDay = startDay;
    }

    public void setStartMonth(int startMonth) {
        this.startMonth = startMonth;
    }

    public void setStartYear(int startYear) {
        this.startYear = startYear;
    }

    public void setEndDay(int endDay) {
        this.endDay = endDay;
    }

    /**
     * Needs setupWheels first, since the wheel fields are null until then.
     */
    public void setCyclic(boolean cyclic) {
        yearWheel.setCyclic(cyclic);
        monthWheel.setCyclic(cyclic);
        dayWheel.setCyclic(cyclic);
        hourWheel.setCyclic(cyclic);
        minuteWheel.setCyclic(cyclic);
    }

    /**
     * Joins the selected values without zero padding, e.g. 2024-3-5 9:7; needs setupWheels first.
     */
    public String getTimeString() {
        StringBuffer sb = new StringBuffer();
        sb.append(yearWheel.getAdapter().getItem(yearWheel.getCurrentItem()))
                .append("-").append(monthWheel.getAdapter().getItem(monthWheel.getCurrentItem()))
                .append("-").append(dayWheel.getAdapter().getItem(dayWheel.getCurrentItem()))
                .append(" ").append(hourWheel.getAdapter().getItem(hourWheel.getCurrentItem()))
                .append(":").append(minuteWheel.getAdapter().getItem(minuteWheel.getCurrentItem()));
        return sb.toString();
    }

    public interface OnTimeSelectListener {
        /**
         * type is 1 for year, 2 for month and 3 for day; value is the selected number, e.g. (2,
         * 11) for November.
         */
        public void onTimeSelect(int type, int value);
    }

    /**
     * flag = true lets the constants be OR-ed into one mask, each on its own bit from MINUTES 0x01
     * up to YEAR 0x10.
     */
    @IntDef(flag = true, value = {Type.YEAR, Type.MONTH, Type.DAY, Type.HOURS, Type.MINUTES})
    @Retention(RetentionPolicy.SOURCE)
    public @interface Type {
        int YEAR = 0X10;
        int MONTH = 0X08;
        int DAY = 0X04;
        int HOURS = 0X02;
        int MINUTES = 0X01;
    }

}
