package com.dalvebex.android.register;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;

import com.dalvebex.android.login.R;

/**
 * Scrolls the year page to the seventh row plus a third of its height. It needs layout to have
 * run, since getTop is zero before layout. With fewer than seven rows it does nothing.
 */
public class GridDatePicker$2 implements Runnable {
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
                scrollView.scrollTo(0, top + (height / 3));
            }
        }
    }
}
