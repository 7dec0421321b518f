/*
 * Shows the main gift page, whose list is pushed in through setGiftList rather than loaded here. A
 * null or empty list shows a status text. Otherwise a grid adapter is built that keeps the
 * previous selection if the new list still contains it, or else selects the first gift. The tag on
 * tv_loading separates loading from loaded-empty, so attaching to the window shows loading only
 * when the list is not known to be empty. selectGiftById lets callers select a gift and scroll to
 * it, and selecting a different gift may send a report carrying its row and column.
 */
package com.dalvebex.android.gift_impl.panel.sublayout

import android.content.Context
import android.util.AttributeSet
import android.view.ViewGroup
import android.widget.GridView
import android.widget.TextView

import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.panel.GiftGridAdapterImpl
import com.dalvebex.android.gift_impl.util.GiftUtils
import com.talreren.gift.panel.AbsGiftGridAdapter

/**
 * 类描述：礼物面板子面板
 */
class GiftSubLayout : BaseGiftSubLayout<Gift> {
    private var adapter: AbsGiftGridAdapter<Gift>? = null
    private val gifts: MutableList<Gift> = ArrayList()

    constructor(context: Context) : this(context, null)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        ViewGroup.inflate(context, R.layout.layout_gift_panel_viewpager_child, this)
        setupScrollListener()
    }

    fun selectGiftById(giftId: Int) {
        // Matches on giftId. When nothing matches, it returns leaving the selection and the scroll
        // unchanged.
        val index = gifts.indexOfFirst { it.giftId == giftId }
        // With no match, the selection and the scroll are left unchanged.
        if (index < 0) return
        selectedGift = gifts[index]
        adapter?.selectedGift = selectedGift
        adapter?.notifyDataSetChanged()
        // 滚动到选中的礼物
        post {
            // setSelection puts the matched item in the top row.
            findViewById<GridView>(R.id.grid_view)?.setSelection(index)
            findViewById<GridView>(R.id.grid_view)?.smoothScrollBy(0, 0)
        }
        // selectedGift already equals this gift, so the comparison in onGiftSelected sees equal
        // ids and sends no report. The index passed is always 0.
        onGiftSelected(0, gifts[index])
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // A tag that was never set, and so is null, also counts as loading.
        if (gifts.isEmpty()) {
            val tvLoading = findViewById<TextView>(R.id.tv_loading)
            // 注意：为了把加载中和加载完成（空礼物列表）的状态区分出来，
            // tvLoading的tag在设置加载中状态时赋true，加载完成（空礼物列表）时赋false
            if (tvLoading?.tag != false) {
                showLoading(true)
            }
        }
    }

    fun setGiftList(list: List<Gift>?) {
        if (list == null || list.isEmpty()) {
            // showLoading(false) sets the text for no gifts and sets the tag to false, which
            // onAttachedToWindow later reads.
            showLoading(false)
            return
        }
        findViewById<GridView>(R.id.grid_view)?.visible()
        findViewById<TextView>(R.id.tv_loading)?.gone()
        gifts.clear()
        gifts.addAll(list)
        val adapter = createAdapter(gifts)
        this.adapter = adapter
        findViewById<GridView>(R.id.grid_view)?.adapter = adapter
        // createAdapter always assigns selectedGift, so this always runs and scrolls to the gift
        // it chose.
        selectedGift?.let {
            selectGiftById(it.giftId)
        }
    }

    fun showLoading(loading: Boolean) {
        findViewById<GridView>(R.id.grid_view)?.gone()
        findViewById<TextView>(R.id.tv_loading)?.visible()
        findViewById<TextView>(R.id.tv_loading)?.setText(if (loading) R.string.loading else R.string.no_gifts_plz_wait)
        // The tag records which of the two texts is showing.
        findViewById<TextView>(R.id.tv_loading)?.tag = loading
    }

    /**
     * Like the bag page, this needs a non-empty list. setGiftList calls it only after its empty
     * check.
     */
    fun createAdapter(list: List<Gift>): AbsGiftGridAdapter<Gift> {
        val adapter = GiftGridAdapterImpl(list, 0)
        adapter.onGiftSelectedListener = this
        if (selectedGift != null) {
            // Membership uses Gift's equals, so a previous selection survives a new list only if
            // an equal gift is in it.
            if ((selectedGift ?: Gift()) !in list) {
                selectedGift = list[0]
            }
        } else {
            selectedGift = list[0]
        }
        adapter.selectedGift = selectedGift
        // selectedGift is non-null here, because both branches above assign it when needed.
        adapter.onGiftSelectedListener?.onGiftSelected(0, selectedGift!!)
        return adapter
    }

    override fun onGiftSelected(index: Int, gift: Gift) {
        // 选中另一个礼物时上报
        if (selectedGift?.giftId != gift.giftId && GiftUtils.isSpecialType(mShowArea)) {
            // 按每行4个计算礼物所在的行和列
            val giftIndex = gifts.indexOf(gift)
            // Example: at giftIndex 9, the row is 9/4+1 = 3 and the column is 9%4+1 = 2. A gift
            // not in the list gives an index of -1, which becomes row 1, column 0.
            val rowIndex = giftIndex / 4 + 1
            val columnIndex = giftIndex % 4 + 1

            AccessPointReporter.create()
                .setResourceKey("interestingdate")
                .setAccessPoint(358)
                .setAccessPointDesc("直播间-礼物面板-选中")
                .setExtInt1(LiveType.LIVE_TYPE_TWO)
                .setExtString1("$rowIndex,$columnIndex")
                .report()
        }
        super.onGiftSelected(index, gift)
    }
}
