/*
 * Converts dp values to pixels using the system display density, rounding for the integer form.
 */
package com.dalvebex.android.common.utils.ext

import android.content.res.Resources

/**
 * float文件中的扩展方法
 */
fun Float.dp2Px(): Int {
    return (this.dpToPx() + 0.5f).toInt()
}


fun Float.dpToPx(): Float {
    return this * Resources.getSystem().displayMetrics.density
}
