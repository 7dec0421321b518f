/*
 * Overlays five waiting-seat views inflated from a layout, each with a throttled click listener
 * that reports to `onMaskClickListener`. `setMaskVisible` maps indexes 0 to 4 onto those views and
 * ignores any other index. Hidden masks are made invisible rather than gone, so they keep their
 * space. View lookups go through a map that is created lazily.
 */
package com.dalvebex.android.live.group_chat_voice

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvebex.android.live.R
import com.talreren.base.util.ViewsUtil

import java.util.HashMap

class VoiceMaskLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr), View.OnClickListener {

    //麦位蒙版点击事件
    var onMaskClickListener: OnMaskClickListener? = null

    /**
     * Maps each view id to its found view, so repeated lookups skip `findViewById`.
     */
    private var viewCache: HashMap<Int, View?>? = null

    init {
        inflate(context, R.layout.layout_group_voice_mask_layer, this)
        // This runs after inflation, so the five ids can be found in this layout.
        ViewsUtil.setThrottledClickListener(findCachedView(R.id.layout_wait_mir_1), this)
        ViewsUtil.setThrottledClickListener(findCachedView(R.id.layout_wait_mir_2), this)
        ViewsUtil.setThrottledClickListener(findCachedView(R.id.layout_wait_mir_3), this)
        ViewsUtil.setThrottledClickListener(findCachedView(R.id.layout_wait_mir_4), this)
        ViewsUtil.setThrottledClickListener(findCachedView(R.id.layout_wait_mir_5), this)
    }

    /**
     * 设置遮罩显示
     */
    fun setMaskVisible(index: Int, visible: Boolean) {
        when (index) {
            0 -> {
                setViewVisible(findCachedView(R.id.layout_wait_mir_1), visible)
            }
            1 -> {
                setViewVisible(findCachedView(R.id.layout_wait_mir_2), visible)
            }
            2 -> {
                setViewVisible(findCachedView(R.id.layout_wait_mir_3), visible)
            }
            3 -> {
                setViewVisible(findCachedView(R.id.layout_wait_mir_4), visible)
            }
            4 -> {
                setViewVisible(findCachedView(R.id.layout_wait_mir_5), visible)
            }
            else -> {
            }
        }
    }

    override fun onClick(v: View?) {
        // The index is the clicked view's position among this layout's direct children, and
        // `indexOfChild` gives -1 for a view that is not a direct child.
        onMaskClickListener?.onMaskClick(indexOfChild(v))
    }

    private fun setViewVisible(view: View?, visible: Boolean) {
        view?.visibility = if (visible) {
            View.VISIBLE
        } else {
            // `INVISIBLE` keeps the hidden mask's space, so the other seats do not shift.
            View.INVISIBLE
        }
    }

    private fun findCachedView(id: Int): View? {
        if (viewCache == null) {
            viewCache = HashMap()
        }
        var cachedView = viewCache?.get(id)
        // A null result is stored but reads back as null, so a missing id is searched again on
        // every call.
        if (cachedView == null) {
            cachedView = findViewById(id)
            viewCache!![id] = cachedView
        }
        return cachedView
    }

    interface OnMaskClickListener {
        fun onMaskClick(index: Int)
    }
}
