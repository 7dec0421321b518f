/*
 * Defines one kind of row: its layout, a test for which items it handles, and how it binds them.
 */
package com.dalvebex.android.common.framework.adapter.base;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;

public interface ItemViewDelegate<T> {

    @LayoutRes
    int getItemLayoutId();

    boolean isForViewType(@NonNull T item, int position);

    void convert(@NonNull ViewHolder holder, @NonNull T item, int position);

}
