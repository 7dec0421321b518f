/*
 * Base for wheel adapters that keeps registered data-set observers and returns no empty item view;
 * subclasses supply the item count and item views.
 */
package com.dalvebex.android.common.widget.no_3d_wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

import java.util.LinkedList;
import java.util.List;

/**
 * Abstract adapter
 */
public abstract class AbstractWheelAdapter implements WheelViewAdapter {

    /**
     * Created on first registration, and until then unregistering does nothing. Each registration
     * appends, so duplicates are kept.
     */
    public List<DataSetObserver> observers;

    @Override
    public View getEmptyItem(View view, ViewGroup parent) {
        return null;
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        if(observers == null)
            observers = new LinkedList<DataSetObserver>();

        observers.add(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        if(observers != null)
            observers.remove(observer);
    }
}
