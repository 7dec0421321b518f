/*
 * A RecyclerView that asks its parent chain not to intercept on every touch event it gets, so an
 * enclosing scrolling container cannot take the gesture away.
 */
package com.dalvebex.android.common.widget.recycler_view

import android.content.Context
import android.util.AttributeSet
import android.view.MotionEvent
import androidx.recyclerview.widget.RecyclerView

class InterceptRecyclerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : RecyclerView(context, attrs, defStyle) {

    override fun dispatchTouchEvent(e: MotionEvent?): Boolean {
        // This is sent on every event, not only DOWN, because a ViewGroup clears this flag when a
        // new gesture starts.
        parent.requestDisallowInterceptTouchEvent(true)
        return super.dispatchTouchEvent(e)
    }

}
