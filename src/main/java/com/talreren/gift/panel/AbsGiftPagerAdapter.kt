/*
 * Pager adapter that splits the gift list into pages of rows × columns gifts and shows each page
 * as a GridView. The subclass supplies each page's grid adapter through createGridAdapter. Pages
 * are built on demand and kept in gridViews by page index, so a page removed by destroyItem is
 * reused later. A selection made in any page's grid goes through selectGift, which stores it in
 * selectedGift and forwards it to listener.
 */
package com.talreren.gift.panel

import android.content.Context
import android.view.View
import android.view.ViewGroup
import android.widget.AbsListView
import android.widget.GridView

import androidx.viewpager.widget.PagerAdapter

import com.talreren.base.widget.AtMostGridView
import com.talreren.gift.IGift

abstract class AbsGiftPagerAdapter<G : IGift>(val gifts: List<G>? = null, val rows: Int = 2, val columns: Int = 4) : PagerAdapter() {
    var selectedGift: G? = null
    /**
     * count is read here, after gifts, rows and columns are set, so the capacity equals the page
     * count. Each page is cached at its position, and pages up to a requested position are built
     * and appended in ascending order.
     */
    var gridViews: MutableList<GridView> = ArrayList(count)
    var listener: OnGiftSelectedListener<G>? = null

    /**
     * Each page's key object is its GridView, so the two must be the same instance.
     */
    override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

    override fun getCount(): Int {
        val size = gifts?.size ?: 0
        if (size <= 0) {
            return 0
        }

        val pageSize = rows * columns
        val count = size / pageSize
        // A partial last page still counts as a page; for example, 10 gifts with 2 × 4 = 8 per
        // page give 10 / 8 = 1 full page plus a remainder of 2, so there are 2 pages.
        return if (size % pageSize > 0) {
            count + 1
        } else {
            count
        }
    }

    override fun destroyItem(container: View, position: Int, obj: Any) {
        if (container is ViewGroup) {
            // The GridView is detached but stays cached in gridViews, so instantiateItem returns
            // the same instance for this position.
            container.removeView(gridViews[position])
        }
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val gridView: GridView
        if (gridViews.size > position) {
            gridView = gridViews[position]
        } else {
            val pageSize = rows * columns
            val maxCount = gifts?.size ?: 0
            // Missing pages are built in order up to position. For example, with 8 gifts per page,
            // 20 gifts and an empty cache, a request for page 2 builds gifts 0–8, 8–16 and 16–20,
            // with the last end index clipped to the list size.
            while (gridViews.size <= position) {
                val page = gridViews.size
                val startIndex = page * pageSize
                val endIndex = Math.min(pageSize + startIndex, maxCount)
                // When gifts is null, a null sublist is passed to createGridAdapter.
                val subList = gifts?.subList(startIndex, endIndex)
                val context = container.context
                val pageView = createGridView(context, subList, page)
                val width = ViewGroup.LayoutParams.WRAP_CONTENT
                val layoutParams = AbsListView.LayoutParams(width, ViewGroup.LayoutParams.MATCH_PARENT)
                pageView.layoutParams = layoutParams
                gridViews.add(pageView)
            }
            gridView = gridViews[position]
        }
        // A cached view must already be detached by destroyItem here, because Android rejects
        // adding a child that still has a parent.
        container.addView(gridView)
        return gridView
    }

    fun createGridView(context: Context, subList: List<G>?, position: Int): GridView {
        val gridView = AtMostGridView(context)
        gridView.numColumns = columns
        gridView.stretchMode = GridView.STRETCH_COLUMN_WIDTH
        val adapter = createGridAdapter(context, subList, position)
        // A newly built page starts out showing the current selection.
        adapter.setSelectedGift(selectedGift)
        adapter.setOnGiftSelectedListener(object : OnGiftSelectedListener<G> {
            override fun onGiftSelected(pageIndex: Int, g: G) {
                // Selections from every page's grid are funnelled through this adapter.
                selectGift(pageIndex, g)
            }

        })
        gridView.adapter = adapter
        return gridView
    }

    abstract fun createGridAdapter(context: Context, subList: List<G>?, position: Int): AbsGiftGridAdapter<G>

    fun selectGift(pageIndex: Int, g: G) {
        this.selectedGift = g
        for (gridView: GridView in gridViews) {
            val adapter = gridView.adapter as AbsGiftGridAdapter<G>
            if (adapter.getColumnCount() != pageIndex) {
                adapter.clearSelection()
            }
        }
        // The listener is called only after selectedGift has been updated.
        listener?.onGiftSelected(pageIndex, g)
    }
}
