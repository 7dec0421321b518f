/*
 * Creates gift pager pages lazily: the page count is the constructor value, and each page is built
 * only when the lazy adapter asks for it. The page at the bag index becomes a bag sub-layout,
 * every other page a normal sub-layout fed the adapter's special gift list, and both get the
 * adapter's show area and selection listener.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.Context
import com.dalvebex.android.common.widget.LazyViewPagerAdapter
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.panel.sublayout.BaseGiftSubLayout
import com.dalvebex.android.gift_impl.panel.sublayout.GiftBagSubLayout
import com.dalvebex.android.gift_impl.panel.sublayout.GiftSubLayout

/**
 * 礼物pagerAdapter，懒加载创建视图
 */
class GiftPagerAdapterCreator(private val pagerType: Int) :
    LazyViewPagerAdapter.LazyCreator<BaseGiftSubLayout<Gift>> {
    override fun getCount(): Int {
        return pagerType
    }

    override fun createView(
        pageIndex: Int,
        context: Context,
        adapter: LazyViewPagerAdapter<BaseGiftSubLayout<Gift>>
    ): BaseGiftSubLayout<Gift> {
        var subLayout: BaseGiftSubLayout<Gift>
        if (pageIndex == GiftPagerAdapterImpl.Companion.bagType) {
            //背包特殊处理
            subLayout = GiftBagSubLayout(context)
        } else {
            //其他礼物面板页
            val giftSubLayout = GiftSubLayout(context)
            subLayout = giftSubLayout
            // The adapter must be a GiftPagerAdapterImpl; any other type makes these casts throw
            // ClassCastException.
            giftSubLayout.setGiftList((adapter as GiftPagerAdapterImpl).getSpecialGifts())
        }
        subLayout.mShowArea = (adapter as GiftPagerAdapterImpl).getShowArea()
        subLayout.onGiftSelectedListener = adapter.giftSelectedListener
        return subLayout
    }
}
