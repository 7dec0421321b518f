/*
 * Callback receiving the chosen time as a non-null Date.
 */
package com.dalvebex.android.common.widget.picker_view.listener;

import java.util.Date;

import org.jetbrains.annotations.NotNull;

public interface OnTimeSelectListener {
    void onTimeSelect(@NotNull Date date);
}
