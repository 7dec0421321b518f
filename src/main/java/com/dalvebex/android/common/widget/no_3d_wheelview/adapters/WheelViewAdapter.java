package com.dalvebex.android.common.widget.no_3d_wheelview.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel adapter interface
 */
public interface WheelViewAdapter {
    /**
     * Gets items count
     * @return the count of wheel items
     */
    int getItemsCount();
    
    /**
     * Get a View that displays the data at the specified position in the data set. You can either
     * create a View manually or inflate it from an XML layout file. When the View is inflated, the
     * parent View (GridView, ListView...) will apply layout parameters using
     * LayoutParams unless you use inflate(int, android.view.ViewGroup, boolean)
     * to specify a root view and to prevent attachment to the root.
     * 
     * @param index The index of the item within the adapter's data set of the item whose view we want.
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return the wheel item View corresponding to the data at the specified position
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Get an empty View that displays on the top and bottom of the wheel view.
     *
     *
     * @param convertView The old view to reuse, if possible. Note: You should check that this view
     *        is non-null and of an appropriate type before using. If it is not possible to convert
     *        this view to display the correct data, this method can create a new view.
     * @param parent The parent that this view will eventually be attached to
     * @return the wheel item View corresponding to the data at the specified position
     */
    View getEmptyItem(View convertView, ViewGroup parent);


    /**
     * The abstract base keeps observers in a list created on first registration. It does not check
     * for duplicates, so registering the same observer twice keeps two entries.
     */
    void registerDataSetObserver(DataSetObserver observer);
    /**
     * In the abstract base, removing an observer that was never registered, or removing before any
     * registration, does nothing. Each call removes a single entry.
     */
    void unregisterDataSetObserver(DataSetObserver observer);

    
}
