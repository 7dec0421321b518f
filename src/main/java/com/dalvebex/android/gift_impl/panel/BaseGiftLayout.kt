/*
 * Drives a gift panel view: it inflates a tabbed pager of gift pages and a bottom send bar into
 * view stubs, tracks the chosen tab and gift count, and builds the parameters handed to the gift
 * sender. Selecting a gift, either from setGifts or through the pager adapter's listener, runs
 * updateSendNumOnGiftSelected, which clears the chosen count, redraws the send-count area and may
 * show a one-time count tip. Picking a row in the count popup stores selectedGiftCount, which
 * buildSenderParams reads when sending. Attaching to a window loads bag red dots, restores the
 * saved tab and schedules a one-time noble tip; detaching resets the tab, popups and chosen count.
 */
package com.dalvebex.android.gift_impl.panel

import android.animation.ArgbEvaluator
import android.content.Context
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import android.graphics.Typeface
import android.os.Bundle
import android.util.AttributeSet
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewStub
import android.view.animation.Animation
import android.view.animation.RotateAnimation
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.TableLayout
import android.widget.TableRow
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.viewpager.widget.ViewPager

import com.elraren.indicator.OnChangeResourceListener
import com.elraren.indicator.TabLayoutIndicator
import com.elraren.indicator.TabLayoutTitle
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider
import com.dalvebex.android.common.manager.SwitchesManager
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.CancelableTask
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.PhotoUrlUtils
import com.dalvebex.android.common.utils.ViewUtils
import com.dalvebex.android.common.utils.ext.dp5
import com.dalvebex.android.common.utils.ext.dp8
import com.dalvebex.android.common.utils.ext.dp2Px
import com.dalvebex.android.common.utils.ext.dpToPx
import com.dalvebex.android.common.utils.ext.gone
import com.dalvebex.android.common.utils.ext.visible
import com.dalvebex.android.common.widget.RedDotView
import com.dalvebex.android.common.widget.TriangleDrawable
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.BagRedDot
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.entity.GiftCount
import com.dalvebex.android.gift_impl.entity.GiftList
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.dalvebex.android.gift_impl.loader.BagGiftRedDotLoader
import com.dalvebex.android.gift_impl.panel.sublayout.GiftSubLayout
import com.dalvebex.android.gift_impl.sender.QYSenderParams
import com.dalvebex.android.gift_impl.util.GiftUtils
import com.talreren.annotation.BroadcastUtil
import com.talreren.base.util.DensityUtils
import com.talreren.base.util.PreferenceUtil
import com.talreren.gift.IGift
import com.talreren.gift.loader.GiftListLoader
import com.talreren.gift.panel.AbsGiftLayout
import com.talreren.gift.panel.OnGiftSelectedListener

import me.yintaibing.universaldrawable.UniversalDrawable
import me.yintaibing.universaldrawable.UniversalDrawableFactory
import me.yintaibing.universaldrawable.util.Attributes
import me.yintaibing.universaldrawable.util.Clipper

