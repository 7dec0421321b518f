/*
 * Contract for view holders that expose their MomentLayout, declared never null.
 */
package com.dalvebex.android.moment.base;

import com.dalvebex.android.moment.widget.MomentLayout;

import org.jetbrains.annotations.NotNull;

public interface BaseMomentViewHolder {

    @NotNull
    MomentLayout getMomentLayout();
}
