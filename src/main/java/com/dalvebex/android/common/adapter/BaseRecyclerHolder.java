package com.dalvebex.android.common.adapter;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description 适配器基类ViewHolder
 */

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * Protected no-argument constructor that always passes null to the superclass constructor.
     */
    protected BaseRecyclerHolder(){
        super(null);
    }
}