abstract class BaseGiftLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : AbsGiftLayout<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>(
    context, attrs, defStyle
), GiftListLoader.Callback<BagRedDot>, ViewPager.OnPageChangeListener {

    lateinit var mIvReceiverAvatar: ImageView

    lateinit var mTvReceiverNickname: TextView

    /**
     * Nullable, unlike the avatar and nickname views, so every use goes through a safe call.
     */
    var mTvInfoCard: TextView? = null

    private var viewPager: ViewPager? = null

    var mGiftPagerAdapter: GiftPagerAdapterImpl? = null

    private var sendLayout: View? = null

    var mTvSendNum: TextView? = null

    private var sendNumArrow: ImageView? = null

    var mTabTitle: TabLayoutTitle? = null

    var mTabIndicator: TabLayoutIndicator? = null

    private var giftRedDotLoader: BagGiftRedDotLoader? = null

    /**
     * 当前位置
     */
    private var tabPos = 0

    /**
     * “头像全送”则同时向所有人送礼
     */
    var mSendToAllChecked = false

    /**
     * Bag-gift count tip; it is held here so it can be dismissed when another gift is picked, the
     * count popup opens, or the view detaches.
     */
    private var tipPopup: PopupWindow? = null

    /**
     * The gift the count tip was last shown for; while it is non-null, showGiftCountTip shows no
     * new tip. It is reset only on detach.
     */
    private var tipGift: Gift? = null

    private var countPopup: PopupWindow? = null

    /**
     * Count option picked in the popup; null means the gift's default send number is used.
     */
    private var selectedGiftCount: GiftCount? = null

    /**
     * In-memory guard so the preference is read and the tip scheduled at most once per instance.
     */
    private var nobleTipShown = false

    private var nobleTipPopup: PopupWindow? = null

    private var showNobleTipTask: BaseGiftLayout.ShowNobleTipTask? = null

    private var dismissNobleTipTask: BaseGiftLayout.DismissNobleTipTask? = null

    /**
     * Number of people a send goes to: the live user count when send-to-all is checked, otherwise
     * 1. It is clamped to at least 1, so an empty user list (size 0) or a missing provider still
     * yields 1, and 3 live users yield 3.
     */
    private val receiverCount: Int
        get() {
            val count = if (mSendToAllChecked) {
                val liveProvider =
                    RouterManager.getProvider("/module_live/provider/LiveProvider") as? ILiveProvider
                liveProvider?.liveUsers?.size ?: 1
            } else {
                1
            }
            return Math.max(count, 1)
        }

    override fun getSelectedGift(): IGift? {
        return mGiftPagerAdapter?.getSelectedGift()
    }

    val maxScrolledRow: Int
        get() = mGiftPagerAdapter?.getMaxScrolledRow() ?: 0

    /**
     * Lazily built and reused as the send bar background whenever the selected gift offers
     * multiple counts.
     */
    private val mLayoutSendBackground: UniversalDrawable by lazy {
        UniversalDrawableFactory.createStateless()
            .shape(2)
            .colorFill(Color.parseColor("#423D62"))
    }

    /**
     * Loaded from assets once, on first use, and shared by the send-count text and the popup rows.
     */
    private val mGiftCountTypeface: Typeface by lazy {
        Typeface.createFromAsset(context.assets, "gift/gift_panel_multi_count.otf")
    }

    init {
        mIvReceiverAvatar = findViewById(R.id.iv_gift_receiver)
        mTvReceiverNickname = findViewById(R.id.tv_gift_receiver)
        mTvInfoCard = findViewById(R.id.tv_info_card)

        // The stub may be absent from the layout, in which case no pager, tabs or adapter are
        // created and mGiftPagerAdapter stays null.
        val listStub: ViewStub? = findViewById(R.id.view_stub_gift_panel_list)
        if (listStub != null) {
            listStub.layoutResource = R.layout.layout_gift_panel_viewpager
            val listLayout = listStub.inflate()
            mTabTitle = listLayout.findViewById(R.id.table_layout_title)
            mTabIndicator = listLayout.findViewById(R.id.tab_indicator)
            viewPager = listLayout.findViewById(R.id.view_pager)

            var pageCount = 1
            val subLayouts = arrayListOf(GiftSubLayout(listLayout.context))
            val titles = arrayListOf(
                listLayout.context.getString(R.string.gift),
                listLayout.context.getString(R.string.noble)
            )
            // The bag tab is added only when the switch is on; initTab reads the same switch to
            // size the tab strip.
            val switchesManager = SwitchesManager.getInstance()
            if (switchesManager.isGiftBag) {
                titles.add(listLayout.context.getString(R.string.gift_bag))
                pageCount = 2
            }
            val creator = GiftPagerAdapterCreator(pageCount)
            val adapter = GiftPagerAdapterImpl(subLayouts, titles, creator)
            adapter.setGiftSelectedListener(createGiftSelectedListener())
            mGiftPagerAdapter = adapter
            viewPager?.adapter = mGiftPagerAdapter
            viewPager?.addOnPageChangeListener(this)
            initTab()
        }

        // onClick routes this id to onInfoCardClick; the bottom stub's clicks below share the same
        // handler.
        mTvInfoCard?.setOnClickListener(this)

        val bottomStub: ViewStub? = findViewById(R.id.view_stub_gift_panel_bottom)
        if (bottomStub != null) {
            bottomStub.layoutResource = R.layout.layout_gift_panel_bottom_send_all
            val bottomLayout = bottomStub.inflate()
            sendLayout = bottomLayout.findViewById(R.id.layout_send)
            mBtnRecharge = bottomLayout.findViewById(R.id.tv_recharge)
            mBtnSend = bottomLayout.findViewById(R.id.tv_send_gift)
            mTvSendNum = bottomLayout.findViewById(R.id.tv_send_num)
            sendNumArrow = bottomLayout.findViewById(R.id.iv_num_arrow)
            sendLayout?.setOnClickListener(this)
            mBtnRecharge.setOnClickListener(this)
            mBtnSend?.setOnClickListener(this)
        }
    }

    fun setInfoCardVisible(visible: Boolean) {
        mTvInfoCard?.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setTabPos(pos: Int) {
        tabPos = pos
    }

    fun reportGiftPanelExpose(position: Int) {
        // Only special panel types are reported; position is sent one-based, so the first tab
        // reports 1.
        if (GiftUtils.isSpecialType(mGiftPanelType)) {
            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(356)
                .setAccessPointDesc("直播间-礼物面板-曝光")
                .setExtInt1(LiveType.currentType)
                .setExtInt2(position + 1)
                .report()
        }
    }

    /**
     * 获取背包礼物红点
     */
    fun loadBagRedDots() {
        val switchesManager = SwitchesManager.getInstance()
        if (!switchesManager.isGiftBag) {
            return
        }
        // The loader is created once and reused; its results come back through onLoaded or
        // onLoadFailed on this view.
        if (giftRedDotLoader == null) {
            giftRedDotLoader = BagGiftRedDotLoader()
            giftRedDotLoader!!.callback = this
        }
        giftRedDotLoader?.load()
    }

    /**
     * 弹出礼物数量tip
     */
    fun showGiftCountPopup() {
        // Returns without a popup when nothing is selected, the selection is not a Gift, or the
        // gift has no multi-count list.
        val gift = getSelectedGift() as? Gift ?: return
        if (!canSendMultiple(gift)) {
            return
        }

        // Any count tip is dismissed first so the tip and the count popup never both show.
        if (tipPopup != null) {
            tipPopup!!.dismiss()
        }
        tipPopup = null

        val inflater = LayoutInflater.from(context)
        val popupView =
            inflater.inflate(R.layout.layout_gift_count_popup_window, this, false) as ViewGroup
        val tablePanel = popupView.getChildAt(0) as TableLayout
        UniversalDrawableFactory.createStateless().shape(1)
            .colorFill(Color.WHITE)
            .radius(4f.dp2Px())
            .asBackground(tablePanel)

        val arrow = popupView.getChildAt(1)
        arrow.background = TriangleDrawable(Color.WHITE, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)

        // Rows that cannot be chosen are greyed with this color and get no tag or listener, so the
        // cast of v.tag in the listener only ever runs for enabled rows.
        val disableColor = ContextCompat.getColor(context, R.color.color_cccccc)
        val clickListener = OnClickListener { v ->
            onGiftCountSelected(gift, v.tag as GiftCount)
        }

        mGiftList?.sendMultipleTypeList?.forEach { giftCount ->
            val disabled = !isCountSelectable(gift, giftCount)

            val rowView = inflater.inflate(R.layout.layout_gift_count_item, tablePanel, false)
            val tableRow = rowView as TableRow
            val countText = tableRow.getChildAt(0) as TextView
            countText.text = giftCount.count.toString()
            countText.typeface = mGiftCountTypeface
            if (disabled) {
                countText.setTextColor(disableColor)
            }
            val nameText = tableRow.getChildAt(1) as TextView
            nameText.text = giftCount.name
            if (disabled) {
                nameText.setTextColor(disableColor)
            }

            tablePanel.addView(tableRow)

            if (!disabled) {
                rowView.setTag(giftCount)
                rowView.setOnClickListener(clickListener)
            }
        }

        // Created focusable, so the window takes focus while open.
        countPopup =
            PopupWindow(popupView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true)

        countPopup!!.animationStyle = R.style.FadeInOut200PopupWindow
        // On dismiss the arrow turns back from 180 to 0 degrees, and the field is cleared so a
        // later selection does not act on a closed popup.
        countPopup!!.setOnDismissListener(PopupWindow.OnDismissListener {
            if (sendNumArrow != null) {
                sendNumArrow!!.clearAnimation()
            }
            if (sendNumArrow != null) {
                val arrowRotate =
                    RotateAnimation(180f, 0f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
                arrowRotate.duration = 200
                arrowRotate.fillAfter = true
                arrowRotate.isFillEnabled = true
                sendNumArrow!!.startAnimation(arrowRotate)
            }

            countPopup = null
        })
        // Anchored centered above the send bar, shifted up by dp8 so it clears the bar.
        ViewUtils.showPopupWindow(
            countPopup!!, sendLayout!!,
            intArrayOf(Gravity.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL),
            intArrayOf(Gravity.BOTTOM, Gravity.TOP),
            0, -dp8
        )

        if (sendNumArrow != null) {
            sendNumArrow!!.clearAnimation()
        }

        // The arrow turns from 0 to 180 degrees over 200 ms; fillAfter keeps it at the end angle
        // until the dismiss animation runs.
        if (sendNumArrow != null) {
            val arrowRotate =
                RotateAnimation(0f, 180f, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f)
            arrowRotate.duration = 200
            arrowRotate.fillAfter = true
            arrowRotate.isFillEnabled = true
            sendNumArrow!!.startAnimation(arrowRotate)
        }
        // Reports 2 when the bag tab is current and 1 otherwise.
        AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(415)
            .setAccessPointDesc("选择数量按钮点击（指赠送按钮左侧区域）")
            .setExtInt1(if (tabPos == GiftPagerAdapterImpl.bagPosition()) 2 else 1).report()
    }

    override fun destroy() {
        super.destroy()
        giftRedDotLoader = null
        // The listener is removed before the adapter is dropped so a late page event does not
        // reach a cleared adapter.
        viewPager?.removeOnPageChangeListener(this)
        mGiftPagerAdapter = null
    }

    public override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        loadBagRedDots()
        // Posted so it runs after this attach pass. Setting ViewPager's current item to the page
        // it already shows does not report a selection, so in that case onPageSelected is called
        // directly to refresh the red dot, noble button and adapter page.
        post {
            if (tabPos == viewPager?.currentItem) {
                onPageSelected(tabPos)
            } else {
                viewPager?.currentItem = tabPos
            }
        }
        showNobleTipIfNeeded()
    }

    override fun onClick(v: View) {
        val id1 = v.id
        if (id1 == R.id.tv_info_card) {
            onInfoCardClick()
        } else if (id1 == R.id.layout_send) {
            showGiftCountPopup()
        } else if (id1 == R.id.tv_noble) {
            onNobleClick()
        } else {
            super.onClick(v)
        }
    }

    public override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // The next attach starts on the first tab unless setTabPos is called before it.
        tabPos = 0
        tipPopup?.dismiss()
        tipPopup = null
        tipGift = null
        countPopup = null
        selectedGiftCount = null
        cancelShowNobleTip()
        hideNobleTipPopup()
    }

    /**
     * 设置礼物面板类型
     *
     * @param type 类型
     */
    override fun setGiftPanelType(type: Int) {
        super.setGiftPanelType(type)
        mGiftPagerAdapter?.setShowArea(type)
    }

    fun cancelShowNobleTip() {
        // The task is both marked cancelled and removed from the queue, covering a run that has
        // already been dequeued.
        showNobleTipTask?.cancel()
        removeCallbacks(showNobleTipTask)
        showNobleTipTask = null
    }

    fun showNobleTipIfNeeded() {
        if (nobleTipShown) {
            return
        }
        // The preference records that the tip was shown in an earlier session, so it appears at
        // most once per install.
        nobleTipShown = PreferenceUtil.getBoolean(context, "gift_panel_noble_tip", false)
        if (nobleTipShown) {
            return
        }
        showNobleTipTask = ShowNobleTipTask()
        // Shown 1000 ms after attach. The flag is set now, so if the view detaches before the
        // delay ends the task is cancelled and this instance does not schedule it again, while the
        // preference stays false for a new instance.
        postDelayed(showNobleTipTask!!, 1000)
        nobleTipShown = true
    }

    inner class ShowNobleTipTask : CancelableTask() {
        override fun execute() {
            val tipView = LayoutInflater.from(context)
                .inflate(R.layout.layout_noble_promote_tip_gift_panel, this@BaseGiftLayout, false)
            val arrowView = tipView.findViewById<View>(R.id.iv_arrow)
            // The arrow color is taken halfway between the two resource colors, so it sits in the
            // middle of the bubble's gradient.
            val color = ArgbEvaluator().evaluate(
                0.5f,
                ContextCompat.getColor(context, R.color.color_ff8754),
                ContextCompat.getColor(context, R.color.color_ff2475)
            ) as Int
            arrowView.background = TriangleDrawable(color, Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
            // Tapping the bubble closes it and switches the pager to the noble page.
            tipView.setOnClickListener {
                hideNobleTipPopup()
                if (viewPager != null) {
                    viewPager!!.currentItem = GiftPagerAdapterImpl.noblePosition()
                }
                AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(460)
                    .setAccessPointDesc("首发贵族礼物气泡点击").report()
            }
            nobleTipPopup = PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
            nobleTipPopup!!.animationStyle = R.style.FadeInOut200PopupWindow

            // Anchored centered below the tab strip, dp5 lower; mTabTitle must already be inflated
            // from the list stub.
            ViewUtils.showPopupWindow(
                nobleTipPopup!!, mTabTitle!!,
                intArrayOf(Gravity.CENTER_HORIZONTAL, Gravity.CENTER_HORIZONTAL),
                intArrayOf(Gravity.BOTTOM, Gravity.TOP),
                0, dp5
            )

            // The bubble closes itself after 5000 ms unless hideNobleTipPopup runs first.
            dismissNobleTipTask = DismissNobleTipTask()
            postDelayed(dismissNobleTipTask, 5000)

            removeCallbacks(this)
            showNobleTipTask = null

            // Written only once the bubble is actually shown, which is what later
            // showNobleTipIfNeeded calls read.
            PreferenceUtil.putValue(context, "gift_panel_noble_tip", true)

            AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(459)
                .setAccessPointDesc("首发贵族礼物气泡曝光").report()
        }
    }

    inner class DismissNobleTipTask : CancelableTask() {
        override fun execute() {
            hideNobleTipPopup()
        }
    }

    fun hideNobleTipPopup() {
        // Safe to call at any time: it dismisses the bubble if shown and cancels the pending
        // auto-dismiss.
        if (nobleTipPopup != null) {
            nobleTipPopup!!.dismiss()
        }
        nobleTipPopup = null
        if (dismissNobleTipTask != null) {
            dismissNobleTipTask!!.cancel()
        }
        removeCallbacks(dismissNobleTipTask)
        dismissNobleTipTask = null
    }

    fun initTab() {
        mTabTitle?.mViewPager = viewPager
        mTabIndicator?.mViewPager = viewPager

        mTabTitle?.changeResourceListener = (object : OnChangeResourceListener {
            override fun onChangeResource(fromPosition: Int, toPosition: Int) {
                // Only a jump from the first tab to the bag tab is reported.
                if (fromPosition == 0 && toPosition == GiftPagerAdapterImpl.bagPosition()) {
                    AccessPointReporter.create().setResourceKey("interestingdate").setAccessPoint(408)
                        .setAccessPointDesc("直播间-背包按钮点击")
                        .setExtInt1(LiveType.currentType)
                        .report()
                }
            }
        })

        // Each tab is 48 dp wide: two tabs give 96 dp, and 144 dp when the bag tab is enabled.
        val width = 48f.dp2Px()
        var totalWidth = 2 * width
        val switchesManager = SwitchesManager.getInstance()
        if (switchesManager.isGiftBag) {
            totalWidth += width
        }
        val params = mTabTitle?.layoutParams
        params?.width = totalWidth
    }

    open fun onInfoCardClick() {
        val bundle = Bundle()
        // Missing receiver data falls back to a zero id and an empty string.
        bundle.putLong("user_id", mReceiver?.userId ?: 0L)
        bundle.putString("user_sid", mReceiver?.userSid ?: "")
        BroadcastUtil.sendBroadcastWithExtras(context, bundle, "action_live_show_info_dialog")
    }

    open fun createGiftSelectedListener(): OnGiftSelectedListener<Gift>? {
        return object : OnGiftSelectedListener<Gift> {
            override fun onGiftSelected(index: Int, gift: Gift) {
                updateSendNumOnGiftSelected(gift)
            }
        }
    }

    /**
     * Count is the chosen option when the gift supports multiple counts and one was picked,
     * otherwise the gift's default send number. giftCount works as a flag: 1 when an option was
     * picked, else 0.
     */
    fun buildSenderParams(g: Gift): QYSenderParams {
        val senderParams = QYSenderParams(g)

        val count = selectedGiftCount
        senderParams.count = (
            if (g.sendMultiple > 0 && count != null)
                count.count
            else
                g.defaultSendNum
        )
        senderParams.giftCount = (
            if (g.sendMultiple > 0 && selectedGiftCount != null)
                1
            else
                0
        )
        return senderParams
    }

    /**
     * clearSendNum true drops any earlier chosen count; passing false keeps it, so the display and
     * the sent count stay in step.
     */
    fun updateSendNumOnGiftSelected(gift: Gift, clearSendNum: Boolean = true) {
        if (clearSendNum) {
            selectedGiftCount = null
        }

        val multiList = if (gift.sendMultiple > 0)
            mGiftList?.sendMultipleTypeList
        else
            null

        // Without a multi-count list the bar shows a formatted label in the dimmed color with no
        // arrow; for example, default 2 and 3 receivers give 6.
        if (multiList == null || multiList.isEmpty()) {
            selectedGiftCount = null
            sendLayout?.background = null
            mTvSendNum?.let {
                val giftCount = gift.defaultSendNum * receiverCount
                it.text = it.context.getString(R.string.send_num, giftCount)
                it.setTextColor(ContextCompat.getColor(it.context, R.color.white_60))
                it.typeface = null
            }
            sendNumArrow?.visibility = View.GONE
        } else {
            sendLayout?.background = mLayoutSendBackground
            mTvSendNum?.let {
                // With options the bare number is shown in the count typeface: a chosen count of
                // 10 sent to 3 receivers shows 30.
                val giftCount = (selectedGiftCount?.count ?: gift.defaultSendNum) * receiverCount
                it.text = giftCount.toString()
                it.setTextColor(Color.WHITE)
                it.typeface = mGiftCountTypeface
            }
            sendNumArrow?.visibility = View.VISIBLE
        }

        // Clears any leftover arrow rotation, since the arrow's popup state no longer applies to
        // the new gift.
        if (sendNumArrow != null) {
            sendNumArrow!!.clearAnimation()
        }

        showGiftCountTip(gift, clearSendNum)
    }

    fun showGiftCountTip(gift: Gift, clearSendNum: Boolean) {
        // A showing tip is closed when a different gift with a nonzero id is newly selected;
        // tipGift stays set, so no new tip appears until the view detaches.
        val hasShowedTip = tipPopup != null && tipPopup!!.isShowing
        if (hasShowedTip && clearSendNum && gift.giftId != 0 && gift != tipGift) {
            if (tipPopup != null) {
                tipPopup!!.dismiss()
            }

            tipPopup = null
            return
        }

        // Only bag gifts that allow multiple counts get the tip, and only once per attachment,
        // because tipGift is checked here.
        if (tipGift != null || !gift.fromBag || !canSendMultiple(gift)) {
            return
        }

        val tipView =
            LayoutInflater.from(context).inflate(R.layout.layout_gift_count_tip_popup, this, false) as ViewGroup
        val arrowView = tipView.getChildAt(1)
        arrowView.background =
            TriangleDrawable(Color.parseColor("#423D62"), Gravity.BOTTOM or Gravity.CENTER_HORIZONTAL)
        tipPopup = PopupWindow(tipView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)

        // Aligned to the end edge of the send bar, above it by dp8.
        ViewUtils.showPopupWindow(
            tipPopup!!, sendLayout!!,
            intArrayOf(Gravity.END, Gravity.END),
            intArrayOf(Gravity.BOTTOM, Gravity.TOP),
            0, -dp8
        )
        tipGift = gift
    }

    override fun sendGift(gift: IGift) {
        val receiver = mReceiver
        // Nothing is sent without a receiver; the cast requires the selected gift to be a Gift.
        if (receiver != null) {
            mGiftSender?.send(buildSenderParams(gift as Gift), receiver)
        }
    }

    fun isCountSelectable(gift: Gift, giftCount: GiftCount): Boolean {
        // Gifts that cannot be sent in multiples accept no option.
        if (gift.sendMultiple <= 0) {
            return false
        }

        // An option must be at least the default send number, and for bag gifts no more than the
        // quantity held.
        var selectable = gift.defaultSendNum <= giftCount.count
        if (gift.fromBag) {
            selectable = selectable && gift.count >= giftCount.count
        }

        return selectable
    }

    private fun onGiftCountSelected(gift: Gift, giftCount: GiftCount) {
        if (mTvSendNum != null) {
            // The display multiplies by the receiver count, while selectedGiftCount keeps the
            // per-receiver count that buildSenderParams sends.
            mTvSendNum!!.text = (giftCount.count * receiverCount).toString()
        }

        // 执行这个方法之前countPopup肯定不为null
        if (countPopup != null) {
            countPopup!!.dismiss()
        }
        countPopup = null
        selectedGiftCount = giftCount
    }

    open fun onNobleClick() {
        OrderSource.sourceCode = 4003
        ActivitySwitchUtils.openNobleDefault(0L)
    }

    fun updateNobleTextView(visible: Boolean) {
        val nobleTextView = findViewById<TextView>(R.id.tv_noble)
        if (!visible) {
            nobleTextView.gone()
            return
        }

        nobleTextView.visible()

        val paint = nobleTextView.paint
        // 如果Shader不为null，说明字体已更改，不需要再次更改
        if (paint.shader != null) {
            return
        }

        val liveProvider = RouterManager.getProvider("/module_live/provider/LiveProvider") as? ILiveProvider
        // The label depends on whether the live provider reports live mode; without a provider the
        // buy label is used.
        val textId = if (liveProvider != null && liveProvider.isLiveMode())
            R.string.view_noble
        else
            R.string.buy_noble
        nobleTextView.setText(textId)

        val start = nobleTextView.paddingStart.toFloat()
        // The gradient spans roughly the label width, estimated as characters times text size: 4
        // characters at 14 px give 56 px past the start padding.
        val end = start + nobleTextView.text.length * paint.textSize
        paint.shader = LinearGradient(
            start, 0f, end, 0f, Color.parseColor("#ff765a"),
            Color.parseColor("#ff4e67"), Shader.TileMode.CLAMP
        )

        UniversalDrawableFactory.createStateless().shape(2)
            .fillMode(2)
            .linearGradientOrientation(Color.TRANSPARENT)
            .colorGradient(Color.parseColor("#ff8655"), Color.parseColor("#ff2574"))
            .clip(object : Clipper() {
                override fun buildClipPath(clipPath: Path, bounds: RectF, attrs: Attributes) {
                    // The background is inset by 1 dp on each side and given a corner radius of
                    // half its height, which clips it to a pill shape.
                    val gap = 1f.dpToPx()
                    val rect = RectF(bounds)
                    rect.inset(gap, gap)
                    val radius = rect.height() * 0.5f
                    clipPath.addRoundRect(rect, radius, radius, Path.Direction.CW)
                }
            }).asBackground(nobleTextView)

        nobleTextView.setOnClickListener(this)
    }

    /**
     * 是否可以多选，true多选，false单选
     */
    fun canSendMultiple(gift: Gift): Boolean {
        // True only when the gift allows multiples and the loaded list has at least one count
        // option; a null list counts as empty.
        return gift.sendMultiple > 0 && !mGiftList?.sendMultipleTypeList.isNullOrEmpty()
    }

    override fun setGifts(gifts: GiftList?) {
        super.setGifts(gifts)
        mGiftPagerAdapter?.setGiftList(gifts)
        val giftItems = gifts?.list
        // With a non-empty list the first gift is passed to the selection listener, which resets
        // and redraws the send-count area.
        if (giftItems.isNullOrEmpty()) {
            return
        }
        val gift = giftItems[0]
        val giftIndex = 0
        mGiftPagerAdapter?.giftSelectedListener?.onGiftSelected(giftIndex, gift)
    }

    override fun setReceiver(entity: BaseUserInfoEntity?) {
        super.setReceiver(entity)
        if (mReceiver == null) {
            return
        }
        val receiver = mReceiver!!
        // With an avatar URL the image is loaded at a 25 dp size; otherwise a gender-based default
        // is used and the tag is cleared.
        if (!receiver.avatarURL.isNullOrEmpty()) {
            val avatarUrl = PhotoUrlUtils.getProfileImageUrl(
                receiver.userId, receiver.avatarURL, receiver.checkingAvatarURL,
                DensityUtils.dp2px(context, 25f)
            )
            ImageLoaderUtil.loadAvatarForGender(mIvReceiverAvatar, avatarUrl, receiver.gender)
        } else {
            mIvReceiverAvatar.setImageResource(ImageLoaderUtil.getAvatarRes(receiver.gender))
            mIvReceiverAvatar.tag = null
        }
        mTvReceiverNickname.text = receiver.nickname
    }

    /**
     * 检查该礼物是否在礼物列表中
     */
    override fun checkGift(giftId: Int): Boolean {
        // Matches on each item's value; the adapter update is posted so it runs after the current
        // pass, and the call returns true without waiting for it.
        val index = mGiftList?.list?.indexOfFirst { it.value == giftId }
        if (index == null || index < 0) {
            return false
        }
        post {
            mGiftPagerAdapter?.updateFirstLayout(giftId)
        }
        return true
    }

    override fun onPageScrolled(i: Int, v: Float, i1: Int) {
    }

    override fun onPageSelected(position: Int) {
        tabPos = position
        // Opening the bag tab hides its red dot.
        if (position == GiftPagerAdapterImpl.bagPosition()) {
            val redPoint = findViewById<RedDotView>(R.id.view_red_dot)
            redPoint?.let { it.gone() }
        }
        // The noble button shows only on the noble page.
        updateNobleTextView(position == GiftPagerAdapterImpl.noblePosition())
        mGiftPagerAdapter?.setCurrentPage(position)
        reportGiftPanelExpose(position)
    }

    override fun onPageScrollStateChanged(i: Int) {
    }

    override fun onLoaded(gifts: BagRedDot) {
        // The dot is shown only while the first tab is current; onPageSelected hides it once the
        // bag tab opens.
        if (gifts.redPoint && tabPos == 0) {
            findViewById<RedDotView>(R.id.view_red_dot)?.let { it.visible() }
        }
    }

    override fun onLoadFailed() {
    }

    fun scrollToLastPosition() {
        // Posted so the adapter resets its first page after the current pass.
        post {
            mGiftPagerAdapter?.resetFirstPage()
        }
    }
}
