/*
 * Builds the send-gift request observable and picks either the bag endpoint or the regular one,
 * both fed the same arguments in the same order. Only a Gift with fromBag set goes to the bag
 * endpoint; any other IGift uses the regular one.
 */
package com.dalvebex.android.gift_impl.sender

import com.dalvebex.android.common.framework.network.ZAResponse
import com.dalvebex.android.gift_impl.entity.Gift
import com.dalvebex.android.gift_impl.entity.SendGiftResult
import com.talreren.gift.IGift
import com.talreren.network.ZANetwork
import io.reactivex.Observable

internal object SenderUtils {
    /**
     * Created on first access through mService and reused after that; Kotlin's default lazy is
     * synchronized, so concurrent first calls still create one service.
     */
    private val serviceLazy: Lazy<SendGiftService> = lazy {
        ZANetwork.createService(SendGiftService::class.java)
    }

    internal fun sendGift(gift: IGift, receiverUserId: Long, senderId: Long,
                           groupID: String, count: Int, giftCount: Int,
                           lastUpdateTime: Long, comboCount: Int,
                           comboIndex: Int): Observable<ZAResponse<SendGiftResult>> {
        return if (gift is Gift && gift.fromBag) {
            mService.sendBagGift(
                    gift.value, receiverUserId, senderId, groupID,
                    count, giftCount, lastUpdateTime, comboCount, comboIndex)
        } else {
            mService.sendGift(gift.value, receiverUserId, senderId,
                    groupID, count, giftCount, lastUpdateTime, comboCount, comboIndex)
        }
    }

    val mService: SendGiftService
        get() = serviceLazy.value
}
