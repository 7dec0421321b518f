/*
 * Batches repeated presses of a combo-capable gift into one send that carries the press count.
 * updateGift stores the gift and receiver. tick counts presses and arms a timeout on the first
 * press. flush then hands the count to GiftSender.send through createParams and clears the batch,
 * so the next tick starts a new one.
 */
package com.talreren.gift.sender

import com.talreren.gift.IGift

abstract class AbsComboSender<Params : SenderParams, Receiver, Result>(
    protected val maxCount: Int = 0,
    protected val timeoutMillis: Long = 0
) : GiftSender<Params, Receiver, Result>() {

    companion object {
        internal const val WHAT_TIMEOUT = 1
    }

    private var handler: ComboHandler? = ComboHandler(this)
    private var lastUpdateTime: Long = 0
    private var gift: IGift? = null
    private var receiver: Receiver? = null

    private var comboCount: Int = 0
    private var startTime = 0L

    fun updateGift(gift: IGift, receiver: Receiver) {
        if (!gift.isCombo) {
            return // 当前礼物无法连送
        }
        // Gifts are compared by value, so another instance with the same value keeps the stored
        // gift and does not restamp the update time.
        val giftChanged = this.gift == null || this.gift!!.value != gift.value
        if (giftChanged) {
            this.gift = gift
        }
        val receiverChanged = receiver != null && receiver != this.receiver
        if (receiverChanged) {
            this.receiver = receiver
        }
        if (lastUpdateTime <= 0 || giftChanged || receiverChanged) {
            markUpdated()
        }
    }

    override fun getLastUpdateTime(): Long = lastUpdateTime

    open fun tick() {
        if (this.startTime == 0L) {
            this.startTime = System.currentTimeMillis()
            this.handler?.sendEmptyMessageDelayed(WHAT_TIMEOUT, this.timeoutMillis)
        }
        this.comboCount++
        if (this.comboCount >= maxCount || System.currentTimeMillis() - this.startTime >= this.timeoutMillis) {
            flush()
        }
    }

    open fun sendCombo() {
        val gift = this.gift ?: return
        val params = createParams(gift)
        params.count = this.comboCount
        this.send(params, this.receiver!!)
    }

    abstract fun createParams(gift: IGift): Params

    open fun markUpdated() {
        this.lastUpdateTime = System.currentTimeMillis()
    }

    open fun reset() {
        this.startTime = 0L
        this.comboCount = 0
        this.lastUpdateTime = 0
    }

    fun flush() {
        val gift = this.gift
        // A timeout that arrives after reset or after an earlier flush finds comboCount 0, so it
        // only clears state and sends nothing.
        if (this.comboCount > 0 && gift != null && this.receiver != null) {
            sendCombo()
        }
        this.handler?.removeMessages(WHAT_TIMEOUT)
        this.startTime = 0L
        this.comboCount = 0
    }

    override fun release() {
        super.release()
        this.handler?.removeCallbacksAndMessages(null)
        this.handler = null
    }
}
