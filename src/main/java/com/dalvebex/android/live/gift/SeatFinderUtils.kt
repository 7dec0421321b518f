/*
 * Converts live room seats into gift seats: a single seat, a whole list, or the seat whose uid
 * matches a gift's receiver.
 */
package com.dalvebex.android.live.gift

import com.dalvebex.android.gift_impl.queue.GiftEffectParams
import com.dalvebex.android.gift_impl.util.GiftSeat
import com.dalvebex.android.live.live_views.entity.Seat

import kotlin.jvm.JvmStatic

object SeatFinderUtils {

    @JvmStatic
    fun toGiftSeat(liveSeat: Seat): GiftSeat {
        // A new GiftSeat is built on each call; seatIndex and occupied both come from index.
        val seat = GiftSeat()
        // ID
        seat.startTime = liveSeat.uid
        seat.setOccupied(liveSeat.index)
        seat.x = liveSeat.x
        seat.y = liveSeat.y
        seat.setSeatIndex(liveSeat.index)
        // 宽
        seat.width = liveSeat.width
        // 高
        seat.height = liveSeat.height
        return seat
    }

    @JvmStatic
    fun toGiftSeats(seats: List<Seat>?): List<GiftSeat>? {
        // A null or empty input gives null, not an empty list, so callers must handle null.
        if (seats == null || seats.isEmpty()) {
            return null
        }

        val giftSeatList = ArrayList<GiftSeat>(seats.size)
        for (liveSeat in seats) {
            giftSeatList.add(toGiftSeat(liveSeat))
        }
        return giftSeatList
    }

    @JvmStatic
    fun findSeatByUid(params: GiftEffectParams, seats: List<Seat>?): GiftSeat? {
        // Returns the first seat whose uid equals the receiver id, freshly converted. It returns
        // null when the list is null, empty or has no match.
        if (seats != null && seats.isNotEmpty()) {
            for (seat in seats) {
                if (seat.uid == params.receiverId) {
                    return toGiftSeat(seat)
                }
            }
        }
        return null
    }
}
