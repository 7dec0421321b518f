/*
 * Gift panel for the live room. On top of the base panel it adds a "send to all" toggle, two
 * confirmation dialogs that can hold back a single-receiver send, and an access-point report for
 * each send. Choosing a gift resets the toggle to unchecked and shows it only when the gift's
 * sendAll is 1. Tapping the toggle switches the panel between single-receiver mode and all-users
 * mode. sendGift reads the toggle state to pick between mToAllSender and the base send.
 * mToAllSender and mAnchorId are public vars, so they have to be assigned from outside before they
 * do anything.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.Context
import android.content.DialogInterface
import android.text.Html
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import com.dalvebex.android.common.framework.router.ActivitySwitchUtils
import com.dalvebex.android.common.framework.router.RouterManager
import com.dalvebex.android.common.interfaces.iprovider.ILiveProvider
import com.dalvebex.android.common.pay.OrderSource
import com.dalvebex.android.common.pay.PayExtSource
import com.dalvebex.android.common.statistics.action.AccessPointReporter
import com.dalvebex.android.common.utils.DialogConfig
import com.dalvebex.android.common.utils.LiveType
import com.dalvebex.android.common.utils.ZADialogUtils
import com.dalvebex.android.common.utils.ZAUtils
import com.dalvebex.android.gift_impl.R
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.sender.ToAllSender
import com.talreren.gift.IGift
import com.talreren.gift.panel.OnGiftSelectedListener

/**
 * @describe 直播间礼物面板
 */
class LiveGiftLayout : BaseGiftLayout {
    private lateinit var mTvSend: TextView
    private lateinit var mTvSendGiftTip: TextView

    /**
     * Nullable, so every use goes through a safe call. If the container is missing, the toggle can
     * never be shown or tapped.
     */
    private var mLlSendToAllMirUsers: ViewGroup? = null
    private var mIvSendToAllMirUsersCheck: ImageView? = null

    /**
     * Used only by the send-to-all path in sendGift and cleared in destroy. While it is null, a
     * send-to-all request sends nothing, though it is still reported.
     */
    var mToAllSender: ToAllSender? = null

