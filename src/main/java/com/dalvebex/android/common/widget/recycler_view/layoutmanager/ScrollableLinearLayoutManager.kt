/*
 * A linear layout manager whose scrolling can be switched off at run time. Each can-scroll check
 * combines the superclass answer with a flag that starts true.
 */
package com.dalvebex.android.common.widget.recycler_view.layoutmanager

import android.content.Context
import android.util.AttributeSet
import com.talreren.base.widget.recyclerview.LayoutManager.FixOOBLinearLayoutManager

class ScrollableLinearLayoutManager(
    context: Context?,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FixOOBLinearLayoutManager(context, attrs, defStyleAttr, defStyleRes) {

    private var scrollable = true

    override fun canScrollHorizontally(): Boolean {
        // Both directions read the same flag, so false blocks scrolling on either axis and true
        // restores whatever the orientation allows.
        return super.canScrollHorizontally() && scrollable
    }

    override fun canScrollVertically(): Boolean {
        return super.canScrollVertically() && scrollable
    }


    fun setScrollable(scrollable: Boolean) {
        this.scrollable = scrollable
    }
}
