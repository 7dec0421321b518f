/*
 * Wheel text adapter over an array: an element that is a CharSequence is shown as is, and any
 * other element through toString().
 */
package com.dalvebex.android.common.widget.no_3d_wheelview.adapters;

/**
 * The simple Array wheel adapter
 * @param <T> the element type
 */
public class ArrayWheelAdapter<T> extends AbstractWheelTextAdapter {
    
    // items
    public T items[]; 

    /**
     * Constructor
     */
    protected ArrayWheelAdapter() {
        super(null, 0, 0);
    }
    
    @Override
    public CharSequence getItemText(int index) {
        // Out-of-range indexes give null; items must be assigned before the count or text is read.
        if (index >= 0 && index < items.length) {
            T item = items[index];
            if (item instanceof CharSequence) {
                return (CharSequence) item;
            }
            return item.toString();
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return items.length;
    }


}
