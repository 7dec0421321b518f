/*
 * Builds the product pages on demand. The page count is the number of products, or 0 when the list
 * is null. Each page is a full-size NobleProductLayout bound to its index, sharing the entity and
 * the current noble.
 */
package com.dalvebex.android.mine.pay.noble

import android.content.Context
import android.view.ViewGroup

import com.dalvebex.android.common.widget.LazyViewPagerAdapter

class NobleProductLayoutCreator(
    var mData: NobleProductEntity,
    var item: NobleProductItem?,
    private val listener: NobleProductListener?
) : LazyViewPagerAdapter.LazyCreator<NobleProductLayout> {

    override fun getCount(): Int = mData.products?.size ?: 0

    override fun createView(
        position: Int, context: Context, adapter: LazyViewPagerAdapter<NobleProductLayout>
    ): NobleProductLayout {
        return NobleProductLayout(context).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // Changing mData or item affects only pages created afterwards.
            bind(position, mData, item)
            nobleProductListener = this@NobleProductLayoutCreator.listener
        }
    }
}
