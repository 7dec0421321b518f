/*
 * Wheel text adapter over the consecutive integers from minValue to maxValue inclusive, optionally
 * rendered through a format string.
 */
package com.dalvebex.android.common.widget.no_3d_wheelview.adapters;

/**
 * Numeric Wheel adapter.
 */
public class NumericWheelAdapter extends AbstractWheelTextAdapter {

    // Values  
    public int minValue;
    public int maxValue;
    
    // format
    public String format;

    protected NumericWheelAdapter() {
        super(null, 0, 0);
    }

    @Override
    public CharSequence getItemText(int index) {
        if (index >= 0 && index < getItemsCount()) {
            // Index maps linearly: with minValue 10, index 3 shows 13, and value 5 under format
            // "%02d" shows "05".
            int value = minValue + index;
            return format != null ? String.format(format, value) : Integer.toString(value);
        }
        return null;
    }

    @Override
    public int getItemsCount() {
        return maxValue - minValue + 1;
    }
}
