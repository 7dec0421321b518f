/*
 * Presents a CommonLvAdapter as an item delegate: it matches every item and passes binding back to
 * the adapter's convert.
 */
package com.dalvebex.android.common.framework.adapter.abslistview;

import com.dalvebex.android.common.framework.adapter.base.ItemViewDelegate;
import com.dalvebex.android.common.framework.adapter.base.ViewHolder;

class CommonLvAdapterDelegate implements ItemViewDelegate {
    /**
     * Holds a layout resource id, which getItemLayoutId returns for inflation.
     */
    int viewType;
    CommonLvAdapter adapter;

    @Override
    public int getItemLayoutId() {
        return viewType;
    }

    @Override
    public void convert(ViewHolder holder, Object o, int position) {
        adapter.convert(holder, o, position);
    }

    @Override
    public boolean isForViewType(Object item, int position) {
        // Returns true for every item and position, so this delegate claims all rows.
        return true;
    }
}
