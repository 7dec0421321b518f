package com.dalvebex.android.common.widget.picker_view.listener;

import org.jetbrains.annotations.Nullable;

/**
 * All three arguments may be null; the second and third only carry meaning with linked data.
 */
public interface OnItemSelectListener<T> {
    /**
     * 选择某项回调
     * @param options1 如果联动数据源为null时代表选中的项。否则代表第一项的选中项。
     * @param option2 如果联动数据源为null时该参数无意义。否则代表第二项的选中项。
     * @param option3 如果联动数据源为null时该参数无意义。否则代表第三项的选中项。
     */
    void onItemSelected(@Nullable T options1, @Nullable T option2, @Nullable T option3);
}
