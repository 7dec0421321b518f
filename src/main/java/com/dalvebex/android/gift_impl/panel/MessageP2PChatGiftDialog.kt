/*
 * Dialog that hosts the one-to-one chat gift panel. It listens for an H5 gift selection, handed to
 * handleGiftBundle, and for rose payment success, which adds the paid amount to the shown balance.
 * The receiver is registered in initViews and unregistered in destroy, so the two calls pair up.
 */
package com.dalvebex.android.gift_impl.panel

import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.View
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.dalvebex.android.gift_impl.R
import com.talreren.gift.panel.IGiftPanel
import kotlin.math.max

/**
 * 单聊礼物弹窗
 */
class MessageP2PChatGiftDialog(context: Context) : BaseGiftDialog(context) {
    /**
     * Holds the context used for registering, so unregistering targets the same
     * LocalBroadcastManager.
     */
    private var mContext: Context? = null
    private var mBroadcastReceiver: BroadcastReceiver? = null

    /**
     * Binds the layout's gift view as the panel. The result is null if the view is missing.
     */
    init {
        setPanel(findViewById<View>(R.id.layout_gift) as BaseGiftLayout?)
    }


    /**
     * Unregisters after base teardown so no broadcast reaches the destroyed dialog.
     */
    override fun destroy() {
        super.destroy()
        detachReceiver(this)
    }


    override fun getLayoutId(): Int {
        return R.layout.layout_gift_dialog_message_p2p_chat
    }


    // 接收充值回调
    fun onRechargeRoseSuccess(extras: Bundle?) {
        // Missing extras leave the balance as it is.
        extras ?: return
        val rosePayNumber = extras.getInt("rose_pay_number", 0)
        // A negative balance is floored to 0 before adding. For example, -5 with 30 paid gives 30.
        val balance = max(getBalance(), 0) + rosePayNumber
        // If the referenced manager is gone, the update is skipped.
        val managerReference = getGiftManagerRef()
        managerReference?.get()?.setBalance(balance)
    }

    /**
     * 接收外部发送的赠送礼物广播
     */
    fun onSelectGiftBroadcast(extras: Bundle?) {
        handleGiftBundle(extras)
    }

    override fun initViews() {
        super.initViews()
        val context = context
        // Created before attaching, because attachReceiver registers only a non-null receiver.
        mBroadcastReceiver = BroadcastReceiver(this)
        attachReceiver(context, this)
    }

    /**
     * A null context leaves mContext null, so nothing is registered and detach does nothing.
     */
    fun attachReceiver(context: Context?, any: Any) {
        mContext = context
        val ctx = mContext ?: return
        val filter = IntentFilter()
        filter.addAction("ACTION_SELECT_GIFT_FROM_H5")
        filter.addAction("pay_rose_success")
        mBroadcastReceiver?.let { LocalBroadcastManager.getInstance(ctx).registerReceiver(it, filter) }
    }

    fun detachReceiver(any: Any) {
        mContext?.let { ctx ->
            mBroadcastReceiver?.let { LocalBroadcastManager.getInstance(ctx).unregisterReceiver(it) }
        }
        // Clearing the receiver makes a second detach a no-op.
        mBroadcastReceiver = null
    }

    class BroadcastReceiver(private val mDialog: MessageP2PChatGiftDialog)
        : android.content.BroadcastReceiver() {

        /**
         * A null intent matches neither action and is ignored.
         */
        override fun onReceive(context: Context?, intent: Intent?) {
            if ("ACTION_SELECT_GIFT_FROM_H5" == intent?.action) {
                mDialog.onSelectGiftBroadcast(intent?.extras)
            }
            if ("pay_rose_success" == intent?.action) {
                mDialog.onRechargeRoseSuccess(intent?.extras)
            }
        }
    }
}
