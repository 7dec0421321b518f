/*
 * Plays seat gifts on a SeatGiftLayout, with at most one playing per receiverId while different
 * receivers play in parallel. offer dispatches an item at once when its receiver is free and
 * otherwise stores it in sorted order. onDispatch records the item in mCurrentRunnings, asks
 * seatFinder for a seat, and schedules an end message after the gift's play duration. When that
 * message arrives, onEffect drops the record and the view and starts the first waiting item for
 * the same receiver.
 */
package com.dalvebex.android.gift_impl.queue

import android.os.Looper
import android.os.Message
import com.dalvebex.android.gift_impl.util.GiftSeat
import com.dalvebex.android.gift_impl.util.SeatFinder
import com.dalvebex.android.gift_impl.widget.EffectListener
import com.dalvebex.android.gift_impl.widget.SeatGiftLayout
import com.talreren.gift.queue.ObjectQueue

/**
 * 座位礼物队列，通过seatFinder找到对应的座位来播放
 */
class SeatGiftQueue internal constructor(
        private val mLayout: SeatGiftLayout
        , val seatFinder: SeatFinder?
) : ObjectQueue<GiftEffectParams>(Looper.getMainLooper()), EffectListener {
    private val messageType = 100
    private val mCurrentRunnings: MutableList<GiftEffectParams> by lazy { ArrayList<GiftEffectParams>(1) }

    override fun handleMessage(msg: Message): Boolean {
        // After destroy, every message is consumed and ignored, including messages of other types.
        if (isDestroyed) {
            return true
        }
        if (msg.what == messageType) {
            val type = msg.arg1
            val params = msg.obj as GiftEffectParams
            onEffect(type, params)
        } else {
            return super.handleMessage(msg)
        }
        return true
    }

    override fun replace(existed: GiftEffectParams?, item: GiftEffectParams?) {
        // nothing
    }

    override fun canDispatch(next: GiftEffectParams): Boolean {
        // 不接收有重合的请求，否则有可能会导致重叠
        for (runnings in mCurrentRunnings) {
            if (runnings.receiverId == next.receiverId) {
                return false
            }
        }
        return true
    }

    // 所有情况都需要排队
    override fun isIdle() = true

    override fun findExisting(item: GiftEffectParams): GiftEffectParams? {
        // nothing
        return null
    }

    override fun onDuplicate(existed: GiftEffectParams) {
        // nothing
    }

    override fun onExpired(item: GiftEffectParams) {
        // nothing
    }

    override fun onDispatch(next: GiftEffectParams) {
        mCurrentRunnings.add(next)
        val seat = seatFinder?.findSeat(next)
        val unit = if (seat != null) {
            mLayout.createEffectUnit(this, next, seat)
        } else {
            null
        }

        // With no seat or no unit, the type is -1, so onEffect later removes no view but still
        // frees the receiver.
        val type = unit?.unitType ?: -1
        var duration = next.gift.playDuration
        // Example: a playDuration of 5 becomes 5000 ms, while 1500 is used as it is.
        if (duration > 0 && duration < 1000) {
            // 小于1000的playDuration按秒处理，转为毫秒
            duration *= 1000
        }
        sendDelayedMessage(messageType, type, 0, next, duration)
    }

    override fun onEffect(unitType: Int, params: GiftEffectParams) {
        mCurrentRunnings.remove(params)
        if (unitType > 0) {
            mLayout.removeEffectView(unitType, params)
        }
        for (next in queue) {
            // Only the first waiting item for this receiver is started; the break comes right
            // after it is removed from the queue.
            if (next.receiverId == params.receiverId) {
                queue.remove(next)
                dispatch(next)
                break
            }
        }
    }

    override fun offer(item: GiftEffectParams): Int {
        if (isDestroyed) {
            return 0
        }
        val next = item
        if (canDispatch(next)) {
            dispatch(next)
        } else {
            addSorted(next)
            processNext()
        }
        // Returns 1 whether the item was played or queued, and 0 only after destroy.
        return 1
    }

    /**
     * 如果座位变了，清掉没有座位的
     */
    fun removeUnseatedGifts(seats: List<GiftSeat>?) {
        // A null or empty seat list leaves every running gift in place.
        if (seats == null || seats.isNullOrEmpty()) {
            return
        }

        val iterator = mCurrentRunnings.iterator()
        while (iterator.hasNext()) {
            val runnings = iterator.next()
            // A running gift is kept only if some seat's startTime equals its receiverId.
            // Otherwise its view is removed with type -1, and its entry stays in mCurrentRunnings
            // until its end message reaches onEffect.
            if (!seats.any { it.startTime == runnings.receiverId }) {
                // 没有座位
                mLayout.removeEffectView(-1, runnings)
            }
        }
    }

}
