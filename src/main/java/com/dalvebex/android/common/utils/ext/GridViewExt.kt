package com.dalvebex.android.common.utils.ext

import android.view.View
import android.widget.GridView

/**
 * 让 GridView 显示全部行：放在可滚动的列表里时，它自己只量出一行的高度。
 * 在下一帧（调用方改完数据之后）按当前条目数重设高度，有条目时显示，没有时隐藏。
 */
fun fitToContent(gridView: GridView) {
    gridView.post {
        val adapter = gridView.adapter ?: return@post
        val columns = gridView.numColumns.coerceAtLeast(1)
        val rows = (adapter.count + columns - 1) / columns
        var height = gridView.paddingTop + gridView.paddingBottom
        if (rows > 0) {
            val item = adapter.getView(0, null, gridView)
            item.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED)
            height += item.measuredHeight * rows + gridView.verticalSpacing * (rows - 1)
        }
        gridView.layoutParams = gridView.layoutParams.apply { this.height = height }
        gridView.visibility = if (rows > 0) View.VISIBLE else View.GONE
    }
}
