/*
 * Builds a horizontal row of three fixed-size (85x27 dp) filter tabs whose labels come from string
 * resources. Tapping a tab marks it as checked through setCheckPos, and then passes the tab index,
 * from 0 to 2, to onItemClick. refreshSelection shows the checked state by toggling isSelected for
 * the selector background and by switching the text color.
 */
package com.dalvebex.android.live.widget

import android.content.Context
import android.util.AttributeSet
import android.view.Gravity
import android.widget.LinearLayout
import android.widget.TextView
import com.dalvebex.android.common.BaseApplication
import com.dalvebex.android.live.R
import com.talreren.base.util.DensityUtils
import org.jetbrains.anko.backgroundResource
import org.jetbrains.anko.sdk27.coroutines.onClick
import org.jetbrains.anko.textColorResource

/**
 * onItemClick comes after the defaulted parameters, so callers pass it by name or as a trailing
 * lambda.
 */
class GroupChatListFilterLayout(context: Context?, attrs: AttributeSet? = null, defStyle: Int = 0, val onItemClick: (pos: Int) -> Unit) : LinearLayout(context, attrs, defStyle) {
    private val itemWidth = DensityUtils.dp2px(context, 85f)
    private val itemHeight = DensityUtils.dp2px(context, 27f)
    private val itemMargin = DensityUtils.dp2px(context, 15f)
    private var labels: Array<String>
    /**
     * This starts at 0, but the views show it only after setCheckPos is first called, because init
     * never refreshes the selection.
     */
    private var checkedPos = 0

    init {
        labels = arrayOf(
                BaseApplication.appContext.getString(R.string.all), BaseApplication.appContext.getString(R.string.seven_blind_date), BaseApplication.appContext.getString(R.string.voice_blind_date))
        clipToPadding = false
        // There is padding on the left, top and right and none at the bottom, and each tab also
        // has a 15 dp right margin, so the last tab ends 30 dp from the right edge.
        setPadding(itemMargin, itemMargin, itemMargin, 0)
        orientation = HORIZONTAL
        (0..2).forEach { index ->
            TextView(context).apply {
                backgroundResource = R.drawable.group_chat_filter_selector
                layoutParams = LayoutParams(itemWidth, itemHeight).apply {
                    rightMargin = itemMargin
                }
                gravity = Gravity.CENTER
                textSize = 14f
                text = labels[index]
                onClick {
                    setCheckPos(index)
                    onItemClick(index)
                }
                addView(this)
            }
        }
    }

    fun setCheckPos(pos: Int) {
        checkedPos = pos
        refreshSelection()
    }

    private fun refreshSelection() {
        for (i in 0 until childCount) {
            (getChildAt(i) as? TextView)?.apply {
                // The checked tab gets white text and the others get gray, and any child that is
                // not a TextView is skipped.
                isSelected = checkedPos == i
                textColorResource = if (checkedPos == i) R.color.white else R.color.color_999999
            }
        }
    }
}
