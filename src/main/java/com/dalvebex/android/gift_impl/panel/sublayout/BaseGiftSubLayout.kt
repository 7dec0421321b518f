/*
 * A ConstraintLayout base for one page of a gift grid. It keeps the current selection and forwards
 * each selection to an outer listener. It also tracks the scroll state of the child GridView with
 * id grid_view. Subclasses inflate a layout that contains that grid and then call
 * setupScrollListener. Each time scrolling settles, the listener stores the first visible position
 * and offset and raises mMaxScrolledRow. resetScrollPosition later uses the stored values to
 * restore the grid and sets the row count back to zero.
 */
package com.dalvebex.android.gift_impl.panel.sublayout

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.View
import android.widget.AbsListView
import android.widget.GridView

import androidx.constraintlayout.widget.ConstraintLayout

import com.dalvebex.android.gift_impl.R
import com.talreren.gift.IGift
import com.talreren.gift.panel.OnGiftSelectedListener

/**
 * 类描述：礼物子布局基类
 */
open class BaseGiftSubLayout<G : IGift> : ConstraintLayout, OnGiftSelectedListener<G> {
    /**
     * Set by onGiftSelected and re-sent by dispatchSelectedGift; null means there is nothing to
     * re-send.
     */
    var selectedGift: G? = null
    var onGiftSelectedListener: OnGiftSelectedListener<G>? = null
    var mGridViewFirstVisiblePosition: Int = 0
    /**
     * A one-based count of rows. It only grows through maxOf, until resetScrollPosition sets it to
     * 0.
     */
    var mMaxScrolledRow: Int = 0
    /**
     * Reading this recomputes from the current grid layout first, so the read itself may raise
     * mMaxScrolledRow.
     */
    val maxScrolledRow: Int
        get() {
            updateMaxScrolledRow()
            return mMaxScrolledRow
        }
    /**
     * The top of the first visible child in pixels at the last idle state; it is negative when
     * that row is partly scrolled off.
     */
    var mGridViewScrollOffsetY: Int = 0
    var mShowArea = -1

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr)

    override fun onGiftSelected(index: Int, gift: G) {
        selectedGift = gift
        onGiftSelectedListener?.onGiftSelected(index, gift)
    }

    /**
     * Does nothing when no gift is selected.
     */
    open fun dispatchSelectedGift(index: Int) {
        selectedGift?.let {
            onGiftSelectedListener?.onGiftSelected(index, it)
        }
    }

    fun updateMaxScrolledRow() {
        val gridView = findViewById<GridView>(R.id.grid_view)
        gridView?.let {
            val lastVisiblePosition = it.lastVisiblePosition
            // Example: with numColumns 4 and lastVisiblePosition 9, row is 9/4+1 = 3, the row
            // holding item 9. It drops to 2 unless that item's price shows well enough.
            var row = lastVisiblePosition / it.numColumns + 1
            // Child indexes start at the first visible item. The position is read from the grid
            // itself, so it stays current during a fling.
            val child = it.getChildAt(lastVisiblePosition - it.firstVisiblePosition)
            child?.let {
                val giftPriceView: View? = child.findViewById(R.id.tv_live_video_gift_price)
                giftPriceView?.let {
                    val rect = Rect()
                    giftPriceView.getLocalVisibleRect(rect)
                    // 如果礼物的价格可见并且可见部分达到总高度80%，则认为这一行礼物能够被完整显示
                    if (rect.top == 0 && rect.height() >= giftPriceView.measuredHeight * 0.8) {
                    } else {
                        row--
                    }
                    // When the child or its price view is missing, the stored value stays
                    // unchanged.
                    mMaxScrolledRow = maxOf(mMaxScrolledRow, row)
                }
            }
        }
    }

    fun setupScrollListener() {
        val gridView = findViewById<GridView>(R.id.grid_view)
        gridView?.setOnScrollListener(object : AbsListView.OnScrollListener {
            override fun onScrollStateChanged(view: AbsListView, scrollState: Int) {
                // Values are stored only once scrolling is idle, so positions passed during a
                // fling are never recorded.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
                    mGridViewFirstVisiblePosition = view.firstVisiblePosition
                    // An empty grid has no child 0.
                    if (view.childCount > 0) {
                        mGridViewScrollOffsetY = view.getChildAt(0).top
                    }
                    updateMaxScrolledRow()
                }
            }

            override fun onScroll(view: AbsListView?, firstVisibleItem: Int, visibleItemCount: Int, totalItemCount: Int) {
            }
        })
    }

    /**
     * The stored position and offset are kept, not cleared, so each call restores the same place
     * until the next idle scroll overwrites them.
     */
    fun resetScrollPosition() {
        mMaxScrolledRow = 0
        if (mGridViewFirstVisiblePosition > 0 || mGridViewScrollOffsetY != 0) {
            val gridView = findViewById<GridView>(R.id.grid_view)
            // 把记录的那个item设置到最上面的位置
            gridView?.setSelection(mGridViewFirstVisiblePosition)

            // Posted so the smooth scroll runs after the layout pass that setSelection triggers.
            // Example: an offset of -30 becomes smoothScrollBy(30, 0), which hides the same 30px
            // of the top row again.
            post {
                // 注意：此处使用GridView本身的滑动效果
                val findViewById = findViewById<GridView>(R.id.grid_view)
                findViewById?.smoothScrollBy(-mGridViewScrollOffsetY, 0)
            }
        }
    }

}
