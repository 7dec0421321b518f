/*
 * Base gift panel view that inflates a subclass layout and keeps a receiver, gift list loader,
 * gift list, sender, balance and panel type, each stored by its own setter. Clicks are routed by
 * identity: the recharge button calls recharge(), and the send button calls sendGift() only when
 * getSelectedGift() returns a gift and a receiver is set. destroy() drops the list, loader and
 * sender references.
 */
package com.talreren.gift.panel

import android.content.Context
import android.util.AttributeSet
import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout

import com.talreren.gift.IGift
import com.talreren.gift.loader.GiftListLoader
import com.talreren.gift.sender.GiftSender
import com.talreren.gift.sender.SenderParams

abstract class AbsGiftLayout<GiftList, Params : SenderParams, Receiver, Result> : ConstraintLayout, IGiftPanel<GiftList, Params, Receiver, Result>, View.OnClickListener {

    var mReceiver: Receiver? = null
    var mGiftListLoader: GiftListLoader<GiftList>? = null
    var mGiftList: GiftList? = null
    var mGiftSender: GiftSender<Params, Receiver, Result>? = null
    /**
     * Stays -1 until setBalance stores a value.
     */
    var mBalance: Int = -1
    var mGiftPanelType: Int = 0

    /**
     * The subclass must assign this before any click reaches onClick, because the first when
     * branch reads it and an unset lateinit property throws.
     */
    lateinit var mBtnRecharge: View
    var mBtnSend: View? = null

    constructor(context: Context) : this(context, null, 0)

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    ) {
        // This runs from the superclass constructor chain before subclass fields are initialized,
        // so getLayoutId() must return a value that does not depend on subclass state.
        View.inflate(context, getLayoutId(), this)
    }

    abstract fun getLayoutId(): Int

    abstract fun recharge()

    abstract fun sendGift(gift: IGift)

    abstract fun getSelectedGift(): IGift?

    override fun destroy() {
        // Only these three are cleared; mReceiver, mBalance and mGiftPanelType keep their values
        // after destroy().
        mGiftList = null
        mGiftListLoader = null
        mGiftSender = null
    }

    override fun setReceiver(receiver: Receiver?) {
        mReceiver = receiver
    }

    override fun setGiftListLoader(giftListLoader: GiftListLoader<GiftList>?) {
        mGiftListLoader = giftListLoader
    }

    override fun setGifts(gifts: GiftList?) {
        mGiftList = gifts
    }

    override fun setGiftSender(giftSender: GiftSender<Params, Receiver, Result>?) {
        mGiftSender = giftSender
    }

    override fun setBalance(balance: Int) {
        mBalance = balance
    }

    override fun setGiftPanelType(giftPanelType: Int) {
        mGiftPanelType = giftPanelType
    }

    open fun getView(): View? = this

    /**
     * Does nothing here, so errorScene is ignored unless a subclass overrides show.
     */
    override fun show(errorScene: Int) {
    }

    override fun onClick(v: View) {
        when (v) {
            // While mBtnSend is null the send branch can never match a non-null view, and a click
            // on any other view is ignored.
            mBtnRecharge -> recharge()
            mBtnSend -> {
                val selectedGift = getSelectedGift()
                // a gift is only sent once both a gift and a receiver are set
                if (selectedGift != null && mReceiver != null) {
                    sendGift(selectedGift)
                }
            }
        }
    }
}
