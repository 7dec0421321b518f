/*
 * Holds one label view for the label layouts, which read it through getView.
 */
package com.dalvebex.android.common.widget.label;

import android.view.View;

/**
 * 一个标签
 */
public class Label<T extends View> {

    public T view;

    public void setView(T view) {
        this.view = view;
    }

    public T getView() {
        return view;
    }
}
