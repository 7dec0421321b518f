/*
 * Forwards a click to DecorationUtils.handleDecorationClick with the clicked view's context and
 * the type, decoration, source ID and position captured at construction.
 */
package com.dalvebex.android.common.decoration

import android.view.View

/**
 * 装扮点击监听器
 * 用于处理勋章等装扮的点击跳转和埋点
 */
class DecorationClickListener(
    private val type: Int,
    private val decoration: Decoration,
    private val sourceId: Long,
    private val position: Int
) : View.OnClickListener {

    override fun onClick(v: View) {
        DecorationUtils.handleDecorationClick(
            v.context,
            type,
            decoration,
            sourceId,
            position
        )
    }
}
