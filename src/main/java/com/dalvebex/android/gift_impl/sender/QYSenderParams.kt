/*
 * Adds a giftCount that is sent alongside count in every request.
 */
package com.dalvebex.android.gift_impl.sender

import com.talreren.gift.IGift
import com.talreren.gift.sender.SenderParams

class QYSenderParams(gift: IGift) : SenderParams(gift) {
    var giftCount = 0
}