    // anchor's userId
    var mAnchorId: Long = 0

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    /**
     * Views are looked up only after the base constructor returns. The check icon is searched
     * inside the toggle container, so it is null whenever the container is null. The container
     * routes its clicks to onClick below.
     */
    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int)
            : super(context, attrs, defStyleAttr) {
        mTvSend = findViewById(R.id.tv_send)
        mTvSendGiftTip = findViewById(R.id.tv_send_gift_tip)
        mLlSendToAllMirUsers = findViewById(R.id.ll_send_to_all_mir_users)
        mIvSendToAllMirUsersCheck = mLlSendToAllMirUsers?.findViewById(R.id.iv_send_to_all_mir_users_check)
        mLlSendToAllMirUsers?.setOnClickListener(this)
    }

    /**
     * Drops the sender reference after base teardown, so later sends cannot reach it.
     */
    override fun destroy() {
        super.destroy()
        mToAllSender = null
    }

    override fun getLayoutId(): Int {
        return R.layout.layout_gift_layout_live
    }

    /**
     * Flips mSendToAllChecked. When checked, it hides the send button, the receiver avatar, the
     * receiver nickname and the info card, and shows the all-users tip. When unchecked, it
     * restores them all, but keeps the info card hidden while LiveType.currentType is 6. Any other
     * view goes to the base handler.
     */
    override fun onClick(v: View) {
        if (v == mLlSendToAllMirUsers) {
            // With no gift selected, the tap returns before the flag is flipped, so the check icon
            // and the flag cannot drift apart.
            val gift = getSelectedGift() as Gift? ?: return
            mSendToAllChecked = !mSendToAllChecked
            mIvSendToAllMirUsersCheck?.setImageResource(if (mSendToAllChecked) R.drawable.icon_check else R.drawable.icon_uncheck)
            if (mSendToAllChecked) {
                mTvSend.visibility = View.GONE
                mIvReceiverAvatar.visibility = View.GONE
                mTvReceiverNickname.visibility = View.GONE
                mTvSendGiftTip.setText(R.string.tv_send_gift_to_all)
                setInfoCardVisible(false)
            } else {
                mTvSend.visibility = View.VISIBLE
                mIvReceiverAvatar.visibility = View.VISIBLE
                mTvReceiverNickname.visibility = View.VISIBLE
                mTvSendGiftTip.setText(R.string.tv_send_gift_tip)
                if (LiveType.currentType != 6) {
                    setInfoCardVisible(true)
                }
            }
            // Here it is called with false, while the selection listener calls it with the default
            // argument.
            updateSendNumOnGiftSelected(gift, false)
        } else {
            super.onClick(v)
        }
    }

    /**
     * The order source code is set before the pay page opens, so the order picks it up. The report
     * carries LiveType.currentType as extInt1.
     */
    override fun recharge() {
        OrderSource.sourceCode = 30003
        ActivitySwitchUtils.openPayRoseWithSource(PayExtSource.create())
        AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(359)
                .setAccessPointDesc("直播间-礼物面板-充值点击")
                .setExtInt1(LiveType.currentType)
                .report()
    }

    /**
     * Runs the base info-card behaviour first, then reports access point 360.
     */
    override fun onInfoCardClick() {
        super.onInfoCardClick()
        AccessPointReporter.create().setResourceKey("interestingdate")
                .setAccessPoint(360)
                .setAccessPointDesc("直播间-礼物面板-资料卡点击")
                .setExtInt1(LiveType.currentType)
                .report()
    }

    /**
     * Sets the order source code before opening the noble page for the current anchor id.
     */
    override fun onNobleClick() {
        OrderSource.sourceCode = 4003
        ActivitySwitchUtils.openNobleDefault(mAnchorId)
    }

    /**
     * Each selection resets the panel to single-receiver mode: the toggle is unchecked and
     * receiver views are visible. The info card follows the same type-6 rule as onClick. For
     * example, with sendAll 1 the toggle appears unchecked; with any other value it is hidden.
     */
    override fun createGiftSelectedListener(): OnGiftSelectedListener<Gift>? {
        return object : OnGiftSelectedListener<Gift> {
            override fun onGiftSelected(position: Int, gift: Gift) {
                // Resets the flag so a check made for the previous gift does not carry over to
                // this one.
                mSendToAllChecked = false

                if (gift.sendAll == 1) {
                    mLlSendToAllMirUsers?.visibility = View.VISIBLE
                    mIvSendToAllMirUsersCheck?.setImageResource(R.drawable.icon_uncheck)
                } else {
                    mLlSendToAllMirUsers?.visibility = View.GONE
                }

                mTvSend.visibility = View.VISIBLE
                mIvReceiverAvatar.visibility = View.VISIBLE
                mTvReceiverNickname.visibility = View.VISIBLE
                mTvSendGiftTip.setText(R.string.tv_send_gift_tip)
                if (LiveType.currentType != 6) {
                    setInfoCardVisible(true)
                }
                updateSendNumOnGiftSelected(gift)
            }
        }
    }

    /**
     * If the newly shown page has no selected gift, the toggle is hidden, since onClick would
     * ignore it anyway.
     */
    override fun onPageSelected(position: Int) {
        super.onPageSelected(position)
        if (mGiftPagerAdapter?.getSelectedGift() == null) {
            mLlSendToAllMirUsers?.visibility = View.GONE
        }
    }

    /**
     * Send-to-all needs both an available gift and the checked toggle. Otherwise the
     * single-receiver path runs through up to two confirmation gates before the base send. A gate
     * that shows a dialog returns early, so the base send happens only on confirm, and the report
     * at the end is skipped for that tap.
     */
    override fun sendGift(gift: IGift) {
        if (gift.isAvailable && mSendToAllChecked) {
            if (mReceiver != null) {
                // The provider is looked up by route string. If it is null, a null user list is
                // passed to the sender.
                val liveProvider = RouterManager.getProvider("/module_live/provider/LiveProvider") as ILiveProvider?
                val list = liveProvider?.getLiveUsers()
                mToAllSender?.sendToAllLinear(buildSenderParams(gift as Gift), list)
            }
        } else {
            val receiver = mReceiver
            // 赠送主播的礼物数量有限制
            if (mGiftPanelType == 5 || LiveType.currentType == 4) {
                // The first gate applies only when the receiver is the anchor, and only when
                // mGiftPanelType is 5 or LiveType.currentType is 4.
                if (receiver != null && receiver.userId == mAnchorId) {
                    val real = (gift as Gift)
                    val provider = RouterManager.getProvider("/module_live/provider/LiveProvider") as ILiveProvider?
                    if (provider?.isLiveAvailable(real.roseNum) == true) {
                        // With no resolvable activity, no dialog is shown and control falls
                        // through to the second gate.
                        val activity = ZAUtils.getActivity(context)
                        if (activity != null) {
                            val msg = activity.getString(R.string.rose_limit_tip, receiver.nickname, real.name)
                            val cancel = activity.getString(R.string.cancel)
                            val confirm = activity.getString(R.string.sure)
                            // On confirm, super.sendGift is called directly, which bypasses this
                            // override. The second gate and the report are therefore not run
                            // again.
                            val confirmClickListener = DialogInterface.OnClickListener { dialog, which ->
                                dialog.dismiss()
                                super.sendGift(gift)
                            }
                            val config = DialogConfig(activity, "",
                                    Html.fromHtml(msg),
                                    cancel, "",
                                    confirm, "", null, confirmClickListener, null)
                            ZADialogUtils.createDialog(config).show()
                            return
                        }
                    }
                }
            }

            // 支持最大礼物数量
            if (receiver != null) {
                // The second gate applies to any receiver, including the anchor when the first
                // gate did not fire. It shows a dialog when isLiveSupported returns true for the
                // gift's roseNum.
                val real = (gift as Gift)
                val provider = RouterManager.getProvider("/module_live/provider/LiveProvider") as ILiveProvider?
                if (provider?.isLiveSupported(real.roseNum) == true) {
                    val activity = ZAUtils.getActivity(context)
                    if (activity != null) {
                        // The format arguments are gift name, then nickname. The first gate's
                        // message uses nickname, then gift name.
                        val msg = activity.getString(R.string.max_rose_limit_tip, real.name, receiver.nickname)
                        val cancel = activity.getString(R.string.cancel)
                        val confirm = activity.getString(R.string.sure_send)
                        val confirmClickListener = DialogInterface.OnClickListener { dialog, which ->
                            dialog.dismiss()
                            super.sendGift(gift)
                        }
                        val config = DialogConfig(activity, "",
                                Html.fromHtml(msg),
                                cancel, "",
                                confirm, "", null, confirmClickListener, null)
                        ZADialogUtils.createDialog(config).show()
                        return
                    }
                }

            }
            // Reached only when neither gate showed a dialog, for example when the provider is
            // missing or returns false.
            super.sendGift(gift)

        }
        // 是否选中背包礼物
        if (gift is Gift && gift.fromBag) {
            // Gifts taken from the bag are reported under access point 410 with the live type.
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(410)
                    .setAccessPointDesc("直播间-背包面板-赠送")
                    .setExtInt1(LiveType.currentType)
                    .report()
        } else {
            // The receiver id goes in through a string template, so a null receiver is reported as
            // the text "null". extInt2 is 1 only while the toggle is checked.
            AccessPointReporter.create().setResourceKey("interestingdate")
                    .setAccessPoint(68)
                    .setAccessPointDesc("直播间-礼物按钮面板-赠送")
                    .setExtInt1(LiveType.currentType)
                    .setExtInt2(if (mSendToAllChecked) 1 else 0)
                    .setExtString2("${mReceiver?.userId}")
                    .report()
        }
    }
}
