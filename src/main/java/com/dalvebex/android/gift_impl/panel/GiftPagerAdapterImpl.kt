/*
 * Splits a GiftList across the gift pager: page 0 gets every gift whose type is not 10, and page 1
 * gets the type 10 ones. The listener and show area are stored here and copied into every non-null
 * page. getSelectedGift reads from the page last passed to setCurrentPage. Several helpers act
 * only on page 0, and only when it is a GiftSubLayout.
 */
package com.dalvebex.android.gift_impl.panel

import com.dalvebex.android.common.widget.LazyViewPagerAdapter
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.entity.GiftList
import com.dalvebex.android.gift_impl.panel.sublayout.BaseGiftSubLayout
import com.dalvebex.android.gift_impl.panel.sublayout.GiftSubLayout
import com.talreren.gift.panel.OnGiftSelectedListener

class GiftPagerAdapterImpl : LazyViewPagerAdapter<BaseGiftSubLayout<Gift>> {

    /**
     * Only setGiftSelectedListener writes this, so the stored value and the pages' listeners stay
     * in step.
     */
    var giftSelectedListener: OnGiftSelectedListener<Gift>? = null
        private set
    // 当前viewPager item的位置
    private var currentIndex = 0

    private var showArea: Int = 0

    private var specialGifts: ArrayList<Gift>? = null

    constructor(
        itemList: List<BaseGiftSubLayout<Gift>>?,
        titleList: List<String>?,
        lazyCreator: LazyCreator<BaseGiftSubLayout<Gift>>
    ) : super(itemList, titleList, lazyCreator)

    /**
     * 设置GiftSelectedListener
     */
    fun setGiftSelectedListener(listener: OnGiftSelectedListener<Gift>?) {
        giftSelectedListener = listener
        items?.onEach {
            it?.onGiftSelectedListener = listener
        }
    }

    fun setCurrentPage(position: Int) {
        currentIndex = position
        // A page that is not a BaseGiftSubLayout is skipped; the dispatch receives the page index
        // itself.
        val currentLayout = items[position] as? BaseGiftSubLayout<*>
        currentLayout?.dispatchSelectedGift(position)
    }

    fun updateFirstLayout(leftGiftCount: Int) {
        val sprite = items[0] as? GiftSubLayout
        sprite?.selectGiftById(leftGiftCount)
    }

    /**
     * 设置显示区域
     */
    fun setShowArea(area: Int) {
        this.showArea = area
        items?.onEach {
            it?.mShowArea = area
        }
    }

    fun getMaxScrolledRow(): Int {
        val layout = items[0] as? GiftSubLayout
        // Falls back to 0 when page 0 is not a GiftSubLayout.
        return layout?.maxScrolledRow ?: 0
    }

    fun getSpecialGifts(): ArrayList<Gift>? {
        return specialGifts
    }

    fun getSelectedGift(): Gift? {
        return items[currentIndex]?.selectedGift
    }

    fun getShowArea(): Int {
        return showArea
    }

    /**
     * 重置第一页滑动位置
     */
    fun resetFirstPage() {
        val firstLayout = items[0] as? GiftSubLayout
        firstLayout?.resetScrollPosition()
    }

    /**
     * 加载数据，特殊礼物显示另一个界面
     */
    fun setGiftList(giftList: GiftList?) {
        val allGifts = giftList?.list
        val isNormalGiftsExists = !allGifts.isNullOrEmpty()
        // Both lists are null when the input is null or empty, so each page is handed null rather
        // than an empty list.
        val normalGifts = if (isNormalGiftsExists) ArrayList<Gift>() else null
        specialGifts = if (isNormalGiftsExists) ArrayList() else null
        allGifts?.forEach {
            if (it.type == 10) {
                specialGifts?.add(it)
            } else {
                normalGifts?.add(it)
            }
        }
        (items[0] as? GiftSubLayout)?.setGiftList(normalGifts)
        (items[getFirstPageIndex()] as? GiftSubLayout)?.setGiftList(specialGifts)
    }

    companion object {

        @JvmStatic
        fun getFirstPageIndex(): Int {
            return 1
        }

        @JvmStatic
        fun getSecondPageIndex(): Int {
            return getFirstPageIndex() + 1
        }

        /** 贵族礼物页：type 10 gifts sit on the first page after the normal one. */
        @JvmStatic
        fun noblePosition(): Int = getFirstPageIndex()

        /** 背包页：the page after the noble one. */
        @JvmStatic
        fun bagPosition(): Int = getSecondPageIndex()

        /** Index the bag page and its grid adapter report; equals bagType. */
        @JvmStatic
        fun giftBagIndex(): Int = bagType

        /**
         * Resolves to getFirstPageIndex() + 1 = 2, the same value that bagPosition() and
         * giftBagIndex() return.
         */
        val bagType: Int
            get() = bagPosition()
    }
}
