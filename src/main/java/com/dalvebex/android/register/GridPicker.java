/*
 * A LinearLayout that, after inflation, finds a title row, two text views and a grid view by id,
 * then passes setter calls straight through to them. The fields are filled only in
 * onFinishInflate, so they stay null when the view is built in code, or inflated from a layout
 * without those ids. Every setter must therefore run after inflation. GridYearPicker inflates one
 * of these for each decade and gives it a GridPickerAdapter.
 */
package com.dalvebex.android.register;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.dalvebex.android.login.R;
import com.talreren.base.widget.AtMostGridView;

/**
 * 带标题，网格显示的选择控件
 */
public class GridPicker<T> extends LinearLayout {
    public LinearLayout leftTitleLayout;
    public AtMostGridView gridView;
    public TextView decadeText;
    public TextView unitText;

    public GridPicker(Context context) {
        super(context);
    }

    public GridPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GridPicker(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Each lookup assumes that the inflated children carry these ids and types; a child of a
     * different class fails the cast with ClassCastException.
     */
    public final void bindViews() {
        leftTitleLayout = (LinearLayout) findViewById(R.id.ll_left_title);
        decadeText = (TextView) findViewById(R.id.tv_decade);
        unitText = (TextView) findViewById(R.id.tv_unit);
        gridView = (AtMostGridView) findViewById(R.id.gv_data);
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
        // Binding here means the children exist before any setter is called, because inflation
        // finishes before the view is returned to the caller.
        this.bindViews();
    }

    public void setGridViewAdapter(GridPickerAdapter<T> adapter) {
        this.gridView.setAdapter(adapter);
    }

    public void setLeftTitleVisibility(int visibility) {
        this.leftTitleLayout.setVisibility(visibility);
        // The cast assumes the grid's parent is a LinearLayout. Setting the same params back asks
        // for a new layout after the title's visibility has changed.
        LayoutParams layoutParams = (LayoutParams) gridView.getLayoutParams();
        gridView.setLayoutParams(layoutParams);
    }

    public void setTitle(String decade) {
        decadeText.setText(decade);
    }

    public void setUnit(String unit) {
        unitText.setText(unit);
    }
}
