/*
 * Wraps a gift panel in a bottom-anchored dialog and forwards most IGiftPanel calls to the inner
 * panel given through setPanel, so until setPanel runs those calls do nothing and checkGift
 * answers false. Alongside the panel it keeps its own balance (-1 until setBalance), a weak
 * reference to the gift manager whose scene filters incoming bundles, and the lottery banner view.
 * When setGifts gets a list with a banner picture, the banner is shown and a tap opens an H5
 * lottery dialog whose link carries the live type and, for a LiveGiftLayout panel, the anchor id.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.Context
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import com.dalvebex.android.common.entity.BaseUserInfoEntity
import com.dalvebex.android.common.utils.ImageLoaderUtil
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.common.utils.ext.url
import com.dalvebex.android.common.widget.base.BaseDialogWindow
import com.dalvebex.android.gift_impl.BaseGiftManager
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.GiftList
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.dalvebex.android.gift_impl.sender.QYSenderParams
import com.dalvebex.android.gift_impl.util.LotteryH5Dialog
import com.talreren.base.util.ToastUtils
import com.talreren.base.util.ViewsUtil
import com.talreren.gift.loader.GiftListLoader
import com.talreren.gift.panel.IGiftPanel
import com.talreren.gift.sender.GiftSender
import java.lang.ref.WeakReference

/**
 * 礼物面板弹框，显示礼物列表及发送礼物
 */
abstract class BaseGiftDialog(context: Context) : BaseDialogWindow(context),
    IGiftPanel<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult> {

    /**
     * 礼物面板
     */
    private var panel: IGiftPanel<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>? =
        null

    /**
     * 礼物管理类
     */
    private var giftManagerRef: WeakReference<BaseGiftManager>? = null

    /**
     * 余额
     */
    private var balance = -1

    /** 抽奖banner */
    private var lotteryImage: ImageView? = null

    /**
     * The banner view is looked up once here; setGifts is the only place that makes it visible,
     * and later uses go through a null-safe call.
     */
    init {
        lotteryImage = findViewById(R.id.iv_lottery)
    }

    fun setPanel(panel: IGiftPanel<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>?) {
        this.panel = panel
    }

    /**
     * 检查参数中的礼物是否存在
     */
    fun handleGiftBundle(args: Bundle?) {
        if (args == null) {
            return
        }
        // -100 marks a bundle without showArea, and any negative value skips the scene filter
        // below.
        val showArea: Int = args.getInt("showArea", -100)
        val scene = giftManagerRef?.get()?.scene
        // Returns early only when the manager is still alive, the bundle names a real area and
        // that area differs from the scene: scene 2 with showArea 1 stops here, while showArea
        // -100 or a collected manager lets the check go on.
        if (scene != null && showArea >= 0 && scene != showArea) {
            return
        }
        // A missing giftId reads as 0 and is then checked like any other id.
        var giftId = args.getInt("giftId")
        //礼物已下架
        val isExist: Boolean = checkGift(giftId)
        if (!isExist) {
            ToastUtils.showToast(context, "礼物还没上架哦")
        }
    }

    override fun checkGift(giftId: Int): Boolean {
        // With no panel attached every gift counts as missing.
        return panel?.checkGift(giftId) ?: false
    }

    override fun destroy() {
        // After this the forwarding methods become no-ops until a new panel is set.
        panel?.destroy()
        panel = null
    }

    override fun show(position: Int) {
        // The position argument is ignored; the dialog always opens at the bottom.
        showAtBottom()
    }

    fun selectTab(position: Int) {
        val layout = panel
        // Only a BaseGiftLayout panel can switch tabs; for any other panel this does nothing.
        if (layout is BaseGiftLayout) {
            layout.setTabPos(position)
        }
    }

    override fun initViews() {
        val window = window
        // Stretches the window to full width, sizes it to its content and pins it to the bottom
        // with the bottom popup animation; with no window nothing changes.
        if (null != window) {
            val params = window.attributes
            params.width = ViewGroup.LayoutParams.MATCH_PARENT
            params.height = ViewGroup.LayoutParams.WRAP_CONTENT
            params.gravity = Gravity.BOTTOM
            window.attributes = params
            window.setWindowAnimations(com.dalvebex.android.common.R.style.BottomPopupWindow)
        }
    }

    override fun setBalance(balance: Int) {
        // Kept here as well as forwarded, so getBalance still reports it when no panel is
        // attached.
        this.balance = balance
        panel?.setBalance(balance)
    }

    override fun setGiftListLoader(loader: GiftListLoader<GiftList>?) {
        panel?.setGiftListLoader(loader)
    }

    override fun setGiftPanelType(type: Int) {
        panel?.setGiftPanelType(type)
    }

    override fun setGiftSender(sender: GiftSender<QYSenderParams, BaseUserInfoEntity, SendGiftResult>?) {
        panel?.setGiftSender(sender)
    }

    fun getBalance(): Int {
        return balance
    }

    fun getGiftManagerRef(): WeakReference<BaseGiftManager>? {
        return giftManagerRef
    }

    fun getPanel(): IGiftPanel<GiftList, QYSenderParams, BaseUserInfoEntity, SendGiftResult>? {
        return panel
    }

    fun setGiftManager(giftManager: BaseGiftManager) {
        // Held weakly so the dialog does not keep the manager alive; once it is collected,
        // handleGiftBundle sees a null scene and skips the area filter.
        giftManagerRef = WeakReference(giftManager)
    }

    override fun setGifts(gifts: GiftList?) {
        panel?.setGifts(gifts)
        val lottery = gifts?.lotteryBanner
        val imageUrl = lottery?.picUrl
        // Without a picture URL the banner is left as it is and no click handler is attached.
        if (imageUrl.isNullOrEmpty()) {
            return
        }
        lotteryImage?.run {
            visibility = View.VISIBLE
            ImageLoaderUtil.loadImage(this, imageUrl)
            ViewsUtil.setThrottledClickListener(this, View.OnClickListener {
                val url = lottery?.linkUrl
                if (url.isNullOrEmpty()) {
                    return@OnClickListener
                }
                val dialog = LotteryH5Dialog(ZAUtils.getActivity(this@BaseGiftDialog.context))
                // The live type is added to the stored link, and for a LiveGiftLayout panel the
                // anchor id as well, before the dialog loads it.
                lottery?.linkUrl = lottery?.linkUrl?.url("liveType", LiveType.NORMAL.toString())
                (panel as? LiveGiftLayout)?.run {
                    lottery?.linkUrl = lottery?.linkUrl?.url("anchorId", mAnchorId.toString())
                }
                dialog.loadUrl(lottery?.linkUrl)
                dialog.showAtBottom()
            })
        }
    }

    override fun setReceiver(entity: BaseUserInfoEntity?) {
        panel?.setReceiver(entity)
    }
}
