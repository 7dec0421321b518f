package com.talreren.base.widget.picker_view.view;

import android.view.View;

import com.talreren.base.R;
import com.talreren.base.widget.picker_view.adapter.ArrayWheelAdapter;
import com.talreren.base.widget.picker_view.lib.WheelView;
import com.talreren.base.widget.picker_view.listener.OnItemSelectedListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 三级联动选项：三个滚轮 options1..options3。With linkage the second wheel shows
 * options2[first index] and the third options3[first][second], and they are rebuilt whenever the
 * wheel before them moves. A level without data hides its wheel.
 */
public class WheelOptions<T> {

    public View rootView;
    public WheelView wvOption1;
    public WheelView wvOption2;
    public WheelView wvOption3;
    public List<T> options1;
    public List<? extends List<T>> options2;
    public List<? extends List<? extends List<T>>> options3;
    public boolean linkage;
    public OnItemSelectedListener listener1;
    public OnItemSelectedListener listener2;

    public WheelOptions(View rootView) {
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

    /**
     * The second (right-hand) wheel.
     */
    public WheelView getWheelView() {
        return wvOption2;
    }

    public void setPicker(List<T> options1, List<? extends List<T>> options2,
                          List<? extends List<? extends List<T>>> options3, boolean linkage) {
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        this.linkage = linkage;
        wvOption1.setAdapter(new ArrayWheelAdapter<>(options1));
        wvOption1.setVisibility(options1 == null ? View.GONE : View.VISIBLE);
        wvOption2.setVisibility(options2 == null ? View.GONE : View.VISIBLE);
        wvOption3.setVisibility(options3 == null ? View.GONE : View.VISIBLE);
        wvOption1.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onFirstSelected();
            }
        });
        wvOption2.setOnItemSelectedListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                onSecondSelected();
            }
        });
        fillSecond();
        fillThird();
    }

    /**
     * Linked picker with callbacks after each of the first two wheels settles.
     */
    public void setPicker(List<T> options1, List<? extends List<T>> options2,
                          List<? extends List<? extends List<T>>> options3,
                          OnItemSelectedListener listener1, OnItemSelectedListener listener2) {
        this.listener1 = listener1;
        this.listener2 = listener2;
        setPicker(options1, options2, options3, true);
    }

    public void fillSecond() {
        if (options2 != null) {
            int row = linkage ? wvOption1.getCurrentItem() : 0;
            wvOption2.setAdapter(new ArrayWheelAdapter<>(row < options2.size() ? options2.get(row) : null));
        }
    }

    public void fillThird() {
        if (options3 != null) {
            int row1 = linkage ? wvOption1.getCurrentItem() : 0;
            int row2 = linkage ? wvOption2.getCurrentItem() : 0;
            List<T> row = null;
            if (row1 < options3.size() && options3.get(row1) != null && row2 < options3.get(row1).size()) {
                row = options3.get(row1).get(row2);
            }
            wvOption3.setAdapter(new ArrayWheelAdapter<>(row));
        }
    }

    public void onFirstSelected() {
        if (linkage) {
            fillSecond();
            fillThird();
        }
        if (listener1 != null) {
            listener1.onItemSelected(wvOption1.getCurrentItem());
        }
    }

    public void onSecondSelected() {
        if (linkage) {
            fillThird();
        }
        if (listener2 != null) {
            listener2.onItemSelected(wvOption2.getCurrentItem());
        }
    }

    /**
     * Moves all three wheels; the second and third are filled for the new first index before they
     * move, and the selection callbacks run as if the user had picked them.
     */
    public void setCurrentItems(int option1, int option2, int option3) {
        wvOption1.setCurrentItem(option1);
        onFirstSelected();
        wvOption2.setCurrentItem(option2);
        onSecondSelected();
        wvOption3.setCurrentItem(option3);
    }

    public void setCurrentItems(int option1, int option2) {
        setCurrentItems(option1, option2, 0);
    }

    /**
     * Moves only the second wheel, without callbacks.
     */
    public void setCurrentItem(int option2) {
        wvOption2.setCurrentItem(option2);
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
     * The item under each wheel, null for a wheel without data.
     */
    @SuppressWarnings("unchecked")
    public List<T> getCurrentItems() {
        List<T> items = new ArrayList<>();
        items.add(options1 == null ? null : (T) wvOption1.getAdapter().getItem(wvOption1.getCurrentItem()));
        items.add(options2 == null ? null : (T) wvOption2.getAdapter().getItem(wvOption2.getCurrentItem()));
        items.add(options3 == null ? null : (T) wvOption3.getAdapter().getItem(wvOption3.getCurrentItem()));
        return items;
    }
}
