package com.talreren.base.widget.picker_view.view;

import android.view.View;

import com.talreren.base.R;
import com.talreren.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.talreren.base.widget.picker_view.lib.WheelView;

import java.util.ArrayList;
import java.util.List;

/**
 * 三个互不联动的滚轮，每个滚轮一份独立的列表；没有列表的滚轮隐藏。
 */
public class WheelDivideOptions<T> {

    public View rootView;
    public WheelView wvOption1;
    public WheelView wvOption2;
    public WheelView wvOption3;
    public List<T> items1;
    public List<T> items2;
    public List<T> items3;

    public WheelDivideOptions(View rootView) {
        this.rootView = rootView;
        wvOption1 = rootView.findViewById(R.id.options1);
        wvOption2 = rootView.findViewById(R.id.options2);
        wvOption3 = rootView.findViewById(R.id.options3);
    }

    public View getRootView() {
        return rootView;
    }

    public void setRootView(View rootView) {
        this.rootView = rootView;
    }

    public void setPicker(List<T> items1, List<T> items2, List<T> items3) {
        this.items1 = items1;
        this.items2 = items2;
        this.items3 = items3;
        fill(wvOption1, items1);
        fill(wvOption2, items2);
        fill(wvOption3, items3);
    }

    public void fill(WheelView wheel, List<T> items) {
        wheel.setAdapter(new ArrayWheelAdapter<>(items));
        wheel.setVisibility(items == null ? View.GONE : View.VISIBLE);
    }

    public void setCurrentItems(int option1, int option2, int option3) {
        wvOption1.setCurrentItem(option1);
        wvOption2.setCurrentItem(option2);
        wvOption3.setCurrentItem(option3);
    }

    public void setLabels(String label1, String label2, String label3) {
        wvOption1.setLabel(label1);
        wvOption2.setLabel(label2);
        wvOption3.setLabel(label3);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        wvOption1.setCyclic(cyclic1);
        wvOption2.setCyclic(cyclic2);
        wvOption3.setCyclic(cyclic3);
    }

    /**
     * The item under each wheel, null for a wheel without a list.
     */
    @SuppressWarnings("unchecked")
    public List<T> getCurrentItems() {
        List<T> items = new ArrayList<>();
        items.add(items1 == null ? null : (T) wvOption1.getAdapter().getItem(wvOption1.getCurrentItem()));
        items.add(items2 == null ? null : (T) wvOption2.getAdapter().getItem(wvOption2.getCurrentItem()));
        items.add(items3 == null ? null : (T) wvOption3.getAdapter().getItem(wvOption3.getCurrentItem()));
        return items;
    }
}
