/*
 * Shows the bag page, whose gift list is loaded on demand through BagGiftListLoaderImpl with this
 * page as its callback. dispatchSelectedGift starts the first load when the list is empty and no
 * empty result has been seen; otherwise it re-sends the selection. A result either shows a status
 * text or builds a grid adapter that selects the first gift. Every status change calls
 * notifyCurrentSelection, so the outer listener still gets a gift when none is selected, namely a
 * placeholder with zero send counts. Detaching clears the list, the selection and the empty flag,
 * so the next dispatch loads again.
 */
package com.dalvebex.android.gift_impl.panel.sublayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.loader.BagGiftListLoaderImpl
import com.dalvebex.android.gift_impl.panel.GiftGridAdapterImpl
import com.dalvebex.android.gift_impl.panel.GiftPagerAdapterImpl
import com.dalvebex.android.gift_impl.util.GiftUtils
import com.talreren.gift.loader.GiftListLoader
import com.talreren.gift.panel.AbsGiftGridAdapter

import org.jetbrains.anko.textResource

/**
 * 类描述：背包礼物
 */
class GiftBagSubLayout : BaseGiftSubLayout<Gift>, GiftListLoader.Callback<ZAResponse.ListData<Gift>> {
    private var loader: BagGiftListLoaderImpl? = null
    private var adapter: AbsGiftGridAdapter<Gift>? = null
    /**
     * True only after a load returned no gifts. It stops dispatchSelectedGift from reloading, and
     * loadBagGifts and detaching set it back to false.
     */
    private var emptyResult = false
    private val gifts: MutableList<Gift> = ArrayList()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        // Must run before setupScrollListener, which looks up grid_view in the inflated layout.
        ViewGroup.inflate(context, R.layout.layout_gift_panel_viewpager_child, this)
        setupScrollListener()
    }

    override fun dispatchSelectedGift(index: Int) {
        // Example: on the first dispatch the list is empty and the flag is false, so it loads.
        // After an empty result the flag is true, so it only sends the placeholder.
        if (gifts.isEmpty() && !emptyResult) {
            loadBagGifts()
        } else {
            notifyCurrentSelection()
        }
    }

    /**
     * The loader and adapter fields survive detaching. A later load reuses the same loader
     * instance.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        gifts.clear()
        selectedGift = null
        emptyResult = false
    }

    fun loadBagGifts() {
        emptyResult = false
        updateLoadingState(failed = false, loading = true)
        if (loader == null) {
            // The loader is built once, with the value mShowArea has at that moment. Later changes
            // to mShowArea do not reach it.
            loader = BagGiftListLoaderImpl(mShowArea)
            loader!!.callback = this
        }
        loader?.load()
    }

    fun notifyCurrentSelection() {
        if (selectedGift == null) {
            // selectedGift stays null here. Only a fresh Gift is sent, under the bag page index.
            val giftBagIndex = GiftPagerAdapterImpl.giftBagIndex()
            val gift = Gift().apply { defaultSendNum = 0;sendAll = 0 }
            onGiftSelectedListener?.onGiftSelected(giftBagIndex, gift)
        } else {
            super.dispatchSelectedGift(GiftPagerAdapterImpl.giftBagIndex())
        }
    }

    override fun onLoaded(listData: ZAResponse.ListData<Gift>) {
        // The same MutableList is handed to the adapter, so later changes to gifts also change the
        // adapter's data.
        gifts.clear()
        gifts.addAll(listData.list)
        if (gifts.isEmpty()) {
            updateLoadingState(failed = false, loading = false)
            // The flag is set after updateLoadingState has already sent the placeholder selection.
            emptyResult = true
        } else {

            findViewById<GridView>(R.id.grid_view)?.visible()

            findViewById<TextView>(R.id.tv_loading)?.gone()

            // createAdapter selects the first gift and notifies the outer listener.
            val adapter = createAdapter(gifts)
            this.adapter = adapter
            findViewById<GridView>(R.id.grid_view)?.adapter = adapter
        }
    }

    override fun onLoadFailed() {
        updateLoadingState(failed = true, loading = false)
    }

    /**
     * Loading takes priority over failed, and failed over empty. The grid is always hidden, and
     * the selection is always re-sent.
     */
    fun updateLoadingState(failed: Boolean, loading: Boolean) {
        findViewById<GridView>(R.id.grid_view)?.gone()
        findViewById<TextView>(R.id.tv_loading)?.visible()
        findViewById<TextView>(R.id.tv_loading)?.textResource = when {
            loading -> R.string.loading
            failed -> R.string.no_network_connected
            else -> R.string.gift_bag_empty
        }
        notifyCurrentSelection()
    }

    /**
     * Needs a non-empty list, because list[0] throws otherwise. onLoaded calls it only in its
     * non-empty branch. The selection goes through this page's onGiftSelected, which stores it and
     * forwards it.
     */
    fun createAdapter(list: List<Gift>): AbsGiftGridAdapter<Gift> {
        val adapter = GiftGridAdapterImpl(list, GiftPagerAdapterImpl.giftBagIndex())
        adapter.onGiftSelectedListener = this
        val gift = list[0]
        adapter.selectedGift = gift
        adapter.onGiftSelectedListener?.onGiftSelected(GiftPagerAdapterImpl.giftBagIndex(), gift)
        return adapter
    }

    override fun onGiftSelected(index: Int, gift: Gift) {
        // 选中另一个礼物时上报
        if (selectedGift?.giftId != gift.giftId && GiftUtils.isSpecialType(mShowArea)) {
            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(409)
                .setAccessPointDesc("直播间-背包面板-选中")
                .setExtInt1(LiveType.LIVE_TYPE_TWO)
                .report()
        }
        // This must come after the comparison above, because super overwrites selectedGift with
        // the new gift.
        super.onGiftSelected(index, gift)
    }

}
