/*
 * Base for single-layout ListView adapters: subclasses must implement convert, which replaces
 * MultiLvAdapter's delegate-based binding.
 */
package com.dalvebex.android.common.framework.adapter.abslistview;

import com.dalvebex.android.common.framework.adapter.base.ViewHolder;

public abstract class CommonLvAdapter<T> extends MultiLvAdapter<T> {

    @Override
    protected abstract void convert(ViewHolder holder, T t, int position);

}
