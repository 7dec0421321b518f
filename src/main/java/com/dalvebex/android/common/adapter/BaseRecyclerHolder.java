package com.dalvebex.android.common.adapter;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * @description 适配器基类ViewHolder
 */

public class BaseRecyclerHolder extends RecyclerView.ViewHolder {

    /**
     * Subclasses pass the row's item view, which RecyclerView.ViewHolder requires to be non-null.
     */
    protected BaseRecyclerHolder(View itemView){
        super(itemView);
    }
}
